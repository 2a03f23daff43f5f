/*
 * Displays a caller-supplied list of ToolModel entries as square image cells, one per entry. The
 * adapter keeps the list reference it is given, so the count follows that list's size.
 * onCreateViewHolder makes each cell as wide as the parent is tall. onBindViewHolder loads the
 * tool image with Glide and then logs the cell's laid-out size.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.ToolModel;

import java.util.List;

public class AdapterTool extends RecyclerView.Adapter<AdapterTool.ViewHolder> {

    private Context context;
    private List<ToolModel> list;


    public AdapterTool(Context context, List<ToolModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while Glide loads with the context given to the
        // constructor.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_activity_edit_photo, parent, false);
        // The full measured height with nothing subtracted: a 120 px tall parent gives 120 by 120
        // px cells.
        int w = parent.getMeasuredHeight();
        v.getLayoutParams().width = w;
        v.getLayoutParams().height = w;

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ToolModel toolModel = list.get(position);
        Glide.with(context).load(toolModel.getImageTool()).into(holder.imgTool);
        // post defers the logging until after the pending layout pass, so getWidth and getHeight
        // report laid-out sizes instead of zero.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "width " + holder.itemView.getWidth());
                Log.e("TAG", "height " + holder.itemView.getHeight());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgTool;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgTool = itemView.findViewById(R.id.imgTool);
        }
    }
}
