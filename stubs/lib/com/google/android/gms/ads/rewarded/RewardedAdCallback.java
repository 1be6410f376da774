// Stand-in for Google Mobile Ads: loads succeed and a shown ad completes at once (on the next main-looper turn).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {}

    public void onUserEarnedReward(RewardItem reward) {}

    public void onRewardedAdFailedToShow(int errorCode) {}

    public void onRewardedAdClosed() {}
}
