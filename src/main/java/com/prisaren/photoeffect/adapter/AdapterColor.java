/*
 * RecyclerView adapter for a fixed palette of thirty colours, each shown as a square swatch with a
 * framing layout behind it. A tap passes the swatch's ARGB int to the ColorListener, stores its
 * position in selectIndex and rebinds every row so only that swatch's frame turns yellow and the
 * rest stay grey. Swatch size comes from the parent's measured height at view creation.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterColor extends RecyclerView.Adapter<AdapterColor.ViewHolder> {

    private List<Integer> listColor;
    private Context context;
    private ColorListener listener;
    /**
     * Selected swatch position; -1 means no frame is highlighted until the first tap.
     */
    private int selectIndex = -1;

    public AdapterColor(Context context, ColorListener listener) {
        this.context = context;
        this.listColor = getColor();
        this.listener = listener;
    }


    public interface ColorListener {
        void onColorSelecte(int color);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        // Half the parent's height minus 5 pixels, used for both sides: a parent 210 high gives
        // 100 by 100 swatches. An unmeasured parent of height 0 gives -5.
        int height = (parent.getMeasuredHeight() / 2) - 5;
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = height;
        // Asks for a new layout pass so the changed size takes effect.
        view.requestLayout();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The stored value is a packed ARGB int from Color.parseColor, used directly as the
        // background.
        holder.imgColor.setBackgroundColor(listColor.get(position));
        holder.imgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour is reported before the highlight moves; notifyDataSetChanged then
                // rebinds all rows so the old frame resets.
                listener.onColorSelecte(listColor.get(position));
                selectIndex = position;
                notifyDataSetChanged();
            }
        });

        // Every bind sets one of the two frame colours, so a recycled view never keeps a stale
        // highlight.
        if(position==selectIndex){
            holder.cardViewColor.setBackgroundResource(R.color.colorYellow);

        }else {
            holder.cardViewColor.setBackgroundResource(R.color.colorNearGray);

        }
    }

    @Override
    public int getItemCount() {
        return listColor.size();
    }

    /**
     * Returns a new list on each call; its order is the display order and the meaning of
     * selectIndex.
     */
    public List<Integer> getColor() {
        List<Integer> ints = new ArrayList<>();
        ints.add(Color.parseColor("#CD5C5C"));
        ints.add(Color.parseColor("#A0522D"));
        ints.add(Color.parseColor("#D2691E"));
        ints.add(Color.parseColor("#E9967A"));
        ints.add(Color.parseColor("#FF7F50"));
        ints.add(Color.parseColor("#FFFFE0"));
        ints.add(Color.parseColor("#FF0000"));
        ints.add(Color.parseColor("#B03060"));
        ints.add(Color.parseColor("#DB7093"));
        ints.add(Color.parseColor("#DDA0DD"));
        ints.add(Color.parseColor("#BA55D3"));
        ints.add(Color.parseColor("#9370DB"));
        ints.add(Color.parseColor("#808080"));
        ints.add(Color.parseColor("#FFEBCD"));
        ints.add(Color.parseColor("#FFDAB9"));
        ints.add(Color.parseColor("#FFE4B5"));
        ints.add(Color.parseColor("#7B68EE"));
        ints.add(Color.parseColor("#BEBEBE"));
        ints.add(Color.parseColor("#8470FF"));
        ints.add(Color.parseColor("#6A5ACD"));
        ints.add(Color.parseColor("#483D8B"));
        ints.add(Color.parseColor("#00BFFF"));
        ints.add(Color.parseColor("#B0C4DE"));
        ints.add(Color.parseColor("#ADD8E6"));
        ints.add(Color.parseColor("#00CED1"));
        ints.add(Color.parseColor("#FFFF00"));
        ints.add(Color.parseColor("#EEDD82"));
        ints.add(Color.parseColor("#DAA520"));
        ints.add(Color.parseColor("#ffffff"));
        ints.add(Color.parseColor("#000000"));

        return ints;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgColor;
        private LinearLayout cardViewColor;

        public ViewHolder(@NonNull View v) {
            super(v);
            imgColor = v.findViewById(R.id.itemColor);
            cardViewColor = v.findViewById(R.id.cardViewColor);
        }
    }
}
