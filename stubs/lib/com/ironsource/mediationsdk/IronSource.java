// Stand-in for the IronSource mediation SDK: a rewarded video is always available and completes when shown.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.google.android.gms.ads.Ads;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO }

    private static RewardedVideoListener listener;
    private static boolean available;

    /**
     * The app key and units are ignored here, whereas the SDK loads videos over the network before
     * reporting them available.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        available = true;
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
        if (available) Ads.later(() -> listener.onRewardedVideoAvailabilityChanged(true));
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo() {
        if (!available || listener == null) return;
        available = false;
        RewardedVideoListener shown = listener;
        Ads.later(() -> {
            shown.onRewardedVideoAdOpened();
            shown.onRewardedVideoAdRewarded(new Placement());
            shown.onRewardedVideoAdClosed();
        });
    }
}
