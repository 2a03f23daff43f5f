/*
 * RecyclerView adapter that shows prepared filter thumbnails in square cells sized from the
 * parent's height. Each cell shows the ThumbnailItem's bitmap and filter name. Tapping the image
 * sends its Filter to the FilterListFragmentListener, remembers the position and rebinds every row
 * so only the selected card turns yellow.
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

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.interfaceAll.FilterListFragmentListener;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.MyViewHolder> {

    private Context mContext;
    private List<ThumbnailItem> thumbnailItemList;
    private FilterListFragmentListener listener;
    /**
     * Highlighted position; the constructor's index sets the initial value, so 0 highlights the
     * first thumbnail.
     */
    private int selectedIndex = 0;
    private int value;
    private int height;

    public AdapterFilter(Context mContext, List<ThumbnailItem> thumbnailItemList, FilterListFragmentListener listener, int index) {
        this.mContext = mContext;
        this.selectedIndex = index;
        this.thumbnailItemList = thumbnailItemList;
        this.listener = listener;
    }

    /**
     * Only stores the index; the highlight shows after the caller triggers a rebind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView thumbnail;
        private TextView filterName;
        private CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageViewFilter);
            filterName = (TextView) view.findViewById(R.id.txtFilter);
            cardView = (CardView) view.findViewById(R.id.cardViewFilter);
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter, parent, false);
        height = parent.getMeasuredHeight();
        // Two fifteenths of the parent height, e.g. 150 gives 20; it is stored but not read in
        // this class.
        value = (height * 2) / 15;
        // Square cells use the parent's measured height for both sides, so an unmeasured parent of
        // height 0 gives empty cells.
        itemView.getLayoutParams().width = height;
        itemView.getLayoutParams().height = height;
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);
        // Shows the bitmap already held by the ThumbnailItem; nothing is decoded here.
        holder.thumbnail.setImageBitmap(thumbnailItem.image);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the item's Filter first, then the stored index moves and all
                // rows rebind.
                listener.onFilterSelected(thumbnailItem.filter);
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        holder.filterName.setText(thumbnailItem.filterName);
        Log.e("TAG", "filter name " + thumbnailItem.filterName);


        // Each bind sets one of the two backgrounds, so recycled views never keep an old
        // highlight.
        if (selectedIndex == position) {

            holder.cardView.setBackgroundResource(R.color.colorYellow);

        } else {
            holder.cardView.setBackgroundResource(R.color.colorNearGray);

        }
    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    public interface ThumbnailsAdapterListener {
        void onFilterSelected(Filter filter);
    }
}
