// Stand-in for Google Mobile Ads: loads succeed and a shown ad completes at once (on the next main-looper turn).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
