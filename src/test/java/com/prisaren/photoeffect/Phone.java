package com.prisaren.photoeffect;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Debug;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.prisaren.photoeffect.utils.API;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests play of the phone: lets the main looper and background work (AsyncTask, Glide, threads) settle,
 * and writes photos as a camera or the media store would.
 */
public final class Phone {
    private Phone() {
    }

    /** Runs the main looper, waiting a little between rounds so background threads can post their results. */
    public static void settle() {
        // This is 20 rounds of 50 ms, about one second in all. The last idle() runs whatever
        // threads posted during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a JPEG photo of the given size: left half red, right half blue. */
    public static File writePhoto(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The integer half puts the extra column of an odd width on the blue side. For example,
        // width 5 gives red columns 0-1 and blue 2-4.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // The file must have a parent folder. getParentFile() returns null for a bare name.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // At quality 95 the JPEG colours come back close to red and blue but not exact, so
            // pixel checks need a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * FileProvider keeps its roots in a static cache that outlives a test, while each test has its own external
     * storage folder: a test that shares files through it starts with the cache empty.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reads FileProvider's private "sCache" by name. If the field is absent this throws
        // NoSuchFieldException instead of clearing anything.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Serves the given body as the promo-app list on loopback and points API.BASE_API_LIST_APP at it. */
    public static HttpServer servePromoAnswer(String body) throws IOException {
        // Port 0 lets the system choose a free port. A backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body. A length of 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        // The port is read from the bound address, so the URL always matches this server.
        API.BASE_API_LIST_APP = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return http;
    }

    /** The phone's native heap, which the vote dialogs' feedback mail reports (Robolectric's is 0). */
    @Implements(Debug.class)
    public static class NativeHeap extends ShadowDebug {
        @Implementation
        protected static long getNativeHeapSize() {
            // 64L << 20 is 64 MiB of heap, with 16 MiB of it free below.
            return 64L << 20;
        }

        @Implementation
        protected static long getNativeHeapFreeSize() {
            return 16L << 20;
        }
    }
}
