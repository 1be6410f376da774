// Stand-in for the IronSource mediation SDK under the renamed names the code calls: a rewarded video is always available and completes when shown.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.google.android.gms.ads.Ads;
import com.ironsource.mediationsdk.e.l;
import com.ironsource.mediationsdk.f.t;

public class x {
    public enum a_2 { REWARDED_VIDEO }

    private static t listener;
    private static boolean available;

    /** init */
    public static void a(Activity activity, String appKey, a_2... units) {
        available = true;
    }

    /** setRewardedVideoListener */
    public static void a(t rewardedVideoListener) {
        listener = rewardedVideoListener;
        if (available) Ads.later(() -> listener.b(true));
    }

    /** isRewardedVideoAvailable */
    public static boolean b() {
        return available;
    }

    /** showRewardedVideo */
    public static void a() {
        if (!available || listener == null) return;
        available = false;
        t shown = listener;
        Ads.later(() -> {
            shown.h();
            shown.a(new l());
            shown.i();
        });
    }
}
