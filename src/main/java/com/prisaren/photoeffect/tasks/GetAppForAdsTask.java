package com.prisaren.photoeffect.tasks;

import android.content.Context;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.utils.API;
import com.prisaren.photoeffect.utils.RestClient;

import org.json.JSONObject;

import java.util.Vector;

import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Utils;

/**
 * Fetches the promoted-app list. A good answer (JSON with success 1 and at least one app to show)
 * is stored for offline use and replaces the contents of the given list; any other answer or a
 * failure leaves both as they were.
 */
public class GetAppForAdsTask extends MAsyncTask {
    private Context context;
    private Vector<JalvoVoAppModel> vtAppAds;

    public GetAppForAdsTask(Context context, Vector<JalvoVoAppModel> vtAppAds) {
        this.context = context;
        this.vtAppAds = vtAppAds;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            RestClient client = new RestClient();
            client.get(API.BASE_API_LIST_APP);
            String body = client.getResponse();
            JSONObject response = new JSONObject(body);
            // The key comes from a string resource; a missing key makes getInt throw, which the
            // catch turns into null.
            if (response.getInt(context.getString(R.string.success)) != 1) {
                return null;
            }
            Vector<JalvoVoAppModel> list = new Vector<>();
            Utils.parseListAdsModel(context, response, list);
            // An answer with no app to show keeps the stored one, which HomeActivity falls back on.
            if (list.isEmpty()) {
                return null;
            }
            // Stored only after parsing found apps, so a failed or empty answer never overwrites
            // the offline copy.
            Utils.setAdsRespondeOffline(context, new JSONObject(body));
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The shared list is refilled here, on the main thread, where its adapters read it.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (result != null) {
            vtAppAds.clear();
            vtAppAds.addAll((Vector<JalvoVoAppModel>) result);
        }
        super.onPostExecute(result);
    }
}
