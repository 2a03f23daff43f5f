/*
 * Shows a confirm dialog with an optional title and message and reports which of its two buttons
 * was tapped to an OnActionClickListener. The views are public fields, so callers can change the
 * labels directly or through setTextYesNoButton before showing. A tap always dismisses first and
 * then calls actionYes or actionNo if a listener is set.
 */
package com.prisaren.photoeffect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prisaren.photoeffect.R;

public class YesNoDialog extends Dialog implements View.OnClickListener {
    public TextView tvTitle;
    public TextView tvMessage;
    public Button btYes;
    public Button btNo;
    private Context mContext;

    public YesNoDialog(Context context, String title, String message) {
        super(context);
        this.mContext = context;
        initUI(title, message);
        initControl();
    }

    private void initUI(String title, String message) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_camera_cell_white);
        getWindow().getAttributes().dimAmount = 0.9f;
        tvTitle = findViewById(R.id.tv_title);
        tvMessage = findViewById(R.id.tv_message);
        btYes = findViewById(R.id.bt_yes);
        btNo = findViewById(R.id.bt_no);
        // A null title or message hides its view with GONE, so the layout closes up around it; an
        // empty string still leaves the view shown.
        if (title != null) tvTitle.setText(title);
        else tvTitle.setVisibility(View.GONE);
        if (message != null) tvMessage.setText(message);
        else tvMessage.setVisibility(View.GONE);
    }

    private void initControl() {
        btYes.setOnClickListener(this);
        btNo.setOnClickListener(this);
    }

    public void setTextYesNoButton(String btYesText, String btNoText) {
        // Null keeps the current label, so one button can be relabelled alone; for example,
        // setTextYesNoButton("Delete", null) changes only the yes button.
        btYes.setText(btYesText != null ? btYesText : btYes.getText());
        btNo.setText(btNoText != null ? btNoText : btNo.getText());
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs before the callback, so the dialog is already closing when the listener
        // runs.
        dismiss();
        if (v.getId() == btYes.getId()) {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.actionYes();
            }
            return;
        }
        if (v.getId() == btNo.getId()) {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.actionNo();
            }
        }
    }

    private OnActionClickListener mOnActionClickListener;

    public interface OnActionClickListener {
        void actionYes();

        void actionNo();
    }

    /**
     * Replaces any earlier listener; passing null makes taps only dismiss.
     */
    public void setOnActionClickListener(OnActionClickListener mOnActionClickListener) {
        this.mOnActionClickListener = mOnActionClickListener;
    }

}
