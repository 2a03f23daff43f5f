package com.prisaren.photoeffect.uis;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: sets the layout from injectLayout, then finds the views, then sets up the data.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the subclass hooks run, so initView and initVariable can use it.
        context = this;
        setContentView(injectLayout());
        // Views are looked up only after setContentView, and before initVariable fills them.
        initView();
        initVariable();
    }

    protected abstract int injectLayout();

    protected abstract void initView();

    protected abstract void initVariable();
}
