/*
 * Binds a RecyclerView of app entries. Each row inflates item_horizontal_listview_apps and loads
 * the model's icon with Glide through a FadeRequestListener. A tap on the row hands the model's
 * package name to Utils.voteApp. The context given to the constructor must be an Activity, because
 * the click handler casts it.
 */
package com.prisaren.photoeffect.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.widget.JalvoVoAppViewHolder;

import java.util.List;

import jalvovo.library.ad.listener.FadeRequestListener;
import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Utils;

public class JalvoVoAppAdapter extends RecyclerView.Adapter<JalvoVoAppViewHolder> {

    private OnItemClickListenerDelegate mOnItemClickListener;

    public interface OnItemClickListenerDelegate {

        void onClicked(RecyclerView.Adapter adapter, int position);

    }

    private List<JalvoVoAppModel> appList;
    private Context mContext;

    public JalvoVoAppAdapter(Context context, List<JalvoVoAppModel> appList) {
        this.appList = appList;
        this.mContext = context;
    }

    @Override
    public JalvoVoAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params, and RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horizontal_listview_apps, parent, false);
        return new JalvoVoAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JalvoVoAppViewHolder holder, final int position) {
        // A new click listener is set on every bind, replacing the one from the holder's previous
        // row, so a recycled holder acts for the app it now shows.
        final JalvoVoAppModel model = appList.get(position);
        holder.llAppHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.voteApp((Activity) mContext,model.getPackageName());
            }
        });
        Glide.with(mContext).load(model.getIcon())
                .addListener(new FadeRequestListener(holder.ivIconApp))
                .into(holder.ivIconApp);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public void setOnItemClickListener(OnItemClickListenerDelegate onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
