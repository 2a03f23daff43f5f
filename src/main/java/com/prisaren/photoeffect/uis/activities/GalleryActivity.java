package com.prisaren.photoeffect.uis.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.adapter.GridViewAdapter;
import com.prisaren.photoeffect.dialog.SaveImageSuccessfullyDialog;
import com.prisaren.photoeffect.model.ImageInfo;
import com.prisaren.photoeffect.uis.BaseActivity;
import com.prisaren.photoeffect.utils.MConfig;

import java.io.File;
import java.util.List;

/**
 * Grid of the photos saved in the app folder; a tap shows the saved-photo dialog, whose delete
 * removes the file and refreshes the grid.
 */
public class GalleryActivity extends BaseActivity implements SaveImageSuccessfullyDialog.OnDeleteImageListener {

    private static final int NUM_COLUMNS = 3;

    private GridView gridViewGallery;
    private List<ImageInfo> imageList;
    private GridViewAdapter adapter;

    @Override
    protected int injectLayout() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initView() {
        gridViewGallery = findViewById(R.id.gridViewGallery);
    }

    @Override
    protected void initVariable() {
        // The grid shows what getImageGallery returns now; only a delete here reloads it.
        imageList = MConfig.getImageGallery();
        // Each cell is a third of the screen width: a 1080 px screen gives 360 px cells.
        int imageWidth = getResources().getDisplayMetrics().widthPixels / NUM_COLUMNS;
        adapter = new GridViewAdapter(this, imageList, imageWidth);
        gridViewGallery.setAdapter(adapter);

        gridViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // filePath carries "file://"; the dialog wants the plain path.
                String path = imageList.get(position).filePath.replace("file://", "");
                // position is handed to the dialog and comes back in onDeleteImage.
                SaveImageSuccessfullyDialog dialog = new SaveImageSuccessfullyDialog(GalleryActivity.this, path, position);
                dialog.setOnDeleteImageListener(GalleryActivity.this);
                dialog.show();
                dialog.reloadCoverImage();
            }
        });
    }

    @Override
    public void onDeleteImage(String pathImage, int position) {
        new File(pathImage).delete();
        // The adapter holds this list, so it is refilled in place.
        imageList.clear();
        // The whole list is reloaded rather than one item removed, so the grid shows what
        // getImageGallery finds after the delete.
        imageList.addAll(MConfig.getImageGallery());
        adapter.notifyDataSetChanged();
    }
}
