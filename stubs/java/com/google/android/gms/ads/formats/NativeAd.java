package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for the Google Mobile Ads NativeAd: only its Image type. No ad is ever delivered.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
