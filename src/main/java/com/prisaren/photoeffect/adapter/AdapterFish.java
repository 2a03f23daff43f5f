/*
 * Offers a fixed set of 14 drawable stickers as square image cells and tracks which one was tapped
 * last. onCreateViewHolder computes each cell's side and keeps it in height, which
 * onBindViewHolder reuses as Glide's decode size. A tap passes the drawable resource id to
 * StickerFishSelected, records the position in index and rebinds all rows, so only that cell is
 * lighter.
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
import com.bumptech.glide.request.RequestOptions;
import com.prisaren.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterFish extends RecyclerView.Adapter<AdapterFish.FishHolder> {
    private int height;
    /**
     * -1 means no sticker is highlighted until the first tap.
     */
    private int index = -1;
    private Context context;
    private List<Integer> fishList;
    private StickerFishSelected listener;

    public AdapterFish(Context context, StickerFishSelected listener) {
        this.context = context;
        this.fishList = getList();
        this.listener = listener;
    }

    /**
     * Builds a new list on each call; the order here is the display order, and position i maps to
     * the i-th drawable.
     */
    public ArrayList<Integer> getList() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.y1_01);
        list.add(R.drawable.y2_01);
        list.add(R.drawable.y3_01);
        list.add(R.drawable.y4_01);
        list.add(R.drawable.y5_01);
        list.add(R.drawable.y6_01);
        list.add(R.drawable.y7_01);
        list.add(R.drawable.y8_01);
        list.add(R.drawable.y9_01);
        list.add(R.drawable.y10_01);
        list.add(R.drawable.y11_01);
        list.add(R.drawable.y12_01);
        list.add(R.drawable.y13_01);
        list.add(R.drawable.y14_01);
        return list;
    }

    @NonNull
    @Override
    public FishHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_sticker, parent, false);
        // Half the parent height minus 5, so two cells stacked fit inside it with 10 px to spare;
        // a 250 px parent gives 120 px cells.
        height = parent.getMeasuredHeight() / 2 - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        // Asks for a new layout pass so the changed layout params take effect.
        view.requestLayout();
        return new FishHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterFish.FishHolder holder, final int position) {
        // Decodes the drawable at cell size rather than at its full resolution.
        Glide.with(context).load(fishList.get(position)).apply(new RequestOptions().override(height, height)).into(holder.img);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the drawable resource id, not the list position.
                listener.onSelectFishSticker(fishList.get(position));
                index = position;
                notifyDataSetChanged();
            }
        });

        // Both branches set a background, so recycled holders never keep a stale highlight.
        if (index == position) {
            holder.linearLayout.setBackgroundResource(R.color.colorNearWhite);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return fishList.size();
    }

    public class FishHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private LinearLayout linearLayout;

        public FishHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.imgDetailSticker);
            linearLayout = itemView.findViewById(R.id.linearStickerDetail);
        }
    }

    public interface StickerFishSelected {
        void onSelectFishSticker(int idFish);
    }
}
