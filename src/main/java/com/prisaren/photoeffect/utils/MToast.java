/*
 * A Toast whose view is a white, bold, sans-serif TextView of size 20, shown centered for
 * LENGTH_LONG.
 */
package com.prisaren.photoeffect.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MToast extends Toast{
	private Context mContext;
	/**
	 * Sets no view and leaves mContext null, so initUI cannot be used with an instance made this
	 * way.
	 */
	public MToast(Context context) {
		super(context);
	}
	public MToast(Context mContext, String message){
		super(mContext);
		this.mContext = mContext;
		// mContext must be assigned before this call, because initUI builds the TextView with it.
		setView(initUI(message));
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_LONG);
	}
	
	private View initUI(String message){
		TextView text = new TextView(mContext);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setTextSize(20);
		text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		return text;
	}
}
