/*
 * Asks the user to rate the app. Yes opens this app's store page and records through MConfig that
 * the vote is done, while no finishes the host Activity. Each tap dismisses the dialog first.
 */
package com.prisaren.photoeffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.utils.MConfig;

public class VoteAppDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Button btYes;
    private Button btNo;

    public VoteAppDialog(Context context) {
        super(context);
        this.mContext = context;
        initUI();
        initControl();
    }

    private void initUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vote_app);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_camera_cell_white);
        btYes = findViewById(R.id.bt_yes);
        btNo = findViewById(R.id.bt_no);
    }

    private void initControl() {
        btYes.setOnClickListener(this);
        btNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        // Yes tries to open the store first and records the vote after that attempt. No casts
        // mContext to Activity and finishes it, so declining closes the host screen, not just the
        // dialog.
        if (id == btYes.getId()) {
            gotoPlayStore();
            MConfig.setVoteAppDone(mContext);
        } else if (id == btNo.getId()) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Builds the store link from the running app's own package name.
     */
    private void gotoPlayStore() {
        // The market: scheme is handled by a store app; with none installed nothing opens and
        // the vote is still recorded.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
