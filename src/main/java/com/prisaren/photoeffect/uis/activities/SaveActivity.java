/*
 * Displays a saved photo with its name, date and encoded size, offers sharing, and periodically
 * shows a vote dialog. initVariable builds the photo path from MConfig.createFolders() and the
 * "path" extra, formats the "timeBitmap" milliseconds into date and time strings, then starts
 * DisplayImage. DisplayImage decodes the file into the shared bitmap field and builds underlined
 * labels off the main thread. It then binds the labels and updates a save counter in
 * SharedPreferences. The share button reads that same bitmap field, and both back navigation and
 * the dialog's "quit" callback reopen EditPhotoActivity with the full path.
 */
package com.prisaren.photoeffect.uis.activities;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.fragment.DialogFragmentVoteHome;
import com.prisaren.photoeffect.interfaceAll.OnClickedDialogFragment;
import com.prisaren.photoeffect.model.Application;
import com.prisaren.photoeffect.uis.BaseActivity;
import com.prisaren.photoeffect.utils.MConfig;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaveActivity extends BaseActivity implements OnClickedDialogFragment {

    private ImageView imgActionShare;
    private TextView txtDatePhoto, txtNamePhoto, txtSizePhoto;
    private Bitmap bitmap;
    private ImageView imgPhotoSave;
    private SpannableString contentName, contentDate, contentSize;
    private String namePhoto;
    private String timePhotoText, time, date;
    public static final String URL_SAVED_PHOTO = "/storage/emulated/0/";

    /**
     * Set to "ok" here and again when loading finishes; onBackPressed leaves the screen only while
     * it holds that value.
     */
    private String result="ok";
    private List<Application> list;
    private SharedPreferences preferencesVote;
    private String state, path, feel;

    /**
     * Name of the preferences file holding the vote state under KEY_STATE; a missing value reads
     * as "No".
     */
    private String STATE= "VOTE";
    private String KEY_STATE = "STATE";

    private int randomSum = -1;

    private int count;
    private String countString;
    /**
     * Name of a separate preferences file that stores the save counter as a decimal string under
     * KEY_COUNT.
     */
    private String COUNT = "COUNT";
    private String KEY_COUNT ="KEY";

    private String KEY_VOTE ="KEY_VOTE";
    /**
     * Counter value at which the vote dialog is shown; see onPostExecute for how the count reaches
     * it.
     */
    private final int TIME_VOTE = 6;
    private SharedPreferences preferences;

    @Override
    protected void initView() {
        imgActionShare = (ImageView) findViewById(R.id.imgActionShare);
        txtDatePhoto = (TextView) findViewById(R.id.txtDateCreate);
        txtNamePhoto = (TextView) findViewById(R.id.txtNamePhoto);
        txtSizePhoto = (TextView) findViewById(R.id.txtSizePhoto);
        imgPhotoSave = (ImageView) findViewById(R.id.imageViewPhotoSave);

    }

    @Override
    protected void initVariable() {

        Intent intent = getIntent();
        list = new ArrayList<Application>();
        preferences =getSharedPreferences(COUNT,MODE_PRIVATE);
        preferencesVote = getSharedPreferences(STATE,MODE_PRIVATE);
        namePhoto = intent.getStringExtra("path");
        timePhotoText = intent.getStringExtra("timeBitmap");
        // Full photo path: the folder returned by MConfig.createFolders(), a slash, then the file
        // name from the "path" extra. onBackPressed passes this same value on.
        path = MConfig.createFolders() + "/" + namePhoto;
        preferencesVote = getSharedPreferences(STATE,MODE_PRIVATE);
        state = preferencesVote.getString(KEY_STATE,"No");

        // The extra holds epoch milliseconds; if it is absent or not a number, Long.parseLong
        // throws and the activity fails to start.
        long timePhoto = Long.parseLong(timePhotoText);
        // Both formats use the device's default locale and time zone. date and time are filled
        // before DisplayImage starts because its background step reads them.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        date = dateFormat.format(new Date(timePhoto));
        time = timeFormat.format(new Date(timePhoto));
        // The photo loads asynchronously, so the labels and the bitmap field stay unset until
        // onPostExecute runs.
        new DisplayImage().execute(path);

        imgActionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bitmap is null until the background load finishes, or when the file cannot
                // be decoded; there is nothing to share then.
                if (bitmap == null) {
                    Toast.makeText(SaveActivity.this, "Photo is not loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                try{
                    // Sharing inserts a new MediaStore copy of the bitmap on every tap.
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null));

                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentShare.putExtra(Intent.EXTRA_STREAM, uri);
                    intentShare.setType("image/png");
                    startActivity(Intent.createChooser(intentShare, "Share"));

                }catch (Exception ex){
                    // A failure is rethrown unchecked, with the cause's text appended to the
                    // message.
                    throw new RuntimeException("Error action share in SaveActivity" + ex.toString());
                }
            }
        });



    }


    /**
     * Builds a left-to-right, two-stop gradient with square corners. Both colour strings go
     * through Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
     */
    private GradientDrawable bgGradient(String start, String end) {
        //Khai báo bg
        int[] colors = {Color.parseColor(start), Color.parseColor(end)};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);

        return gd;
    }

    /**
     * Styles an ad card and its install button from colour strings. The card gets a
     * bgStart-to-bgEnd gradient, and the button gets the bg_btn_install drawable with a 1 dp
     * backBtnStroke outline and a bgStart fill. Text colours come from backBtnStart and
     * backBtnStroke, and Glide loads urlImg into the icon.
     */
    private void createAd(LinearLayout bg, TextView txtTitle, ImageView imageIcon, TextView txtDes, final Button btnInStall,
                          String urlImg, String title, final String packageName, String bgStart, String bgEnd,
                          String content, final String backBtnEnd, String backBtnStart, String backBtnStroke) {
        final GradientDrawable gdBg = bgGradient(bgStart, bgEnd);
        // The cast requires bg_btn_install to inflate as a GradientDrawable.
        final GradientDrawable gdBtnStart = (GradientDrawable) getDrawable(R.drawable.bg_btn_install);
        gdBtnStart.setStroke(convertDpToPixel(1.0f, this), Color.parseColor(backBtnStroke));
        gdBtnStart.setColor(Color.parseColor(bgStart));
        btnInStall.setBackground(gdBtnStart);
        bg.setBackground(gdBg);
        txtTitle.setText(title);

        Glide.with(this).load(urlImg).into(imageIcon);

        btnInStall.setTextColor(Color.parseColor(backBtnStart));
        txtTitle.setTextColor(Color.parseColor(backBtnStroke));
        txtDes.setTextColor(Color.parseColor(backBtnStart));

        btnInStall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While pressed, the button shows a flat backBtnEnd colour; on release the
                        // styled drawable is put back before the store page opens.
                        btnInStall.setBackgroundColor(Color.parseColor(backBtnEnd));
                        break;

                    case MotionEvent.ACTION_UP:
                        btnInStall.setBackground(gdBtnStart);
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        break;
                }


                // Returning false leaves the event unconsumed, so the button's own touch and click
                // handling still runs.
                return false;
            }
        });

    }

    /**
     * Scales dp by densityDpi / 160 and truncates. At 480 dpi the factor is 3.0, so 1.0 dp gives 3
     * px; at 240 dpi, 1.0 dp gives 1 px (1.5 truncated).
     */
    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (dp * density);
    }


    /**
     * Reports whether packageManager knows packagename, treating NameNotFoundException as not
     * installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private int randomAd() {
        // Math.random() lies in [0, 1), so after scaling and casting the result is an integer from
        // 0 to 9.
        return Math.abs((int) (Math.random() * 10));
    }

    /**
     * Measures a JPEG encoding at quality 95 in memory, not the file on disk; DisplayImage divides
     * this by 1024 × 1024 for its MB label.
     */
    public long getSize(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        return bytes.toByteArray().length;
    }


    class DisplayImage extends AsyncTask<String, Void, String> {
        /**
         * Created with the task and reused: shown in onPreExecute and cancelled at the end of
         * onPostExecute.
         */
        SpotsDialog dialog = new SpotsDialog(SaveActivity.this,R.style.Wait);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            try {
                // This two-second pause happens inside onPreExecute, after the dialog is shown and
                // before doInBackground is started.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... paths) {

            String imagePath = paths[0];
            // Writes the activity's bitmap field, which the share button reads. decodeFile returns
            // null when the file cannot be decoded, which leads to the "Unknown" size label.
            bitmap = BitmapFactory.decodeFile(imagePath);
            contentName = new SpannableString(namePhoto);
            contentName.setSpan(new UnderlineSpan(), 0, contentName.length(), 0);

            contentDate = new SpannableString(date + "   " + time);
            contentDate.setSpan(new UnderlineSpan(), 0, contentDate.length(), 0);
            if (bitmap != null) {
                // Example: an encoding of 2,621,440 bytes gives 2621440 / 1048576 = 2.5, shown as
                // "2.5 MB". String.valueOf prints the float with no fixed number of decimals.
                contentSize = new SpannableString(String.valueOf((getSize(bitmap) / (1024f * 1024f))) + " MB");
                contentSize.setSpan(new UnderlineSpan(), 0, contentSize.length(), 0);
            } else {
                contentSize = new SpannableString("Unknown");
                contentSize.setSpan(new UnderlineSpan(), 0, contentSize.length(), 0);
            }
            return imagePath;
        }


        @Override
        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            result = "ok";
            Glide.with(SaveActivity.this).load(imagePath).into(imgPhotoSave);

            txtNamePhoto.setText(contentName);
            txtSizePhoto.setText(contentSize);
            txtDatePhoto.setText(contentDate);
            // The count is stored as a string and parsed here; a stored value that is not an
            // integer makes parseInt throw.
            countString = preferences.getString(KEY_COUNT,"0");
            count = Integer.parseInt(countString);

            // Until the user has voted, at six or more saves the vote dialog shows and the count
            // resets; otherwise the count goes up by one.
            if (state.equals("No") && count==TIME_VOTE){
                 new DialogFragmentVoteHome().show(getSupportFragmentManager(), null);
                count =0;
                preferences.edit().putString(KEY_COUNT,String.valueOf(count)).commit();
            }else if (state.equals("No") && count>=TIME_VOTE){
                 new DialogFragmentVoteHome().show(getSupportFragmentManager(), null);
                count =0;
                preferences.edit().putString(KEY_COUNT,String.valueOf(count)).commit();
            }else {
                count++;
                preferences.edit().putString(KEY_COUNT,String.valueOf(count)).commit();
            }

            // The wait dialog closes only after the labels are bound and the counter is saved.
            dialog.cancel();
            Log.e("TAG", "path image" + imagePath);
            Log.e("TAG", "count" + count);

        }
    }


    // Looks up the image's MediaStore entry by file path and deletes it.
    private void deleteImage(File file) {
        final String[] projection = new String[]{"_id"};
        final String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver contentResolver = getContentResolver();
        // Matches rows whose "_data" column equals the file's absolute path. Only the first match
        // is deleted, by its "_id", and no match leaves MediaStore unchanged.
        Cursor cursor = contentResolver.query(imagesUri, projection, "_data = ?", selectionArgs, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
        }
        cursor.close();
    }


    @Override
    public void onBackPressed() {
        // Without calling super: while result is "ok", back reopens the editor with the full path
        // and finishes this screen; any other value leaves back doing nothing.
        if (result.equals("ok")) {
            Intent i = new Intent(SaveActivity.this, EditPhotoActivity.class);
            i.putExtra("pathImage", path);
            startActivity(i);
            finish();
        }

    }

    @Override
    protected int injectLayout() {
        return R.layout.activity_save_photo;
    }

    @Override
    public void onClickedFragmentListener(String name) {
        // The vote dialog's "quit" button reuses the back behaviour; other names are ignored.
        if (name.equals("quit")) onBackPressed();
    }
}
