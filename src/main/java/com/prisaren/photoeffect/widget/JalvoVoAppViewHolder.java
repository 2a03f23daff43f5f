/*
 * Caches one list row's app container and icon views, found once when the holder is made, so
 * binding code can set them without repeated lookups.
 */
package com.prisaren.photoeffect.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.photoeffect.R;

public class JalvoVoAppViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivIconApp;
    public LinearLayout llAppHolder;

    public JalvoVoAppViewHolder(View itemView) {
        super(itemView);
        llAppHolder = (LinearLayout) itemView.findViewById(R.id.ll_app_holder);
        ivIconApp = (ImageView) itemView.findViewById(R.id.iv_icon_app);
    }
}
