// Stand-in for Google Mobile Ads: loads succeed and a shown ad completes at once (on the next main-looper turn).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdOpened() {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}

    public void onAdClicked() {}
}
