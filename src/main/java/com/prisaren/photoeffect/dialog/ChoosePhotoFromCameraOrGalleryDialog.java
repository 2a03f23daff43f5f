/*
 * Shows a title-less, dimmed dialog with two tappable rows and turns a tap on either row into a
 * callback on the registered OnActionClickListener. The constructor builds the view and wires both
 * rows to this dialog's onClick. That method dismisses first and then calls the camera or the
 * gallery action; with no listener set, a tap only dismisses.
 */
package com.prisaren.photoeffect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.prisaren.photoeffect.R;

public class ChoosePhotoFromCameraOrGalleryDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout btnCamera;
    private LinearLayout btnGallery;

    public ChoosePhotoFromCameraOrGalleryDialog(Context context) {
        super(context);
        mContext = context;
        initUI(context);
        initControl(context);
    }

    private void initUI(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_photo_from_camera_or_gallery);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        // The window dim is 0.9 on a 0-to-1 scale, so the screen underneath is nearly black.
        getWindow().getAttributes().dimAmount = 0.9F;
        btnCamera = findViewById(R.id.ll_camera);
        btnGallery = findViewById(R.id.ll_gallery);
    }

    private void initControl(Context context) {
        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so any screen or dialog the listener opens appears
        // after this one has started closing.
        dismiss();
        if (v.getId() == btnCamera.getId()) {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.actionChoosePhotoFromCamera();
            }
            // Returning here keeps a camera tap from also being tested against the gallery row.
            return;
        }
        if (v.getId() == btnGallery.getId()) {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.actionChoosePhotoFromGallery();
            }
        }
    }

    private OnActionClickListener mOnActionClickListener;

    public interface OnActionClickListener {
        void actionChoosePhotoFromCamera();

        void actionChoosePhotoFromGallery();
    }

    /**
     * This can be called any time before a tap; until it is called, taps only dismiss.
     */
    public void setOnActionClickListener(OnActionClickListener mOnActionClickListener) {
        this.mOnActionClickListener = mOnActionClickListener;
    }

}
