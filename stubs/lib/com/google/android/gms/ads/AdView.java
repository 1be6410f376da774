// Stand-in for Google Mobile Ads: loads succeed and a shown ad completes at once (on the next main-looper turn).
// A banner shows as a plain "Ad" box of its size once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private int loads;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.rgb(93, 64, 55));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** How many times an ad was loaded into this view. */
    public int getLoads() {
        return loads;
    }

    public void loadAd(AdRequest request) {
        loads++;
        float d = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (adSize.height * d));
        setText("Ad " + adSize.width + "x" + adSize.height);
    }

    public void destroy() {
    }
}
