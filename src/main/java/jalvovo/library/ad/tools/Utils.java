/*
 * Static helpers for a cross-promotion ad feature, plus separate screen, image and gallery
 * utilities. A JSON ad response is cached as a string in the "RESPONDE" preferences.
 * getRandomJalvoVoAd and showRandomIconAds re-read that response on each call, filter it through
 * parseListAdsModel against the caller's own package and a colon-separated package list kept under
 * "package" in the "LISTAPP" preferences, and pick one entry at random. getOlalaPackageFirstTime
 * seeds that list once from launcher apps, and the add and remove helpers edit it. Screen width
 * and height are cached in shared static fields.
 */
package jalvovo.library.ad.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import jalvovo.library.ad.R;
import jalvovo.library.ad.model.JalvoVoAppModel;

/**
 * Every member is static, so the cached screen size below is shared by all callers in the process.
 */
public class Utils {
    /**
     * Cached screen size in pixels, always stored with width as the shorter side; 0 means not yet
     * measured, which the getters use to decide when to call setDimension.
     */
    public static int width = 0;
    public static int height = 0;

    /**
     * Converts dp to pixels from the physical horizontal dpi rather than the density bucket: px =
     * round(dp * xdpi / 160). With dp = 10 and xdpi = 320 this gives round(20.0) = 20.
     */
    public static int getPixelsFromDPs(Activity activity, int dp) {
        Resources r = activity.getResources();
        int px = Math.round(dp * (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Reads the default display's current metrics and swaps them when landscape, so width always
     * holds the shorter side: a 1920x1080 reading stores width 1080 and height 1920. Any earlier
     * cached values are overwritten.
     */
    public static void setDimension(WindowManager windowManager) {
        Display display = null;
        DisplayMetrics displaymetrics = null;
        displaymetrics = new DisplayMetrics();
        display = windowManager.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        if (width > height) {
            int oldWidth = width;
            width = height;
            height = oldWidth;
        }
    }

    /**
     * Measures only on first use; later calls return the cached value even if the display changes,
     * because nothing in this class resets width to 0.
     */
    public static int getWidthScreen(Activity activity) {
        if (width == 0) {
            setDimension(activity.getWindowManager());
        }
        return width;
    }

    /**
     * Same lazy rule as getWidthScreen; either getter fills both fields at once.
     */
    public static int getHeightScreen(Activity activity) {
        if (height == 0) {
            setDimension(activity.getWindowManager());
        }
        return height;
    }

    /**
     * Re-reads and re-parses the cached response on every call, so the result follows the latest
     * stored JSON and the current stored-package list. Returns null when nothing is cached, when
     * the response is unusable, or when every entry was filtered out; otherwise each surviving
     * entry is equally likely. The filtered JSON that parseListAdsModel builds is not saved back.
     */
    public static JalvoVoAppModel getRandomJalvoVoAd(Context context) {
        Vector<JalvoVoAppModel> vecPomMusixxxAdvertise = new Vector<>();
        JalvoVoAppModel pomMusixxxApp = null;
        parseListAdsModel(context, getAdsRespondeOffline(context), vecPomMusixxxAdvertise); /// Parse responde to vector JalvoVo App
        if (vecPomMusixxxAdvertise.size() > 0) {
            int randomIndex = new Random().nextInt(vecPomMusixxxAdvertise.size());
            pomMusixxxApp = vecPomMusixxxAdvertise.get(randomIndex);
            return pomMusixxxApp;
        }
        return null;
    }

    /**
     * Hashes the string's bytes in the platform default charset; the empty string is returned only
     * if the MD5 algorithm is unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Each byte is written as two hex digits, so the output is always 32 characters.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /***
     * Get offline responde of jalvovo ad stored in shared preferences
     */
    public static JSONObject getAdsRespondeOffline(Context context) {
        // Returns null both when no response has been stored and when the stored text fails to
        // parse as a JSON object, because the catch swallows the parse error.
        try {
            String objResponde = context.getSharedPreferences("RESPONDE", Context.MODE_PRIVATE).getString("RESPONDE", null);
            if (objResponde == null) {
                return null;
            } else {
                Logger.d(Utils.class, "setAdsRespondeOffline : " + objResponde);
                return new JSONObject(objResponde);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /***
     * Store offline responde of jalvovo ad in shared preferences
     */
    public static void setAdsRespondeOffline(Context context, JSONObject adsResponde) {
        // commit() writes synchronously and replaces any earlier response; a null adsResponde
        // throws a NullPointerException at toString().
        SharedPreferences pref = context.getSharedPreferences("RESPONDE", Context.MODE_PRIVATE);
        Editor e = pref.edit();
        e.putString("RESPONDE", adsResponde.toString());
        e.commit();
    }

    /***
     * Parse JSONObject to Vector of JalvoVo App Model
     */
    public static void parseListAdsModel(Context context, JSONObject response,
                                         Vector<JalvoVoAppModel> listJalvoVoApp) {

        // Appends to listJalvoVoApp without clearing it, and on success replaces the response's
        // data array in place with only the kept elements. A null response leaves both untouched.
        if (response == null) {
            return;
        }

        try {
            // Nothing is parsed unless the success field is exactly 1; a missing or non-integer
            // field throws, and the catch below swallows it.
            int success = response.getInt(context.getString(R.string.success));
            if (success == 1) {
                String[] olalaAppStoredPackage = getOlalaPackageStorage(context);
                JSONArray jsonArray = response.getJSONArray(context.getString(R.string.data));
                JSONArray jsonArrayFilter = new JSONArray();
                // Every field must be present. A missing key or a non-numeric priority throws and
                // ends the loop at that element: entries added so far stay in the list, but the
                // data array is not rewritten.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject element = jsonArray.getJSONObject(i);
                    int id = element.getInt(context.getString(R.string.api_jalvovo_app_id));
                    String name = element
                            .getString(context.getString(R.string.api_jalvovo_app_name));
                    String packageName = element
                            .getString(context.getString(R.string.api_jalvovo_app_package));
                    String des = element.getString(context.getString(R.string.api_jalvovo_app_des));
                    String icon = element
                            .getString(context.getString(R.string.api_jalvovo_app_icon));
                    String imageVertical = element
                            .getString(context.getString(R.string.api_jalvovo_app_image_vertical));
                    String imageHorizontal = element
                            .getString(context.getString(R.string.api_jalvovo_app_image_horizontal));
                    // Priority arrives as a string and is converted here; any non-zero value,
                    // negatives included, counts as prioritised below.
                    int priority = Integer.valueOf(element
                            .getString(context.getString(R.string.api_jalvovo_app_priority)));

                    JalvoVoAppModel jalvoVoAppModel = new JalvoVoAppModel();
                    jalvoVoAppModel.setId(id);
                    jalvoVoAppModel.setName(name);
                    jalvoVoAppModel.setPackageName(packageName);
                    jalvoVoAppModel.setDes(des);
                    jalvoVoAppModel.setIcon(icon);
                    jalvoVoAppModel.setImageVertical(imageVertical);
                    jalvoVoAppModel.setImageHorizontal(imageHorizontal);
                    jalvoVoAppModel.setPriority(priority);

                    /****
                     *
                     * Check if package name is a link (starts with "http://") => continue
                     * Check if application stored in olala storage package name => continue
                     * Check if application same package name => continue
                     *
                     *****/

                    if (jalvoVoAppModel.getPackageName().startsWith("http://")
                            || jalvoVoAppModel.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                        // The own-package check ignores case, while the stored-package check below
                        // is exact; entries skipped here are also left out of the rewritten data
                        // array.
                        continue;
                    }

                    boolean isPackageStored = false;
                    for (int j = 0; j < olalaAppStoredPackage.length; j++) {
                        // Check if application is stored package -> do not add one but break the loop
                        if (jalvoVoAppModel.getPackageName().equals(olalaAppStoredPackage[j])) {
                            isPackageStored = true;
                            break;
                        }
                    }

                    //Only add an application if not stored package
                    if (isPackageStored == false) {
                        // Some application jalvovo need to be a first priority of display
                        if (jalvoVoAppModel.getPriority() != 0) {
                            // Inserting at index 0 puts prioritised apps before the rest but
                            // reverses their relative order: elements A (priority 0), B (1) and C
                            // (2) give [C, B, A]. The filtered JSON keeps the original order.
                            listJalvoVoApp.add(0, jalvoVoAppModel);
                        } else {
                            listJalvoVoApp.add(jalvoVoAppModel);
                        }
                        jsonArrayFilter.put(element);
                    }
                }

                //Reupdate json
                response.put(context.getString(R.string.data), jsonArrayFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get package names of applications stored in shared preferences
     */
    public static String[] getOlalaPackageStorage(Context context) {
        // Returns an empty array when nothing is stored. An empty stored string splits to a
        // one-element array holding an empty string, and duplicate names are kept.
        String[] packageNames = {};
        String listStoredApp = context.getSharedPreferences("LISTAPP", context.MODE_PRIVATE).getString("package", null);
        if (listStoredApp != null) {
            packageNames = listStoredApp.split(":");
        }
        return packageNames;
    }

    /***
     * Open the market page of the given package
     */
    public static void voteApp(Activity activity, String packageName) {
        // The market URL is the market_url_root resource followed directly by the package name.
        // Only a missing handler activity is caught: it is logged with the URI to Crashlytics, and
        // unsent reports are pushed.
        Uri uriMarketApp = null;
        try {
            uriMarketApp = Uri.parse(activity.getString(R.string.market_url_root) + packageName);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uriMarketApp));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("marketUriGooglePlay = " + uriMarketApp);
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().sendUnsentReports();
        }
    }

    /**
     * Picks a random filtered ad the same way as getRandomJalvoVoAd and hides imageView when there
     * is none. Once Glide delivers the icon, the image pulses between 30% and full opacity, 1.5 s
     * each way, without end, and tvAds is shown; tvAds is left unchanged when no ad exists.
     * Returning false lets Glide set the drawable itself.
     */
    public static void showRandomIconAds(final Context context, final ImageView imageView, final TextView tvAds) {
        Vector<JalvoVoAppModel> vecJalvoVoApp = new Vector<JalvoVoAppModel>();
        JalvoVoAppModel pomcoongadapp = null;
        parseListAdsModel(context, getAdsRespondeOffline(context), vecJalvoVoApp);
        if (vecJalvoVoApp.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            int randomIndex = new Random().nextInt(vecJalvoVoApp.size());
            pomcoongadapp = vecJalvoVoApp.get(randomIndex);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (pomcoongadapp == null) {
            return;
        }
        // Captured as final so the click handler installed by this call opens the market page of
        // the ad this call picked.
        final String packageNamApp = pomcoongadapp.getPackageName();

        Glide.with(context).load(pomcoongadapp.getIcon()).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Animation anim = new AlphaAnimation(0.3f, 1.0f);
                anim.setDuration(1500); //You can manage the blinking time with this parameter
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                imageView.startAnimation(anim);
                tvAds.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(imageView);

        // Each call replaces the view's click listener. A click opens the market page, then calls
        // this method again to pick a new random ad, which may be the same one. The cast requires
        // context to be an Activity, or the click throws ClassCastException.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.voteApp((Activity) context, packageNamApp);
                Utils.showRandomIconAds(context, imageView, tvAds);
            }
        });

    }

    /**
     * Appends the names to the colon-separated list without checking for duplicates: stored "a.b"
     * plus [c.d, e.f] becomes "a.b:c.d:e.f". With nothing stored and an empty list, null is
     * written, which SharedPreferences treats as removing the key.
     */
    public static void addOlalaPackageStorage(Context context, List<String> listPackageName) {
        if (listPackageName == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("LISTAPP", context.MODE_PRIVATE);
        String listStoredApp = pref.getString("package", null);
        for (int i = 0; i < listPackageName.size(); i++) {
            if (listStoredApp == null) {
                listStoredApp = listPackageName.get(i);
            } else {
                listStoredApp += ":" + listPackageName.get(i);
            }
        }
        Editor e = pref.edit();
        e.putString("package", listStoredApp);
        e.commit();
        Logger.e("OLALA123", "ADD | listStoredApp = " + listStoredApp);
    }

    public static void removeOlalaPackageStorage(Context context, String packageName) {
        if (packageName == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("LISTAPP", context.MODE_PRIVATE);
        String listStoredApp = pref.getString("package", null);
        if (listStoredApp != null) {
            // Prefixing ':' makes every entry start with a colon, so one pattern also matches the
            // first entry. The lookahead requires ':' or the end after the name, so removing "b"
            // leaves ":bc" alone, and replaceAll drops every duplicate. Example: "a:b:c" minus "b"
            // becomes ":a:b:c", then ":a:c", then "a:c".
            listStoredApp = ':' + listStoredApp;
            listStoredApp = listStoredApp.replaceAll(":" + java.util.regex.Pattern.quote(packageName) + "(?=:|$)", "");
            // Removing the only entry leaves an empty string, which is stored as is rather than
            // deleting the key.
            if (!listStoredApp.equals("")) {
                listStoredApp = listStoredApp.substring(1, listStoredApp.length());
            }
            Editor e = pref.edit();
            e.putString("package", listStoredApp);
            e.commit();
        }
        Logger.e("OLALA123", "REMOVE | listStoredApp = " + listStoredApp);
    }

    /**
     * Runs only once: the firstime flag is committed before the scan, so an exception during the
     * scan is not retried on later calls.
     */
    public static void getOlalaPackageFirstTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("LISTAPP", context.MODE_PRIVATE);
        boolean firstime = pref.getBoolean("firstime", true);
        Editor e = pref.edit();

        /*********Get App**********///
        if (firstime) {
            e.putBoolean("firstime", false);
            e.commit();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> availableActivities = packageManager
                    .queryIntentActivities(intent, 0);
            List<String> packageList = new ArrayList<String>();
            // A package with several launcher activities appears once per activity, so it can be
            // stored more than once.
            for (int i = 0; i < availableActivities.size(); i++) {
                ResolveInfo ri = availableActivities.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.d("PACKAGE", "Package " + i + " = " + packageName);
                // Keeps only launcher packages whose name starts with "jalvovo". The filter tests
                // the package name, but the log above lists every launcher package.
                if (ri.activityInfo.packageName.startsWith("jalvovo")) {
                    packageList.add(packageName);
                }

            }
            addOlalaPackageStorage(context, packageList);
        }
    }


    /***
     * Refresh Gallery for the given file path
     */
    public static void refreshGallery(Context _ctx, String path) {
        // Asks the media scanner to index one file; a null MIME type lets the scanner infer the
        // type from the file extension. The callback only logs the path and the resulting URI,
        // which is null if scanning failed.
        MediaScannerConnection.scanFile(_ctx, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }


    /**
     * Maps the EXIF orientation tag to degrees; 90, 180 and 270 are the only non-zero results.
     * Mirrored, transposed, missing or undefined orientations, and files that cannot be read, all
     * give 0.
     */
    public static int getCurrentRotationImage(String path) {
        int rotationImage = 0;
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationImage = 90;
                    Logger.e("CONCRETE", "MConfig: Orientation Rotate = 90");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationImage = 180;
                    Logger.e("CONCRETE", "MConfig: Orientation Rotate = 180");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationImage = 270;
                    Logger.e("CONCRETE", "MConfig: Orientation Rotate = 270");
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    rotationImage = 0;
                    Logger.e("CONCRETE", "MConfig: Orientation Rotate = 0");
                    break;
                default:
                    rotationImage = 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("CONCRETE", "THERE IS SOMETHING WRONG WITH IMAGE PATH");
        }

        return rotationImage;
    }
}
