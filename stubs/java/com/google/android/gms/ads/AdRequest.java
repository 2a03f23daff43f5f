package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads AdRequest. The ad network is never reached: every load
 * made with a request ends in onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Reports "no fill" to the listener, if any, on the main thread. */
    static void reportNoFill(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            // Ignores the id, which the SDK uses to serve test ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
