/*
 * RecyclerView adapter for a fixed row of seven adjustment tools, each drawn as a square cell
 * sized from the parent's measured height. Binding loads an unselected and a selected icon with
 * Glide and shows only one of them. A tap reports the Adjust to the OnItemClicked listener,
 * records its position in index and rebinds every row so the highlight moves.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.Adjust;
import com.prisaren.photoeffect.utils.TypeAdjust;

import java.util.ArrayList;
import java.util.List;

public class AdapterAdjust extends RecyclerView.Adapter<AdapterAdjust.ViewHolder> {
    private Context context;
    private List<Adjust> list;
    private OnItemClicked listener;
    /**
     * Position of the highlighted tool; -1 means no tool is highlighted until the first tap.
     */
    private int index = -1;
    /**
     * One seventh of the parent's height, recomputed on each view creation and only written to the
     * log.
     */
    private int value;
    private  int height;

    public AdapterAdjust(Context context, OnItemClicked listener) {
        this.context = context;
        this.list = getListAdjust();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_adjust, parent, false);
        // Read on every onCreateViewHolder; if the parent has not been measured yet this is 0,
        // which makes the cell width -4 and the Glide override size 0.
        height = parent.getMeasuredHeight();
        value = height / 7;

        // The cell is four pixels narrower than it is tall, e.g. a parent 120 high gives cells 116
        // by 120.
        view.getLayoutParams().width = height-4;
        view.getLayoutParams().height = height;
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgTool;
        private ImageView imgToolClicked;
        private TextView txtNameTool;
        private LinearLayout linearLayout;


        public ViewHolder(@NonNull View v) {
            super(v);

            imgTool = v.findViewById(R.id.imageToolAdjust);
            txtNameTool = v.findViewById(R.id.txtNameToolAjust);
            linearLayout = v.findViewById(R.id.linearItemAdjust);
            imgToolClicked = v.findViewById(R.id.imageToolAdjustClicked);


        }
    }

    /**
     * Builds the list once in the constructor; list order is display order and the position that
     * index refers to.
     */
    private List<Adjust> getListAdjust() {
        List<Adjust> list = new ArrayList<>();

        list.add(new Adjust("Brightness", R.drawable.ic_brighnest_unclicked_01_01, R.drawable.ic_brighnest_clicked_01, TypeAdjust.Brightness));
        list.add(new Adjust("Contract", R.drawable.ic_contrast_unclicked01_01, R.drawable.ic_contrast_clicked_01, TypeAdjust.Contract));
        list.add(new Adjust("Blur", R.drawable.ic_blur_unclicked_01_01, R.drawable.ic_blur_clicked_01, TypeAdjust.Blur));
        list.add(new Adjust("Temperate", R.drawable.ic_temperate_unclicked_01_01, R.drawable.ic_temperate_clicked_01, TypeAdjust.Temperate));
        list.add(new Adjust("Saturation", R.drawable.ic_saturation_unclicked_01_01, R.drawable.ic_saturation_clicked_01, TypeAdjust.Saturation));
        list.add(new Adjust("Vignette", R.drawable.ic_vignette_unclicked_01_01, R.drawable.ic_vignette_clicked_01, TypeAdjust.Vignette));
        list.add(new Adjust("Sharpen", R.drawable.ic_sharpen_unclicked_01_01, R.drawable.ic_sharpen_clicked_01, TypeAdjust.Sharpen));

        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final Adjust adjust = list.get(position);
        // Both icons are decoded at the row height so the swap on selection needs no further load.
        Glide.with(context).load(adjust.getImage()).apply(new RequestOptions().override(height, height)).into(holder.imgTool);
        Glide.with(context).load(adjust.getImageClicked()).apply(new RequestOptions().override(height, height)).into(holder.imgToolClicked);
        holder.txtNameTool.setText(adjust.getName());
        // The position captured at bind time is both reported and stored, and notifyDataSetChanged
        // rebinds all rows so the previous highlight is cleared.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemCLicked(list.get(position));
                index = position;
                notifyDataSetChanged();
            }
        });
        // Exactly one of the two icons is visible: the selected one only for the tapped position.
        if (position == index) {
            holder.imgToolClicked.setVisibility(View.VISIBLE);
            holder.imgTool.setVisibility(View.GONE);
        } else {
            holder.imgToolClicked.setVisibility(View.GONE);
            holder.imgTool.setVisibility(View.VISIBLE);
        }

        Log.e("TAG", " size " + holder.txtNameTool.getTextSize());
        Log.e("TAG","size "+value);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClicked {
        void onItemCLicked(Adjust adjust);
    }
}
