/*
 * Presents an exit dialog sized to the screen, with three buttons and a grid of app entries taken
 * from the supplied list. Construction inflates the layout, attaches listeners, sizes the window
 * and fills the grid. The grid adapter reads the same list the dialog reordered, so that order
 * decides both the rank badges and the scroll animation. Exit closes the dialog and finishes the
 * host, the second button opens a store link from a string resource, and the close button only
 * dismisses. The context is cast to Activity in several places, so it must be one.
 */
package com.prisaren.photoeffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jalvovo.library.ad.listener.FadeRequestListener;
import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Utils;

public class ExitDialogGridView extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button btExit;
    private Button btMoreApp;
    private Button btClose;
    private GridView gvListApp;
    /**
     * This holds the caller's vector itself through plain assignment, so the shuffle and sort
     * below reorder the caller's list too.
     */
    private List<JalvoVoAppModel> vtAppAds;

    public ExitDialogGridView(Context context, Vector<JalvoVoAppModel> vtAppAds) {
        super(context);
        this.mContext = context;
        this.vtAppAds = vtAppAds;
        initUI();
        initControl();
    }


    private void initUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_gridview);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_border_black_clicked);
        btExit = findViewById(R.id.bt_exit);
        btMoreApp = findViewById(R.id.bt_watch);
        btClose = findViewById(R.id.bt_close);
        gvListApp = findViewById(R.id.gv_listapp);
    }

    private void initControl() {
        btExit.setOnClickListener(this);
        btMoreApp.setOnClickListener(this);
        btClose.setOnClickListener(this);
        int iWidth = Utils.getWidthScreen((Activity) mContext);
        int iHeight = Utils.getHeightScreen((Activity) mContext);
        // The width leaves a 100-pixel margin and the height is two thirds of the screen; on a
        // 1080 by 1920 screen that gives 980 by 1280.
        getWindow().setLayout(iWidth - 100, iHeight * 2 / 3);
        displayAppWithStore();
    }

    private void displayAppWithStore() {
        if (vtAppAds.size() > 0) {
            // The shuffle comes before the sort, and Collections.sort is stable. Entries that the
            // model's ordering treats as equal therefore keep the random order the shuffle gave
            // them, which varies which of them appears first.
            Collections.shuffle(vtAppAds);
            Collections.sort(vtAppAds);
            gvListApp.setAdapter(new GridAppAdapter());
            startShowSlideAnimation();
        } else {
            // With an empty list the grid is hidden and no adapter or animation is set up.
            gvListApp.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls to the last item once the grid is laid out, then back to the first item 1.2 seconds
     * later. The dialog calls this only when the list is non-empty, so size() - 1 is at least 0.
     */
    public void startShowSlideAnimation() {
        if (this.gvListApp != null) {
            this.gvListApp.post(new Runnable() {
                public void run() {
                    gvListApp.smoothScrollToPosition(vtAppAds.size() - 1);
                }
            });
            this.gvListApp.postDelayed(new Runnable() {
                public void run() {
                    gvListApp.smoothScrollToPosition(0);
                }
            }, 1200L);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == btExit.getId()) {
            // Dismissing before finishing closes the dialog while the host activity is still
            // alive.
            dismiss();
            ((Activity) mContext).finish();
        }
        if (id == btMoreApp.getId()) {
            // The store link comes from a string resource and opens in whatever app handles
            // ACTION_VIEW for it; the dialog is dismissed after the launch.
            Uri uri = Uri.parse(mContext.getString(R.string.market_url_more_app));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
            dismiss();
        }
        if (id == btClose.getId()) {
            dismiss();
        }
    }

    /**
     * Adapts the dialog's list directly, one grid cell per entry. getItemId returns 0 for every
     * row, so item ids cannot tell cells apart.
     */
    public class GridAppAdapter extends BaseAdapter {
        public GridAppAdapter() {
        }

        public int getCount() {
            return vtAppAds.size();
        }

        public Object getItem(int position) {
            return vtAppAds.get(position);
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflate = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A view is inflated only when no recycled view is given. A recycled cell keeps its
            // old contents, so every field below is overwritten for the new position.
            if (convertView == null)
                convertView = layoutInflate.inflate(R.layout.item_comicbook_gridview, null);
            final ImageView ivIconApp = convertView.findViewById(R.id.iv_photo);
            final ImageView ivOrder = convertView.findViewById(R.id.iv_order);
            final TextView tvAppName = convertView.findViewById(R.id.tv_comic_name);
            ivIconApp.setTag(R.string.data, "ZOOM");
            final JalvoVoAppModel jalvoVoAppModel = vtAppAds.get(position);
            // Glide.with throws IllegalArgumentException for an Activity that is already
            // destroyed. The catch sends the context and the exception to Crashlytics and leaves
            // the icon unloaded instead of crashing.
            try {
                Glide.with(mContext)
                        .load(jalvoVoAppModel.getIcon())
                        .listener(new FadeRequestListener(ivIconApp))
                        .into(ivIconApp);
            } catch (IllegalArgumentException iae) {
                FirebaseCrashlytics.getInstance().log("mContext = " + mContext);
                FirebaseCrashlytics.getInstance().recordException(iae);
                FirebaseCrashlytics.getInstance().sendUnsentReports();
            }
            // After sorting, the first three positions get 1st, 2nd and 3rd badges. Later
            // positions clear the badge, because a recycled cell may still show one from an
            // earlier position.
            switch (position) {
                case 0:
                    ivOrder.setImageResource(R.drawable.ic_1st);
                    break;
                case 1:
                    ivOrder.setImageResource(R.drawable.ic_2nd);
                    break;
                case 2:
                    ivOrder.setImageResource(R.drawable.ic_3rd);
                    break;
                default:
                    ivOrder.setImageBitmap(null);
            }

            tvAppName.setText(jalvoVoAppModel.getName());

            // A fresh listener is set on each bind, so a recycled cell opens the store for its
            // current entry's package rather than its previous one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.voteApp((Activity) mContext,
                            jalvoVoAppModel.getPackageName());
                }
            });
            return convertView;
        }
    }
}
