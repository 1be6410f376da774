// Stand-in for the Mintegral native-ad SDK: a load returns the number of plain ads asked (ad_num).
// The media view shows the ad's image: a plain coloured box.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends View {
    private Campaign campaign;

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
        setBackgroundColor(Color.rgb(251, 140, 0));
    }

    public Campaign getNativeAd() {
        return campaign;
    }
}
