/*
 * Feeds a grid view with photo thumbnails. Each cell is a grid_item_photo layout whose thumbnail
 * ImageView Glide loads from the matching ImageInfo's filePath. The image is requested as an
 * imageWidth by imageWidth square, centre-cropped, and faded in once it arrives. The list is held
 * by reference, so count, item and view lookups read it as it stands at call time.
 */
package com.prisaren.photoeffect.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.ImageInfo;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Activity _activity;
    private List<ImageInfo> imageList;
    private LayoutInflater inflater;
    /**
     * Side length, in pixels, of the square size requested from Glide for every thumbnail.
     */
    private int imageWidth;

    public GridViewAdapter(Activity activity, List<ImageInfo> imageList, int imageWidth) {
        this._activity = activity;
        this.imageList = imageList;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than particular images.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first getView call and reused for every later cell.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused as it is, and only a fresh cell is inflated, with no
        // parent passed.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_item_photo, null);


        final ImageView thumbNail = (ImageView) convertView.findViewById(R.id.thumbnail);
        // getting image data for the cell
        final ImageInfo imageInfo = imageList.get(position);
        Glide.with(_activity)
                .load(imageInfo.filePath)
                .apply(new RequestOptions().override(imageWidth,imageWidth)).centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // On success the thumbnail fades from 30% to full opacity over 1000 ms,
                        // slowing towards the end. Returning false in both callbacks leaves Glide
                        // to set the drawable or the error state on the view itself.
                        final AlphaAnimation alphaAnim = new AlphaAnimation(0.3f, 1f);
                        alphaAnim.setDuration(1000);
                        alphaAnim.setInterpolator(new DecelerateInterpolator());
                        thumbNail.startAnimation(alphaAnim);
                        return false;
                    }

                })
                .into(thumbNail);

        return convertView;
    }

}
