/*
 * Shows sixteen animal sticker drawables as square cells and tracks a single selected cell. The
 * resource id list is built in the constructor. onCreateViewHolder computes a side length from
 * half the parent's measured height and stores it for onBindViewHolder, which loads each drawable
 * at that size. A tap reports the drawable id to AnimalListener, records the position in index and
 * rebinds every row, so the selected cell turns near-white and the others near-gray.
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

public class AdapterStickerAnimal extends RecyclerView.Adapter<AdapterStickerAnimal.AnimalHolder> {

    private List<Integer> animalList;
    private Context context;
    private AnimalListener listener;
    private int height;
    /**
     * Selected position; -1 matches no position, so every cell starts gray until the first tap.
     */
    private int index = -1;


    public AdapterStickerAnimal(Context context, AnimalListener listener) {
        this.context = context;
        animalList = getAnimalList();
        this.listener = listener;
    }

    /**
     * Builds a fresh list on each call; the adapter displays only the one taken in the
     * constructor.
     */
    public List<Integer> getAnimalList() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.d1_01);
        list.add(R.drawable.d2_01);
        list.add(R.drawable.d3_01);
        list.add(R.drawable.d4_01);
        list.add(R.drawable.d5_01);
        list.add(R.drawable.d6_01);
        list.add(R.drawable.d7_01);
        list.add(R.drawable.d8_01);
        list.add(R.drawable.d9_01);
        list.add(R.drawable.d10_01);
        list.add(R.drawable.d11_01);
        list.add(R.drawable.d12_01);
        list.add(R.drawable.d13_01);
        list.add(R.drawable.d14_01);
        list.add(R.drawable.d15_01);
        list.add(R.drawable.d16_01);
        return list;
    }

    @NonNull
    @Override
    public AnimalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_sticker, parent, false);
        // Half the parent height less 5 px, so two rows fit with a small gap; a 210 px tall parent
        // gives 100 px cells.
        height = parent.getMeasuredHeight()/2 - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        view.requestLayout();

        return new AnimalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimalHolder holder, final int position) {
        Glide.with(context).load(animalList.get(position)).apply(new RequestOptions().override(height, height)).into(holder.img);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the tap before index changes. notifyDataSetChanged then
                // rebinds all rows so the highlight moves.
                listener.animalClicked(animalList.get(position));
                index = position;
                notifyDataSetChanged();

            }
        });
        // The background is set on every bind because a recycled holder still carries the color
        // from its previous position.
        if (index == position) {
            holder.linearLayout.setBackgroundResource(R.color.colorNearWhite);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return animalList.size();
    }

    public class AnimalHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private LinearLayout linearLayout;

        public AnimalHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgDetailSticker);
            linearLayout = itemView.findViewById(R.id.linearStickerDetail);

        }
    }

    /**
     * Receives the drawable resource id of the tapped sticker, not its position.
     */
    public interface AnimalListener {
        void animalClicked(int animal);
    }
}
