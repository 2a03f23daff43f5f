/*
 * Lists eighteen emotion sticker drawables in square cells, with one selectable cell at a time.
 * The constructor fills the resource id list, and onCreateViewHolder sizes cells from the parent's
 * measured height and saves that size in height. onBindViewHolder uses that size as Glide's decode
 * size and paints the background from index. A tap passes the drawable id to EmotionListener,
 * stores the tapped position and rebinds all rows so only that cell is near-white.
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

public class AdapterStickerEmotion extends RecyclerView.Adapter<AdapterStickerEmotion.EmotionHolder> {

    private List<Integer> stickerEmotionList;
    private Context context;
    private EmotionListener listener;
    /**
     * -1 means nothing is selected yet; it equals no valid position.
     */
    private int index = -1;
    /**
     * Zero until the first holder is created; binding relies on onCreateViewHolder having run for
     * the holder first, which RecyclerView ensures.
     */
    private int height;


    public AdapterStickerEmotion(Context context, EmotionListener listener) {
        stickerEmotionList = getEmotionList();
        this.context = context;
        this.listener = listener;
    }

    /**
     * The order here is the display order; st9_01 also serves as the Emotion cover in
     * AdapterSticker.
     */
    public List<Integer> getEmotionList() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.st1_01);
        list.add(R.drawable.st2_01);
        list.add(R.drawable.st3_01);
        list.add(R.drawable.st4_01);
        list.add(R.drawable.st5_01);
        list.add(R.drawable.st6_01);
        list.add(R.drawable.st7_01);
        list.add(R.drawable.st8_01);
        list.add(R.drawable.st9_01);
        list.add(R.drawable.st10_01);
        list.add(R.drawable.st11_01);
        list.add(R.drawable.st12_01);
        list.add(R.drawable.st13_01);
        list.add(R.drawable.st14_01);
        list.add(R.drawable.st15_01);
        list.add(R.drawable.st16_01);
        list.add(R.drawable.st17_01);
        list.add(R.drawable.st18_01);
        return list;
    }

    @NonNull
    @Override
    public EmotionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_sticker, parent, false);
        // Integer division, then minus 5: a parent measured 205 px tall gives 102 - 5 = 97 px
        // square cells.
        height = parent.getMeasuredHeight()/2 - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        view.requestLayout();
        return new EmotionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmotionHolder holder, final int position) {
        // Glide decodes at the cell size instead of the drawable's own dimensions.
        Glide.with(context).load(stickerEmotionList.get(position)).apply(new RequestOptions().override(height, height)).into(holder.img);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.emotionClicked(stickerEmotionList.get(position));
                index = position;
                // Rebinding every row is what clears the old highlight, since the previously
                // selected holder is not tracked separately.
                notifyDataSetChanged();
            }
        });
        if (index == position) {
            holder.linearLayout.setBackgroundResource(R.color.colorNearWhite);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorNearGray);
        }

    }

    @Override
    public int getItemCount() {
        return stickerEmotionList.size();

    }

    public class EmotionHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private LinearLayout linearLayout;

        public EmotionHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgDetailSticker);
            linearLayout = itemView.findViewById(R.id.linearStickerDetail);
        }
    }


    public interface EmotionListener {
        void emotionClicked(int emotion);
    }
}
