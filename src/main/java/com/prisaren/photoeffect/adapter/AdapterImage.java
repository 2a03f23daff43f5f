/*
 * Feeds Image entries to an AdapterView as thumbnails that Glide loads from each image's path, two
 * to a row, and fades each row in as it is shown. Rows are recycled through a ViewHolder kept in
 * the view's tag, and getItemId returns the position.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.Image;

import java.util.List;

public class AdapterImage extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Image> imgList;
    private Context context;

    public AdapterImage(Context context, List<Image> imgList) {
        this.context = context;
        this.imgList = imgList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int i) {
        return imgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;

        // The animation is loaded and started on every getView, so recycled rows fade in again
        // each time they scroll into view.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_image_activity_choose_photo, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) view.findViewById(R.id.imgItemImage);
            // The scale type is set once when the row is created, and recycled rows keep it.
            viewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        int width = parent.getMeasuredWidth();
        view.startAnimation(animation);
        // Width is half of the parent width less 20 px, and height is half the full width; a 720
        // px parent gives 350x360 px cells.
        view.getLayoutParams().width = (width - 20) / 2;
        view.getLayoutParams().height = width / 2;

        Image image = imgList.get(position);

        // Glide loads the file at image.getPath() into the reused ImageView, replacing whatever it
        // showed for an earlier position.
        Glide.with(context).load(image.getPath()).into(viewHolder.img);
        return view;
    }

    private class ViewHolder {
        private ImageView img;
    }
}
