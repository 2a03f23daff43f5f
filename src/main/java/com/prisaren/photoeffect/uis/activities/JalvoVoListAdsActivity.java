/*
 * Shows a full-screen list of other apps built from offline saved ad data, over the same
 * screen-sized background used by the home screen. iniControl fills the vector once, shuffles and
 * then sorts it, and attaches the inner adapter only when at least one entry exists, so an empty
 * result leaves the list without an adapter. Each row loads its icon with Glide and, when tapped,
 * passes its entry's package name to Utils.voteApp.
 */
package com.prisaren.photoeffect.uis.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.utils.Logger;

import java.util.Collections;
import java.util.Vector;

import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Utils;

public class JalvoVoListAdsActivity extends Activity {
    private ListView lvListJalvoVoAds;
    private Vector<JalvoVoAppModel> vtAppAds = new Vector<>();
    private ListAppAdapter adapter;
    private ImageView ivBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpr_activity_list_pomcoongads);

        initUI();
        iniControl();
    }

    private void initUI(){
        lvListJalvoVoAds = (ListView) findViewById(R.id.lv_list_apps);
        // The adapter is created here but attached to the list only in iniControl, and only when
        // there are entries.
        adapter = new ListAppAdapter();
        ivBackground = (ImageView) findViewById(R.id.iv_background);
    }

    private void iniControl(){
        int widthScreen = Utils.getWidthScreen(this);
        int heightScreen = Utils.getHeightScreen(this);

        // The background is decoded at screen size without caching and set as the view's
        // background once ready; the other callbacks do nothing.
        Glide.with(this).load(R.drawable.cpr_bg_home2).apply(new RequestOptions().override(widthScreen, heightScreen)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new Target<Drawable>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                ivBackground.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void getSize(SizeReadyCallback cb) {

            }

            @Override
            public void removeCallback(SizeReadyCallback cb) {

            }

            @Override
            public void setRequest(Request request) {

            }

            @Override
            public Request getRequest() {
                return null;
            }
        });

        // The list is built only from offline saved data; no network request is made on this
        // screen.
        Utils.parseListAdsModel(this, Utils.getAdsRespondeOffline(this), vtAppAds);
        Logger.e(getClass(), "Size of list apps = " + vtAppAds.size());

        if (vtAppAds.size() > 0){
            // Collections.sort is stable, so shuffling first gives entries that compare as equal a
            // random relative order, while the order from JalvoVoAppModel's compareTo is kept.
            Collections.shuffle(vtAppAds);
            Collections.sort(vtAppAds);
            lvListJalvoVoAds.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The adapter reads the activity's vector directly, so counts and rows always follow its
     * current contents.
     */
    private class ListAppAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return vtAppAds.size();
        }

        @Override
        public Object getItem(int position) {
            return vtAppAds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled row view is reused and only a missing one is inflated.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_comicbook_horizontal, null);
            }

            ImageView ivIconApp = (ImageView) convertView.findViewById(R.id.iv_photo);
            ivIconApp.setTag(R.string.data, "ZOOM");
            TextView tvAppName = (TextView) convertView.findViewById(R.id.tv_comic_name);

            final JalvoVoAppModel model = vtAppAds.get(position);

            Glide.with(JalvoVoListAdsActivity.this).load(model.getIcon()).into(ivIconApp);
            tvAppName.setText(model.getName());

            // The click listener is set again on every bind, so a recycled row always acts on the
            // entry it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent's context is cast to Activity before calling Utils.voteApp with
                    // the entry's package name.
                    Utils.voteApp((Activity) parent.getContext(), model.getPackageName());
                }
            });

            return convertView;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
