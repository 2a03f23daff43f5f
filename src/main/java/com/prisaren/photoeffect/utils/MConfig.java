/*
 * Static helpers shared across the app: building an API URL from string resources, checking
 * network state, listing the app's image folder, counting calls for a vote prompt, and storing a
 * JSON string in SharedPreferences. getImageGallery gets its folder from createFolders. The two
 * vote methods share the "VOTEAPP" key, where -1 marks the vote as done.
 */
package com.prisaren.photoeffect.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * You can change, add common config variable or function here
 */
public class MConfig {
	/**
	 * Each entry is a string resource ID; the URL prefix is the text of these resources
	 * concatenated in order.
	 */
	private static int[] urlRoot = { R.string.h, R.string.t, R.string.t, R.string.p, R.string.colon, R.string.slash, R.string.slash,
			R.string.c, R.string.p, R.string.r, R.string.c, R.string.o, R.string.r, R.string.p, R.string.dot,
			R.string.c, R.string.o, R.string.m, R.string.slash,
			R.string.c, R.string.o, R.string.m, R.string.m , R.string.o , R.string.n, R.string.slash};

	private static int[] urlExtension = { R.string.dot , R.string.p , R.string.h , R.string.p};

	/**
	 * The result is the urlRoot text, followed by the caller's path resources, followed by the
	 * urlExtension resources.
	 */
	public static String getCommonApiUrl(Context context, int[] urlApiPath){
		return convertArrayIntToString(context, urlRoot) + convertArrayIntToString(context, urlApiPath) + convertArrayIntToString(context, urlExtension);
	}

	/**
	 * Resource texts are concatenated in array order, and an empty array gives "".
	 */
	public static String convertArrayIntToString(Context context, int[] array){
		String result = "";
		for (int i = 0; i < array.length; i++) {
			result += context.getResources().getString(array[i]);
		}
		return result;
	}

	/**
	 * Called with no context, it reports connected without checking anything; only the first
	 * context is ever used.
	 */
	public static boolean getConnectionStatus(Context... context) {
		if (context.length == 0) {
			return true;
		}
		ConnectivityManager conMgr = (ConnectivityManager) context[0].getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// A null active network, or one not yet connected, means no connection.
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			Logger.d(context[0].getClass(), "Network NOT available");
			return false;
		} else {
			Logger.d(context[0].getClass(), "Network available");
			return true;
		}
	}

	public static List<ImageInfo> getImageGallery() {
		List<ImageInfo> mediaList = new ArrayList<ImageInfo>();
		ImageInfo info = null;
		File file = createFolders();
		if (file != null) {
			File[] media = file.listFiles(new FileExtensionFilter());
			if (media != null && media.length > 0) {
				for (int i = 0; i < media.length; i++) {
					info = new ImageInfo();
					info.caption = media[i].getName();
					info.filePath = "file://" + media[i].getAbsolutePath();
					mediaList.add(info);
				}
				Collections.sort(mediaList);
			}
		}
		Logger.e("CONCRETE", "List Image = " + mediaList.size());
		return mediaList;
	}

	/**
	 * Returns the app folder, creating it when missing. If creation fails or the storage root is
	 * null, it falls back to whatever Environment.getExternalStorageDirectory() returns.
	 */
	public static File createFolders() {
		File appDir = null;
		File picdir = Environment.getExternalStorageDirectory();

		if (picdir != null) {
			String sdCard = picdir.getAbsolutePath();
			jalvovo.library.ad.tools.Logger.d(MConfig.class, "Pictures folder: " + sdCard);
			appDir = new File(picdir, "Sweet Selfie Camera HD");
			if (appDir.exists()) {
				return appDir;
			} else {
				if (appDir.mkdirs()) {
					return appDir;
				} else {
					return Environment.getExternalStorageDirectory();
				}
			}
		}else{
			return Environment.getExternalStorageDirectory();
		}
	}
	
	/**
	 * A missing count starts at 1. The method returns true when the stored count is a multiple of
	 * 3, then stores count+1, so the first three calls give false, false, true. After
	 * setVoteAppDone stores -1, it always returns false and the count stops changing.
	 */
	public static boolean checkDisplayVoteAppMode(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("VOTEAPP", Context.MODE_PRIVATE);
		int voteCount = mSharedPreferences.getInt("VOTEAPP", 1);
		if (voteCount == -1) {
			return false;
		}
		boolean value = (voteCount%3 == 0);
		voteCount++;
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt("VOTEAPP", voteCount);
		// commit writes synchronously, unlike the apply used in setVideoCreatorJSON.
		edit.commit();
		return value;
	}
	public static void setVoteAppDone(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("VOTEAPP", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt("VOTEAPP", -1);		
		edit.commit();
	}
	

	/**
	 * Returns the stored string, or the built-in default JSON when nothing has been stored yet.
	 */
	public static String getVideoCreatorJSON(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("VIDEO_CREATOR_DATA", Context.MODE_PRIVATE);
		String result = mSharedPreferences.getString("VIDEO_CREATOR_DATA", "{\"success\":1,\"ads_icon\":\"http:\\/\\/cdn.example\\/logo_apps\\/com.example.promoapp.png\",\"ads_package\":\"com.example.promoapp\"}");
		return result;
		
	}

	public static void setVideoCreatorJSON(Context mContext, String result) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("VIDEO_CREATOR_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("VIDEO_CREATOR_DATA", result);
		editor.apply();
	}

}
