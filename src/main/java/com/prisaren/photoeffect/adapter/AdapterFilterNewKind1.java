package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.Filter;

import java.util.List;

/**
 * RecyclerView adapter for a list of model Filter entries, drawn as square cards whose side equals
 * the parent's measured height. Binding loads each filter's image with Glide at that size and sets
 * its name. Tapping a card reports the Filter to OnNewFilterKind1Selected, stores the position in
 * index and rebinds all rows so only that card is yellow.
 */
public class AdapterFilterNewKind1 extends RecyclerView.Adapter<AdapterFilterNewKind1.FilterKind1NewHolder> {

    private Context context;
    private List<Filter> filterList;
    private OnNewFilterKind1Selected filterSelected;
    /**
     * Highlighted position, set by the constructor and taps; 0 marks the first card until then.
     */
    private int index = 0;

    private int itemSize;

    public AdapterFilterNewKind1(List<Filter> filterList, Context context, OnNewFilterKind1Selected filterSelected, int index) {
        this.filterList = filterList;
        this.index = index;
        this.context = context;
        this.filterSelected = filterSelected;
    }

    /**
     * Stores the index without refreshing; a rebind by the caller is needed before the highlight
     * moves.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @NonNull
    @Override
    public FilterKind1NewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        // Kept in a field because onBindViewHolder reuses it as the Glide override size.
        itemSize = parent.getMeasuredHeight();
        view.getLayoutParams().width = itemSize;
        view.getLayoutParams().height = itemSize;
        return new FilterKind1NewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterKind1NewHolder holder, final int position) {
        final Filter filter = filterList.get(position);

        // Loading at itemSize by itemSize decodes the image no larger than the square cell.
        Glide.with(context).load(filter.getImageFilter()).apply(new RequestOptions()
                .override(itemSize, itemSize)).into(holder.imgFilter);
        holder.txtFilter.setText(filter.getNameFilter());
        // The callback fires before index changes; notifyDataSetChanged then redraws every card's
        // background.
        holder.cardViewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSelected.onNewFilterKind1Selected(filter);
                index = position;
                notifyDataSetChanged();
            }
        });
        // Every bind sets one background, so a recycled card never keeps a stale highlight.
        if (index == position) {
            holder.cardViewFilter.setBackgroundResource(R.color.colorYellow);

        } else {
            holder.cardViewFilter.setBackgroundResource(R.color.colorNearGray);
        }

    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public interface OnNewFilterKind1Selected {
        void onNewFilterKind1Selected(Filter filter);
    }

    public class FilterKind1NewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFilter;
        private TextView txtFilter;
        private CardView cardViewFilter;

        public FilterKind1NewHolder(@NonNull View v) {
            super(v);

            imgFilter = v.findViewById(R.id.imageViewFilter);
            txtFilter = v.findViewById(R.id.txtFilter);
            cardViewFilter = v.findViewById(R.id.cardViewFilter);
        }
    }
}
