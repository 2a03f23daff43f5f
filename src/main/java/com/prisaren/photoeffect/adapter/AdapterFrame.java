/*
 * Shows a fixed set of 33 frame drawables as square thumbnails that fill the list's height and
 * highlights the chosen one. onCreateViewHolder stores the measured parent height in height.
 * onBindViewHolder uses that value both as the cell side and as Glide's decode size. A tap on a
 * thumbnail image sends its drawable resource id to FrameListener, moves index and rebinds every
 * cell, so only the chosen card is yellow. getImage maps a drawable name to its resource id.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisaren.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterFrame extends RecyclerView.Adapter<AdapterFrame.FrameHolder> {

    private Context context;
    private List<Integer> frameList;
    private FrameListener listener;
    private int height;
    /**
     * Starts at 0, so the first entry in getListFrame is highlighted before any tap.
     */
    private int index = 0;

    public AdapterFrame(Context context, FrameListener listener) {
        this.context = context;
        this.frameList = getListFrame();
        this.listener = listener;
    }

    /**
     * Display order is list order, so f33_01 comes first and is the frame highlighted by default.
     */
    public List<Integer> getListFrame() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.f33_01);
        list.add(R.drawable.f01_01);
        list.add(R.drawable.f02_01);
        list.add(R.drawable.f03_01);
        list.add(R.drawable.f04_01);
        list.add(R.drawable.f5_01);
        list.add(R.drawable.f06_01);
        list.add(R.drawable.f07_01);
        list.add(R.drawable.f08_01);
        list.add(R.drawable.f09_01);
        list.add(R.drawable.f10_01);
        list.add(R.drawable.f11_01);
        list.add(R.drawable.f12_01);
        list.add(R.drawable.f13_01);
        list.add(R.drawable.f14_01);
        list.add(R.drawable.f15_01);
        list.add(R.drawable.f16_01);
        list.add(R.drawable.f17_01);
        list.add(R.drawable.f18_01);
        list.add(R.drawable.f19_01);
        list.add(R.drawable.f20_01);
        list.add(R.drawable.f21_01);
        list.add(R.drawable.f22_01);
        list.add(R.drawable.f23_01);
        list.add(R.drawable.f24_01);
        list.add(R.drawable.f25_01);
        list.add(R.drawable.f26_01);
        list.add(R.drawable.f27_01);
        list.add(R.drawable.f28_01);
        list.add(R.drawable.f29_01);
        list.add(R.drawable.f30_01);
        list.add(R.drawable.f31_01);
        list.add(R.drawable.f32_01);
        return list;
    }

    @NonNull
    @Override
    public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
        // The cell side equals the parent's full measured height; a list 200 px tall gives 200x200
        // cells.
        height = parent.getMeasuredHeight();
        view.getLayoutParams().width = height;
        view.getLayoutParams().height = height;
        view.requestLayout();
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameHolder holder, final int position) {
        // override(height, height) decodes each frame at cell size instead of full resolution.
        Glide.with(context).load(frameList.get(position)).apply(new RequestOptions().override(height, height)).into(holder.imgFrame);
        // The click is attached to the image, while the highlight is drawn on the card around it.
        holder.imgFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the drawable resource id, not the position.
                listener.onFrameSelected(frameList.get(position));
                index = position;
                notifyDataSetChanged();
            }
        });

        // Both branches set a background, so recycled holders never keep an old highlight.
        if (position == index) {
            holder.cardView.setBackgroundResource(R.color.colorYellow);
        } else {
            holder.cardView.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return frameList.size();
    }

    /**
     * Looks up a drawable by name in this app's package; Resources.getIdentifier returns 0 when no
     * such drawable exists, so callers must check for 0 before loading it.
     */
    public int getImage(String imageName) {
        int drawableResourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        return drawableResourceId;
    }

    public class FrameHolder extends RecyclerView.ViewHolder {
        private ImageView imgFrame;
        private CardView cardView;

        public FrameHolder(@NonNull View itemView) {
            super(itemView);

            imgFrame = itemView.findViewById(R.id.imageViewFrame);
            cardView = itemView.findViewById(R.id.cardViewFrame);
        }
    }

    public interface FrameListener {
        void onFrameSelected(int frameId);
    }
}
