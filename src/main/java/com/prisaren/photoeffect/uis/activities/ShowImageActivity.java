/*
 * Full-screen viewer. BaseActivity.onCreate calls initView before initVariable, so imgShowImage is
 * found before the path extra is loaded into it.
 */
package com.prisaren.photoeffect.uis.activities;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.uis.BaseActivity;

/**
 * Shows the picture whose path arrives in the "path" extra full screen.
 */
public class ShowImageActivity extends BaseActivity {

    private ImageView imgShowImage;

    @Override
    protected int injectLayout() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void initView() {
        imgShowImage = findViewById(R.id.imgShowImage);
    }

    @Override
    protected void initVariable() {
        String path = getIntent().getStringExtra("path");
        // Glide.with(this) ties the request to this activity's lifecycle, so the load is cleared
        // when the activity is destroyed.
        Glide.with(this).load(path).into(imgShowImage);
    }
}
