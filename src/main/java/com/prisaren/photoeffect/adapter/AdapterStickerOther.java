/*
 * Shows seven sticker drawables as square cells with a single tap-selected highlight. The list of
 * resource ids is fixed in the constructor. onCreateViewHolder sizes cells at half the parent's
 * measured height less 5 px, and onBindViewHolder loads each image with Glide and chooses the
 * background from index. A tap forwards the drawable id to OtherStickerListener, saves the
 * position and redraws every row.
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

public class AdapterStickerOther extends RecyclerView.Adapter<AdapterStickerOther.OtherHolder> {

    private List<Integer> list;
    private Context context;
    private OtherStickerListener listener;
    /**
     * -1 until the first tap, a value no position can equal.
     */
    private int index = -1;

    public AdapterStickerOther(Context context, OtherStickerListener listener) {
        this.context = context;
        list = getListStickerOther();
        this.listener = listener;
    }

    /**
     * The local list shadows the field; the constructor assigns the returned list to the field.
     */
    public List<Integer> getListStickerOther() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.n1_01);
        list.add(R.drawable.n2_01);
        list.add(R.drawable.n3_01);
        list.add(R.drawable.n4_01);
        list.add(R.drawable.n5_01);
        list.add(R.drawable.n6_01);
        list.add(R.drawable.n7_01);
        return list;
    }

    @NonNull
    @Override
    public OtherHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_sticker, parent, false);
        // For example, a 180 px tall parent gives 90 - 5 = 85 px square cells.
        int height = parent.getMeasuredHeight()/2 - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        view.requestLayout();

        return new OtherHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherHolder holder, final int position) {
        Glide.with(context).load(list.get(position)).into(holder.img);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first; then the selection updates and all rows rebind to move
                // the highlight.
                listener.otherStickerClicked(list.get(position));
                index = position;
                notifyDataSetChanged();
            }
        });
        // Both branches are needed, because a recycled holder would otherwise keep the background
        // from its earlier position.
        if (index == position) {
            holder.linearLayout.setBackgroundResource(R.color.colorNearWhite);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OtherHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private LinearLayout linearLayout;

        public OtherHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgDetailSticker);
            linearLayout = itemView.findViewById(R.id.linearStickerDetail);
        }
    }

    /**
     * Gets the drawable resource id, not the position.
     */
    public interface OtherStickerListener {
        void otherStickerClicked(int other);
    }
}
