// Stand-in for Google Mobile Ads: loads succeed and a shown ad completes at once (on the next main-looper turn).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class Ads {
    /** Runs on the main thread after the current work, as the SDK's callbacks do. */
    public static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
