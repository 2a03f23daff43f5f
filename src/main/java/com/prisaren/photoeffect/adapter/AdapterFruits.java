/*
 * Offers 13 fixed fruit sticker drawables as square cells and marks the last one tapped.
 * onCreateViewHolder computes the cell side and keeps it in height, which onBindViewHolder uses as
 * Glide's decode size. A tap passes the drawable resource id to FruitListener, stores the position
 * in index and rebinds all rows, so only that cell has the lighter background.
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

public class AdapterFruits extends RecyclerView.Adapter<AdapterFruits.ViewHolder> {
    /**
     * Filled by a field initializer, which runs before the constructor body; this works because
     * getFruitList reads only resource constants and not context.
     */
    private List<Integer> stickerFruit = getFruitList();
    private Context context;
    private FruitListener listener;
    private int height;
    /**
     * -1 leaves every cell grey until the first tap.
     */
    private int index = -1;

    public AdapterFruits(Context context, FruitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<Integer> getFruitList() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.a1_01);
        list.add(R.drawable.a2_01);
        list.add(R.drawable.a3_01);
        list.add(R.drawable.a4_01);
        list.add(R.drawable.a5_01);
        list.add(R.drawable.a6_01);
        list.add(R.drawable.a7_01);
        list.add(R.drawable.a8_01);
        list.add(R.drawable.a9_01);
        list.add(R.drawable.a10_01);
        list.add(R.drawable.a11_01);
        list.add(R.drawable.a12_01);
        list.add(R.drawable.a13_01);
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_sticker, parent, false);
        // Half the parent height minus 5; a 250 px parent gives 120 px square cells, two of which
        // fit in its height.
        height = parent.getMeasuredHeight() / 2 - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        view.requestLayout();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Glide.with(context).load(stickerFruit.get(position)).apply(new RequestOptions().override(height, height)).into(holder.img);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the drawable resource id; index is updated afterwards, and
                // notifyDataSetChanged repaints every cell.
                listener.fruitClicked(stickerFruit.get(position));
                index = position;
                notifyDataSetChanged();
            }
        });
        // Each branch sets a background, so reused holders lose stale highlights.
        if (index == position) {
            holder.linearLayout.setBackgroundResource(R.color.colorNearWhite);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return stickerFruit.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.imgDetailSticker);
            linearLayout = itemView.findViewById(R.id.linearStickerDetail);
        }
    }

    public interface FruitListener {
        void fruitClicked(int idFruit);
    }
}
