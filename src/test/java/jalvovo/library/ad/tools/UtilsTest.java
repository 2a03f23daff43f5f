/*
 * Tests the Utils ad-list parsing, the stored-package list, screen size and EXIF rotation against
 * the Robolectric application context. parseListAdsModel reads a response object into a Vector of
 * models, and the tests show it also removes filtered entries from the response's data array. The
 * parser reads the stored packages written by addOlalaPackageStorage, so in the first test storing
 * must come before parsing.
 */
package jalvovo.library.ad.tools;

import android.app.Activity;
import android.content.Context;
import android.media.ExifInterface;

import com.prisaren.photoeffect.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import jalvovo.library.ad.model.JalvoVoAppModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an entry with every field the parser reads; only id, name, package and priority vary.
     */
    private static JSONObject app(int id, String packageName, String priority) throws Exception {
        return new JSONObject().put("id", id).put("name", "App " + id).put("package", packageName)
                .put("des", "d").put("icon", "i").put("image_vertical", "v").put("image_horizontal", "h")
                .put("priority", priority);
    }

    /**
     * Wraps entries in the success and data shape that parseListAdsModel expects.
     */
    private static JSONObject response(int success, JSONObject... apps) throws Exception {
        return new JSONObject().put("success", success).put("data", new JSONArray(Arrays.asList(apps)));
    }

    /**
     * Joins model names with semicolons so order can be checked in one string.
     */
    private static String names(Vector<JalvoVoAppModel> list) {
        StringBuilder names = new StringBuilder();
        for (JalvoVoAppModel model : list) {
            names.append(model.getName()).append(';');
        }
        return names.toString();
    }

    // Rule: own package, links and stored packages are dropped; priority entries go first, the later one ahead.
    @Test
    public void parseFiltersAndPutsPriorityFirst() throws Exception {
        Utils.addOlalaPackageStorage(context, Collections.singletonList("com.example.stored"));
        JSONObject response = response(1, app(1, "com.example.a", "0"), app(2, "com.prisaren.photoeffect", "0"),
                app(3, "com.example.p1", "1"), app(4, "http://link.example/app", "0"),
                app(5, "com.example.stored", "0"), app(6, "com.example.b", "0"), app(7, "com.example.p2", "2"));
        Vector<JalvoVoAppModel> list = new Vector<>();
        Utils.parseListAdsModel(context, response, list);

        // Kept: 1 and 6 at priority 0, 3 at priority 1 and 7 at priority 2. Dropped: 2 is this
        // app's own package, 4 is a link and 5 is stored. 7 leads 3, then 1 and 6 follow in input
        // order.
        assertEquals("App 7;App 3;App 1;App 6;", names(list));
        // The three dropped entries are also taken out of the response's data array, leaving 4.
        assertEquals(4, response.getJSONArray("data").length());
    }

    // Rule: a success flag other than 1 parses nothing; a bad entry stops the parse but keeps the earlier ones.
    @Test
    public void parseStopsOnFlagOrBadEntry() throws Exception {
        Vector<JalvoVoAppModel> list = new Vector<>();
        // Success 0: nothing is parsed and the list stays empty.
        Utils.parseListAdsModel(context, response(0, app(1, "com.example.a", "0")), list);
        assertEquals(0, list.size());

        JSONObject response = response(1, app(1, "com.example.a", "0"), app(2, "com.example.b", "high"),
                app(3, "com.example.c", "0"));
        // Priority high stops the parse at entry 2. Entry 1 stays in the list and entry 3 is never
        // added.
        Utils.parseListAdsModel(context, response, list);
        assertEquals("App 1;", names(list));
        // An aborted parse leaves the data array with all three entries.
        assertEquals(3, response.getJSONArray("data").length());
    }

    // Rule: the stored-package list keeps the order of adds, and a removal takes out only that package.
    @Test
    public void storedPackagesAddAndRemove() {
        Utils.addOlalaPackageStorage(context, Arrays.asList("com.example.app", "com.example.app.pro"));
        Utils.addOlalaPackageStorage(context, Collections.singletonList("com.example.other"));
        // Separate add calls append in call order.
        assertArrayEquals(new String[]{"com.example.app", "com.example.app.pro", "com.example.other"},
                Utils.getOlalaPackageStorage(context));

        // Removing com.example.app leaves com.example.app.pro, so removal matches whole names, not
        // prefixes.
        Utils.removeOlalaPackageStorage(context, "com.example.app");
        assertArrayEquals(new String[]{"com.example.app.pro", "com.example.other"}, Utils.getOlalaPackageStorage(context));
        Utils.removeOlalaPackageStorage(context, "com.example.other");
        assertArrayEquals(new String[]{"com.example.app.pro"}, Utils.getOlalaPackageStorage(context));
    }

    // The screen's short and long side in landscape, and the EXIF rotation of a photo.
    @Test
    @Config(qualifiers = "land")
    public void screenSizeAndRotation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resetting the static width and height makes the calls below work them out for this
        // landscape screen rather than reuse earlier values.
        Utils.width = 0;
        Utils.height = 0;
        assertTrue(activity.getResources().getDisplayMetrics().widthPixels > activity.getResources().getDisplayMetrics().heightPixels);
        // In landscape, getWidthScreen returns the shorter side and getHeightScreen the longer
        // one.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, Utils.getWidthScreen(activity));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Utils.getHeightScreen(activity));

        File photo = Phone.writePhoto(new File(context.getCacheDir(), "turned.jpg"), 40, 20);
        // A newly written JPEG has no orientation tag and reads as 0 degrees.
        assertEquals(0, Utils.getCurrentRotationImage(photo.getPath()));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // After ORIENTATION_ROTATE_90 is written into the file's EXIF, the rotation reads 90.
        assertEquals(90, Utils.getCurrentRotationImage(photo.getPath()));
        // A missing file gives 0 rather than throwing.
        assertEquals(0, Utils.getCurrentRotationImage(new File(context.getCacheDir(), "missing.jpg").getPath()));
    }
}
