/*
 * Backs a RecyclerView of seven sticker categories, each shown as one square thumbnail cell. The
 * category list is built once in the constructor and is not changed afterwards, so the item count
 * stays at seven. onCreateViewHolder derives the cell side from the parent's measured height and
 * keeps it in a field that onBindViewHolder passes to Glide as the decode size. Tapping a cell
 * hands the Sticker at that position to the OnItemStickerClicked callback given at construction.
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
import com.prisaren.photoeffect.model.Sticker;

import java.util.ArrayList;
import java.util.List;

public class AdapterSticker extends RecyclerView.Adapter<AdapterSticker.ViewHolder> {

    private Context context;
    private List<Sticker> stickerList;
    /**
     * Called on every tap with no null check, so the constructor needs a non-null callback.
     */
    private OnItemStickerClicked itemStickerClicked;
    private int width;
    /**
     * Cell side shared by cell creation and image loading; it is zero until the first
     * onCreateViewHolder call, and each later call overwrites it.
     */
    private int height;

    public AdapterSticker(Context context, OnItemStickerClicked itemStickerClicked) {
        this.context = context;
        stickerList = getListStickerSum();
        this.itemStickerClicked = itemStickerClicked;
    }

    /**
     * Entries appear in the order added, so the index here equals the adapter position. Each entry
     * pairs a label with the drawable used as that category's cover.
     */
    private List<Sticker> getListStickerSum() {
        List<Sticker> stickerList = new ArrayList<>();
        stickerList.add(new Sticker("Emotion", R.drawable.st9_01));
        stickerList.add(new Sticker("Animals", R.drawable.d1_01));
        stickerList.add(new Sticker("Fruit", R.drawable.a1_01));
        stickerList.add(new Sticker("Pink", R.drawable.p29_01));
        stickerList.add(new Sticker("Fish", R.drawable.y2_01));
        stickerList.add(new Sticker("Love", R.drawable.h4_01));
        stickerList.add(new Sticker("Other", R.drawable.n1_01));
        return stickerList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        width = parent.getMeasuredWidth() / 7;
        // Cells are square with side parent height minus 8. If the parent has not been measured
        // yet this is -8.
        height = parent.getMeasuredHeight() - 8;
        // Both dimensions take height, so the cell is square; a parent measured at 96 px tall
        // gives 88 by 88 px cells.
        view.getLayoutParams().width = height;
        view.getLayoutParams().height = height;
        view.requestLayout();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Sticker item = stickerList.get(position);
        // Decoding at height by height pixels keeps the bitmap the size of the cell rather than
        // the resource's full size.
        Glide.with(context).load(item.getImage()).apply(new RequestOptions().override(height, height)).into(holder.imgSticker);
        holder.linearSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemStickerClicked.OnItemClicked(stickerList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgSticker;
        private LinearLayout linearSticker;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgSticker = itemView.findViewById(R.id.imgSticker);
            linearSticker = itemView.findViewById(R.id.linearSticker);
        }
    }

    /**
     * Implemented by the caller to react when a category is chosen.
     */
    public interface OnItemStickerClicked {
        void OnItemClicked(Sticker sticker);
    }
}
