/*
 * Shows a list of Filter entries as square cards, each with a Glide-loaded preview and a name, and
 * marks one card as selected. onCreateViewHolder sizes every card to the parent's measured height
 * and stores that size in itemSize. onBindViewHolder then uses itemSize to downscale the preview.
 * A tap reports the Filter through OnNewFilterKind2Selected, moves index to that position and
 * rebinds every row, so the old highlight is cleared and the new one drawn. The first selection
 * comes from the constructor and can be replaced with setIndex.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.util.Log;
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

public class AdapterFilterNewKind2 extends RecyclerView.Adapter<AdapterFilterNewKind2.FilterNewHolder> {
    private int itemSize;
    private Context context;
    private List<Filter> filterList;
    private OnNewFilterKind2Selected filterSelected;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Position of the highlighted card; a value outside 0..size-1, such as -1, leaves every card
     * grey.
     */
    private int index;

    public AdapterFilterNewKind2(List<Filter> filterList, Context context, OnNewFilterKind2Selected filterSelected, int index) {
        this.index = index;
        this.filterList = filterList;
        this.context = context;
        this.filterSelected = filterSelected;
    }

    /**
     * Only stores the new position; cards already on screen keep their colours until they are
     * bound again, for example after the caller calls notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @NonNull
    @Override
    public FilterNewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);

        // itemSize is read by onBindViewHolder as the Glide target size, so bind depends on a holder
        // having been created first; it holds the last parent height measured.
        itemSize = parent.getMeasuredHeight();
        // Width and height both take the parent height, so each card is a square whose side equals
        // the list's height; a parent 180 px tall gives 180x180 cards.
        view.getLayoutParams().width = parent.getMeasuredHeight();
        view.getLayoutParams().height = parent.getMeasuredHeight();
        return new FilterNewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterNewHolder holder, int position) {
        final Filter filter = filterList.get(position);

        // override(itemSize, itemSize) decodes the image at card size instead of full resolution.
        Glide.with(context).load(filter.getImageFilter()).apply(new RequestOptions().override(itemSize, itemSize)).into(holder.imgFilter);
        holder.txtFilter.setText(filter.getNameFilter());

        holder.cardViewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the highlight moves, and position is the value
                // captured when this holder was bound.
                filterSelected.onNewFilterKind2Selected(filter);
                index = position;
                // A full rebind is needed because the previously highlighted card may sit in any
                // holder and must be repainted grey.
                notifyDataSetChanged();
            }
        });

        Log.e("TAG", " index " + index);
        Log.e("TAG", " position " + position);
        // Every bind sets one of the two backgrounds explicitly, since a recycled holder may still
        // carry the yellow of an earlier position.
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

    public class FilterNewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFilter;
        private TextView txtFilter;
        private CardView cardViewFilter;

        public FilterNewHolder(@NonNull View itemView) {
            super(itemView);

            imgFilter = itemView.findViewById(R.id.imageViewFilter);
            txtFilter = itemView.findViewById(R.id.txtFilter);
            cardViewFilter = itemView.findViewById(R.id.cardViewFilter);
        }
    }

    /**
     * The callback receives the tapped Filter object itself, not its position.
     */
    public interface OnNewFilterKind2Selected {
        void onNewFilterKind2Selected(Filter filter);
    }
}
