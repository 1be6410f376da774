package com.callarel.acehl.ad.nativead.mintegral

import android.view.View
import android.widget.TextView
import com.callarel.acehl.R
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Fills an AdMob native ad row (big or small layout; both hold the same ids).
 */
object AdmobAdBinder {
    fun bindView(adView: View, nativeAd: UnifiedNativeAd?) {
        nativeAd ?: return
        adView.findViewById<TextView>(R.id.mAdTitleTv).text = nativeAd.headline
        adView.findViewById<TextView>(R.id.mAdDescTv).text = nativeAd.body
        adView.findViewById<TextView>(R.id.mAdActionTv).text = nativeAd.callToAction
    }

    fun bindSmallView(adView: View, nativeAd: UnifiedNativeAd?) = bindView(adView, nativeAd)
}
