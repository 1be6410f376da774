// Stand-in for the Mintegral native-ad SDK: a load returns the number of plain ads asked (ad_num).
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    /** A 1x1 blue PNG: the ads' icon. */
    private static final String ICON = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mNQnPYZAAKGAauBfkapAAAAAElFTkSuQmCC";
    private static int served;

    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ads arrive synchronously inside load, before it returns, unlike the SDK, which reports
     * onAdLoaded later after a network fetch.
     */
    public boolean load() {
        Object num = properties.get("ad_num");
        int count = num instanceof Integer ? (Integer) num : 1;
        List<Campaign> campaigns = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            served++;
            campaigns.add(new Campaign("Sponsored app " + served, "A plain placeholder ad", ICON, "Install"));
        }
        if (listener != null) listener.onAdLoaded(campaigns, 0);
        return true;
    }

    /** Clicks on the ad's view report to the listener. */
    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClick(campaign);
        });
    }
}
