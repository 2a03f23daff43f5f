/*
 * Shows ten sticker drawables in square cells and highlights the one last tapped. The constructor
 * builds the resource id list. onCreateViewHolder sizes each cell from half the parent's measured
 * height, and onBindViewHolder loads the image and colors the background from index. A tap sends
 * the drawable id to AdapterStickerLoveListener, records the position and rebinds every row.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterStickerLove extends RecyclerView.Adapter<AdapterStickerLove.LoveHolder> {

    private List<Integer> listStickerLove;
    private Context context;
    private AdapterStickerLoveListener listener;
    /**
     * Last tapped position; it is -1 before any tap, so no cell starts highlighted.
     */
    private int index = -1;

    public AdapterStickerLove(Context context, AdapterStickerLoveListener listener) {
        listStickerLove = getListStickerLove();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns a new list each time; only the one kept by the constructor is displayed.
     */
    public List<Integer> getListStickerLove() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.h1_01);
        list.add(R.drawable.h2_01);
        list.add(R.drawable.h3_01);
        list.add(R.drawable.h4_01);
        list.add(R.drawable.h5_01);
        list.add(R.drawable.h6_01);
        list.add(R.drawable.h7_01);
        list.add(R.drawable.h8_01);
        list.add(R.drawable.h9_01);
        list.add(R.drawable.h10_01);
        return list;
    }

    @NonNull
    @Override
    public LoveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_sticker, parent, false);
        // This is a local rather than a field, since binding does not pass a size to Glide; a 200
        // px tall parent yields 95 px cells.
        int height = parent.getMeasuredHeight()/2 - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        view.requestLayout();

        return new LoveHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoveHolder holder, final int position) {
        // With no override, Glide derives the decode size from the ImageView once it is laid out.
        Glide.with(context).load(listStickerLove.get(position)).into(holder.img);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemStickerClicked(listStickerLove.get(position));
                index = position;
                notifyDataSetChanged();
            }
        });
        // Runs on every bind because recycled holders keep whatever background they had before.
        if (index == position) {
            holder.linearLayout.setBackgroundResource(R.color.colorNearWhite);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return listStickerLove.size();
    }

    public class LoveHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private LinearLayout linearLayout;

        public LoveHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgDetailSticker);
            linearLayout = itemView.findViewById(R.id.linearStickerDetail);
        }
    }

    /**
     * Receives the drawable resource id of the tapped sticker.
     */
    public interface AdapterStickerLoveListener {
        void itemStickerClicked(int sticker);
    }

}
