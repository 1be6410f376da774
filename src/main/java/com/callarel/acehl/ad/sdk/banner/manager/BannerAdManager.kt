/*
 * Singleton that puts a fresh AdMob AdView into a container, remembers it, and keeps one
 * main-thread Handler timer that reloads every remembered banner. The two public show methods
 * differ only in ad size.
 */
package com.callarel.acehl.ad.sdk.banner.manager

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.callarel.acehl.a.AdUnitIds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Banners of the article page, reloaded every REFRESH_MS until cancelBannerTimer.
 */
class BannerAdManager private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val banners = ArrayList<AdView>()
    private val refresh = object : Runnable {
        override fun run() {
            banners.forEach { it.loadAd(AdRequest.Builder().build()) }
            // Reposting itself keeps the cycle going until removeCallbacks takes the pending run
            // away.
            handler.postDelayed(this, REFRESH_MS)
        }
    }

    fun showBannerAd(activity: Activity, container: FrameLayout) = show(activity, container, AdSize.BANNER)

    fun showBigBannerAd(activity: Activity, container: FrameLayout) = show(activity, container, AdSize.MEDIUM_RECTANGLE)

    private fun show(activity: Activity, container: FrameLayout, size: AdSize) {
        val banner = AdView(activity)
        banner.setAdSize(size)
        banner.adUnitId = AdUnitIds.bannerAdUnit
        container.removeAllViews()
        container.addView(banner)
        banner.loadAd(AdRequest.Builder().build())
        banners.add(banner)
        // Removing the pending run first keeps a single timer chain: showing at 0 s and again at
        // 10 s puts the next reload at 40 s.
        handler.removeCallbacks(refresh)
        handler.postDelayed(refresh, REFRESH_MS)
    }

    fun cancelBannerTimer() {
        handler.removeCallbacks(refresh)
        // The only place the banner list is emptied.
        banners.clear()
    }

    companion object {
        private const val REFRESH_MS = 30_000L
        private val instance = BannerAdManager()

        fun getInstance() = instance
    }
}
