// Stand-in for Unity Ads: ready once initialized; a shown ad finishes completed.
package com.unity3d.ads;

import android.app.Activity;

import com.google.android.gms.ads.Ads;

/**
 * No ad is played: show reports start and a COMPLETED finish for rewardedVideo straight away.
 */
public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        Ads.later(() -> {
            ready = true;
            listener.onUnityAdsReady("rewardedVideo");
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready || listener == null) return;
        ready = false;
        IUnityAdsListener shown = listener;
        Ads.later(() -> {
            shown.onUnityAdsStart("rewardedVideo");
            shown.onUnityAdsFinish("rewardedVideo", FinishState.COMPLETED);
        });
    }
}
