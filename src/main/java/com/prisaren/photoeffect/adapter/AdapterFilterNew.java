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
 * Strip of the config-string filters (FilterList.getListFilter); the selected card is yellow.
 */
public class AdapterFilterNew extends RecyclerView.Adapter<AdapterFilterNew.FilterNewHolder> {

    private Context context;
    private List<Filter> filterList;
    private OnNewFilterSelected filterSelected;
    private int indext = 0;
    private int value;

    public AdapterFilterNew(List<Filter> filterList, Context context, OnNewFilterSelected filterSelected, int index) {
        this.filterList = filterList;
        this.context = context;
        this.filterSelected = filterSelected;
        this.indext = index;
    }

    /**
     * Only stores the index; callers notify the adapter to redraw.
     */
    public void setIndext(int i) {
        this.indext = i;
    }

    @NonNull
    @Override
    public FilterNewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        value = parent.getMeasuredHeight();
        v.getLayoutParams().width = value;
        v.getLayoutParams().height = value;
        return new FilterNewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterNewHolder holder, final int position) {
        final Filter f = filterList.get(position);

        Glide.with(context).load(f.getImageFilter()).apply(new RequestOptions()
                .override(value, value)).into(holder.imgFilter);
        holder.txtFilter.setText(f.getNameFilter());
        holder.cardViewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSelected.onNewFilterSelected(f);
                indext = position;
                notifyDataSetChanged();
            }
        });
        if (indext == position) {
            holder.cardViewFilter.setBackgroundResource(R.color.colorYellow);
        } else {
            holder.cardViewFilter.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public interface OnNewFilterSelected {
        void onNewFilterSelected(Filter filter);
    }

    public class FilterNewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFilter;
        private TextView txtFilter;
        private CardView cardViewFilter;

        public FilterNewHolder(@NonNull View v) {
            super(v);
            imgFilter = v.findViewById(R.id.imageViewFilter);
            txtFilter = v.findViewById(R.id.txtFilter);
            cardViewFilter = v.findViewById(R.id.cardViewFilter);
        }
    }
}
