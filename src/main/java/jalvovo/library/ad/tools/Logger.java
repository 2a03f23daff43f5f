/*
 * Thin wrapper over android.util.Log: each method forwards a tag and message at error, debug,
 * warning or info level only while the private static log flag is true, and nothing in this class
 * ever clears it. The Class overloads use the class's toString(), which is "class " plus the fully
 * qualified name, as the tag.
 */
package jalvovo.library.ad.tools;

import android.util.Log;

public class Logger {
    private static boolean log = true;

    public static void e(String key, String val) {
        if (log) {
            Log.e(key, val);
        }
    }

    public static void d(String key, String val) {
        if (log) {
            Log.d(key, val);
        }
    }

    public static void w(String key, String val) {
        if (log) {
            Log.w(key, val);
        }
    }

    public static void i(String key, String val) {
        if (log) {
            Log.i(key, val);
        }
    }

    public static void d(Class<?> key, String val) {
        if (log) {
            Log.d(key.toString(), val);
        }
    }

    public static void i(Class<?> key, String val) {
        if (log) {
            Log.i(key.toString(), val);
        }
    }

    public static void w(Class<?> key, String val) {
        if (log) {
            Log.w(key.toString(), val);
        }
    }

    public static void e(Class<?> key, String val) {
        if (log) {
            Log.e(key.toString(), val);
        }
    }
}
