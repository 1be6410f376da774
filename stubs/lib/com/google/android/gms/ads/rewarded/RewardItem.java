// Stand-in for Google Mobile Ads: loads succeed and a shown ad completes at once (on the next main-looper turn).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public String getType() {
        return "coins";
    }

    public int getAmount() {
        return 1;
    }
}
