package com.callarel.acehl.ad.nativead.mintegral

import android.view.View
import android.widget.TextView
import com.callarel.acehl.R
import com.facebook.ads.NativeAd

/**
 * Fills a Facebook native ad row (big or small layout; both hold the same ids).
 */
object FacebookAdBinder {
    fun bindView(adView: View, nativeAd: NativeAd) {
        adView.findViewById<TextView>(R.id.mAdTitleTv).text = nativeAd.adHeadline
        adView.findViewById<TextView>(R.id.mAdDescTv).text = nativeAd.adBodyText
        adView.findViewById<TextView>(R.id.mAdActionTv).text = nativeAd.adCallToAction
    }

    fun bindSmallView(adView: View, nativeAd: NativeAd) = bindView(adView, nativeAd)
}
