/*
 * Checks that GetAppForAdsTask keeps the app list and the stored answer when an answer is
 * unusable. A first fetch from PromoServer fills the shared Vector and the RESPONDE preference.
 * Each bad answer is then fetched into the same Vector and compared with that baseline. fetch
 * waits on the post-execute callback, so every case must call back even when it fails.
 */
package com.prisaren.photoeffect.tasks;

import android.content.Context;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.promo.PromoServer;
import com.prisaren.photoeffect.utils.API;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jalvovo.library.ad.model.JalvoVoAppModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GetAppForAdsTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Object[] fetch(Vector<JalvoVoAppModel> apps) {
        // The sentinel differs from null because the callback may pass null, so "not called" tells
        // a missing callback apart from a null result.
        final Object[] post = new Object[]{"not called"};
        GetAppForAdsTask task = new GetAppForAdsTask(context, apps);
        task.setOnPostExecuteDelegate((t, result) -> post[0] = result);
        task.execute(context);
        // Each settle sleeps about one second (20 × 50 ms). The loop stops once the callback has
        // run; if it never runs, the sentinel is returned and assertNull fails.
        for (int i = 0; i < 40 && "not called".equals(post[0]); i++) {
            Phone.settle();
        }
        return post;
    }

    private String stored() {
        // Reads the raw answer the task stored; the file and the key are both named RESPONDE.
        return context.getSharedPreferences("RESPONDE", Context.MODE_PRIVATE).getString("RESPONDE", null);
    }

    private static List<String> names(Vector<JalvoVoAppModel> apps) {
        List<String> names = new ArrayList<>();
        for (JalvoVoAppModel app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    // A failed, garbled, refused or empty answer leaves the list and the stored answer as they were and still reports back.
    @Test
    public void badAnswersKeepListAndStoredAnswer() throws Exception {
        // A successful first fetch gives the baseline: four apps and a non-null stored answer.
        PromoServer server = PromoServer.start();
        API.BASE_API_LIST_APP = server.listUrl();
        Vector<JalvoVoAppModel> apps = new Vector<>();
        fetch(apps);
        server.stop();
        String good = stored();
        assertNotNull(good);
        List<String> shown = names(apps);
        assertEquals(4, shown.size());

        // The cases are a refused connection (null), an empty body, HTML, truncated JSON, success
        // 0, and success with an empty data array. Each must give a null result.
        String[] answers = {null, "", "<html>502 Bad Gateway</html>", "{\"success\":1,\"data\":[{\"id\":1,",
                "{\"success\":0}", "{\"success\":1,\"data\":[]}"};
        for (String answer : answers) {
            HttpServer http = null;
            if (answer == null) {
                // Points the fetch at a loopback port where this test opens no server, so the
                // connection fails.
                API.BASE_API_LIST_APP = "http://127.0.0.1:9/";
            } else {
                // servePromoAnswer also repoints API.BASE_API_LIST_APP at its own ephemeral port.
                http = Phone.servePromoAnswer(answer);
            }
            try {
                assertNull(answer, fetch(apps)[0]);
            } finally {
                if (http != null) {
                    // Stopped in finally so that a failed assertion does not leave the server
                    // bound.
                    http.stop(0);
                }
            }
            // The same Vector is fetched into each time; unchanged names show a bad answer neither
            // cleared it nor added to it.
            assertEquals(answer, shown, names(apps));
            assertEquals(answer, good, stored());
        }
    }
}
