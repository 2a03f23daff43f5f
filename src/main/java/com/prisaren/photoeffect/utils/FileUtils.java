/*
 * Saves bitmaps as JPEG files on external storage and keeps the system media index in step with
 * them. savePhoto and savePhotoCrop write the file and then start a media scanner connection so
 * the new image gets indexed. deleteImage finds an image's media-store row by absolute path and
 * deletes that row. Each scan call replaces the shared msConnCrop field, and each connection scans
 * its one file once connected, then disconnects when the scan completes.
 */
package com.prisaren.photoeffect.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	private Activity context;
	private MediaScannerConnection msConnCrop;
	public FileUtils(Activity context,MediaScannerConnection msConnCrop){
		this.context = context;
		this.msConnCrop=msConnCrop;
	}
	/**
	 * The media row is matched on the DATA column equal to the absolute path, then deleted by ID
	 * through the content resolver; when no row matches, the cursor is just closed.
	 */
	public void deleteImage(File file){
		String[] projection = { MediaStore.Images.Media._ID };

		// Match on the file path
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = new String[] { file.getAbsolutePath() };
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = context.getContentResolver();

		// Query for the ID of the media matching the file path
		Cursor c = mContentResolver.query(contentUri, projection, selection, selectionArgs, null);
		// Only the first matching row is deleted, even if several rows carry the same path.
		if (c.moveToFirst()) {
			// We found the ID; delete the item via the content provider
			long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			mContentResolver.delete(deleteUri, null, null);
		} 
		c.close();
	}
	/**
	 * The file name is System.currentTimeMillis() plus ".jpg", so two saves in the same
	 * millisecond target one name and the later write truncates the earlier file. Any exception
	 * returns null and starts no scan.
	 */
	public  File savePhoto(Bitmap bm){
        File file = new File(Environment.getExternalStorageDirectory(),"Sweet Selfie Camera HD");
        // The mkdir result is ignored; if the folder cannot be made, opening the stream throws and
        // the method returns null.
        file.mkdir();
        File newfile = new File(file,System.currentTimeMillis()+".jpg");
        try{
            FileOutputStream out = new FileOutputStream(newfile);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.flush();
            } finally {
                out.close();
            }
            // The scan starts only after the stream is closed, so the scanner sees the complete
            // file.
            scanPhoto(newfile.toString());
            return newfile;
        } catch(Exception e){
            e.printStackTrace();
           return null;
        }
    }
	
	public void scanPhoto(final String imageFileName)
    {
        // Each call replaces the shared connection field; its callbacks use the connection made
        // by that call.
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        msConnCrop = connection[0] = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient()
        {
            public void onMediaScannerConnected()
            {
            	// A null MIME type lets the scanner infer the type from the file extension.
            	connection[0].scanFile(imageFileName, null);
            }
            public void onScanCompleted(String path, Uri uri)
            {
            	connection[0].disconnect();
            }
        });
        msConnCrop.connect();
    }	
	/**
	 * Always returns the target File, whether or not it was written; a failed write only prints
	 * the trace and skips the scan. No folder is created here, so imagefolder must already exist.
	 */
	public  File savePhotoCrop(Bitmap bm,File imagefolder){

	        Date date = new Date();
	        Calendar cal = Calendar.getInstance();

	        StringBuilder sb = new StringBuilder();
	        // Calendar.MONTH is zero based and every field but the last is at least two digits, so
	        // 5 Jan 2024 09:07:03.040 gives "00052024090703" + "40".
	        sb.append(fromInt(cal.get(Calendar.MONTH)));
	        sb.append(fromInt(cal.get(Calendar.DAY_OF_MONTH)));
	        sb.append(fromInt(cal.get(Calendar.YEAR)));
	        sb.append(fromInt(cal.get(Calendar.HOUR_OF_DAY)));
	        sb.append(fromInt(cal.get(Calendar.MINUTE)));
	        sb.append(fromInt(cal.get(Calendar.SECOND)));
	        // Milliseconds are padded to two digits only, so 40 ms gives "40" but 400 ms gives
	        // "400", and names vary in length.
	        sb.append(fromInt(cal.get(Calendar.MILLISECOND)));

	        File newfile = new File(imagefolder,sb.toString()+".jpg");
	        try{
	            FileOutputStream out = new FileOutputStream(newfile);
	            try {
	                bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
	                out.flush();
	            } finally {
	                out.close();
	            }
	            scanPhotoCrop(newfile.toString());
	        } catch(Exception e){
	            e.printStackTrace();
	        }
	        return newfile;
	    
	}
	/**
	 * Works the same way as scanPhoto and also overwrites msConnCrop, so the field holds whichever
	 * connection was started last.
	 */
	public void scanPhotoCrop(final String imageFileName)
    {
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        msConnCrop = connection[0] = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient()
        {
            public void onMediaScannerConnected()
            {
            	connection[0].scanFile(imageFileName, null);
            }
            public void onScanCompleted(String path, Uri uri)
            {
            	connection[0].disconnect();
            }
        });
        msConnCrop.connect();
    }
	/**
	 * Decimal padded to two digits, e.g. 7 becomes "07".
	 */
	public String fromInt(int number)
    {
        // Locale.US keeps ASCII digits on any device locale; values above 99 print in full, such
        // as 2024, and -5 gives "-5".
        return String.format(Locale.US, "%02d", number);
    }
}
