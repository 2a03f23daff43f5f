/*
 * Lists Folder names in an AdapterView and recycles rows through a ViewHolder stored in each
 * view's tag. The row at selectIndex is drawn selected with a lighter background. Tapping a row
 * reports its position through OnFolderSelected, makes it the selection and redraws the list. The
 * row count comes from ArrayAdapter, which was given the same list that getView reads.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.Folder;

import java.util.List;

public class AdapterFolder extends ArrayAdapter<Folder> {
    private LayoutInflater inflater;
    private List<Folder> folderList;
    private OnFolderSelected folderSelected;
    /**
     * Starts at 0, so the first folder appears selected before any tap.
     */
    private int selectIndex = 0;

    public AdapterFolder(Context context, int resource, List<Folder> folderList, OnFolderSelected folderSelected) {
        super(context, resource, folderList);
        this.folderList = folderList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.folderSelected = folderSelected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once; a recycled convertView carries
        // the ViewHolder set here in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_folder_activity_choose_photo, parent, false);
            viewHolder.textNameFolder = view.findViewById(R.id.txtNameFolder);
            viewHolder.linearItemFolder = view.findViewById(R.id.linearItemFolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        Folder folder = folderList.get(position);
        viewHolder.textNameFolder.setText(folder.getName());
        viewHolder.linearItemFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports only the position; the caller has to map it back to a Folder itself.
                folderSelected.onFolderSelect(position);
                selectIndex = position;
                notifyDataSetChanged();
            }
        });

        // The text's selected state and the background are both reset in each branch because rows
        // are reused for other positions.
        if (selectIndex == position) {
            viewHolder.textNameFolder.setSelected(true);
            viewHolder.linearItemFolder.setBackgroundResource(R.color.colorNearGray);
        } else {
            viewHolder.linearItemFolder.setBackgroundResource(R.color.colorNearBlack);
            viewHolder.textNameFolder.setSelected(false);
        }

        return view;
    }

    public static class ViewHolder {
        private TextView textNameFolder;
        private LinearLayout linearItemFolder;
    }

    public interface OnFolderSelected {
        void onFolderSelect(int position);
    }
}
