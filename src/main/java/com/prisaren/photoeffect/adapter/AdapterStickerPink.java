/*
 * Displays thirty sticker drawables in square cells and highlights the last tapped one. The
 * constructor builds the resource id list, which includes p29_01, the cover of the Pink category
 * in AdapterSticker. onCreateViewHolder sets each cell's side from half the parent's measured
 * height. onBindViewHolder loads the drawable with Glide, wires the tap handler and paints the
 * background from index. A tap hands the drawable id to PinkStickerListener, stores the position
 * and rebinds every row so only the chosen cell is near-white.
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

public class AdapterStickerPink extends RecyclerView.Adapter<AdapterStickerPink.PinkHolder> {

    private Context context;
    private PinkStickerListener listener;
    private List<Integer> list;
    /**
     * Selected position; it is -1 before the first tap, so all cells start near-gray.
     */
    private int index = -1;

    public AdapterStickerPink(Context context, PinkStickerListener listener) {
        this.context = context;
        this.listener = listener;
        list = getListStickerPink();
    }

    /**
     * Insertion order is the display order; calling this again builds a separate list that the
     * adapter does not use.
     */
    public List<Integer> getListStickerPink() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.p1_01);
        list.add(R.drawable.p2_01);
        list.add(R.drawable.p3_01);
        list.add(R.drawable.p4_01);
        list.add(R.drawable.p5_01);
        list.add(R.drawable.p6_01);
        list.add(R.drawable.p7_01);
        list.add(R.drawable.p8_01);
        list.add(R.drawable.p9_01);
        list.add(R.drawable.p10_01);
        list.add(R.drawable.p11_01);
        list.add(R.drawable.p12_01);
        list.add(R.drawable.p13_01);
        list.add(R.drawable.p14_01);
        list.add(R.drawable.p15_01);
        list.add(R.drawable.p16_01);
        list.add(R.drawable.p17_01);
        list.add(R.drawable.p18_01);
        list.add(R.drawable.p19_01);
        list.add(R.drawable.p20_01);
        list.add(R.drawable.p21_01);
        list.add(R.drawable.p22_01);
        list.add(R.drawable.p23_01);
        list.add(R.drawable.p24_01);
        list.add(R.drawable.p25_01);
        list.add(R.drawable.p26_01);
        list.add(R.drawable.p27_01);
        list.add(R.drawable.p28_01);
        list.add(R.drawable.p29_01);
        list.add(R.drawable.p30_01);
        return list;
    }

    @NonNull
    @Override
    public PinkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_sticker, parent, false);
        // Half the parent's measured height minus 5 px; a 230 px tall parent gives 110 px cells.
        int height = parent.getMeasuredHeight()/2 - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        view.requestLayout();

        return new PinkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PinkHolder holder, final int position) {
        // Without an override, Glide sizes the decode from the ImageView's laid-out dimensions.
        Glide.with(context).load(list.get(position)).into(holder.img);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pinkStickerClicked(list.get(position));
                index = position;
                // Rebinding all thirty rows is how the previously highlighted cell returns to
                // gray.
                notifyDataSetChanged();
            }
        });
        // Applied on every bind, since a recycled holder keeps the background of the position it
        // showed before.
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

    public class PinkHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private LinearLayout linearLayout;


        public PinkHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgDetailSticker);
            linearLayout = itemView.findViewById(R.id.linearStickerDetail);
        }
    }

    /**
     * Receives the drawable resource id of the tapped sticker.
     */
    public interface PinkStickerListener {
        void pinkStickerClicked(int pink);
    }
}
