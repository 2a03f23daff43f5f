/*
 * Asks the user whether to get another app, shows that app's icon, and on yes passes the app's
 * package name to Utils.voteApp. The package name and the icon URL come from a JSON string that
 * MConfig supplies in the constructor, read with keys held in string resources.
 */
package com.prisaren.photoeffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.utils.MConfig;

import org.json.JSONException;
import org.json.JSONObject;

import jalvovo.library.ad.tools.Utils;

public class GoToVideoCreatorAppDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button btYes;
    private Button btNo;
    private String strVideoCreatorPackageName;

    public GoToVideoCreatorAppDialog(Context context) {
        super(context);
        this.mContext = context;
        initUI(context);
        initControl(context);
    }

    private void initUI(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_go_to_video_creator);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_border_dialog);
        btYes = findViewById(R.id.bt_yes);
        btNo = findViewById(R.id.bt_no);
    }

    private void initControl(Context context) {
        btYes.setOnClickListener(this);
        btNo.setOnClickListener(this);
        // If the JSON can't be parsed or a key is absent, the exception is printed and no icon is
        // loaded. The package name then stays null, and a yes tap passes that null on.
        try {
            String jsonString = MConfig.getVideoCreatorJSON(mContext);
            JSONObject jsonObject = new JSONObject(jsonString);
            strVideoCreatorPackageName = jsonObject.getString(mContext.getString(R.string.ads_package));
            String strIconUrl = jsonObject.getString(mContext.getString(R.string.ads_icon));
            Glide.with(mContext)
                    .load(strIconUrl)
                    .into((ImageView) findViewById(R.id.iv_app_icon));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap dismisses first; the no branch does nothing beyond that.
        dismiss();
        int id = v.getId();
        if (id == btYes.getId()) {
            gotoPlayStore();
        } else if (id == btNo.getId()) {
        }
    }

    private void gotoPlayStore() {
        // mContext must be an Activity for this cast to succeed.
        Utils.voteApp(((Activity) mContext), strVideoCreatorPackageName);
    }
}
