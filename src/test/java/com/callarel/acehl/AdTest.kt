/*
 * Checks the ad managers against a Robolectric activity. Rewarded and interstitial ads must toast
 * the no-ad message until they are preloaded, native ads must come in the count asked for and bind
 * into their row layouts, and a banner must load into its container. Each test starts from cleared
 * ad state, and toasts are counted through ShadowToast to tell a no-ad fallback from a real show.
 */
package com.callarel.acehl

import android.app.Activity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.callarel.acehl.ad.interad.singleton.InterADManager
import com.callarel.acehl.ad.nativead.render.helper.AdHelper
import com.callarel.acehl.ad.reward.singleton.SingletonGLRewardADHelper
import com.callarel.acehl.ad.sdk.banner.manager.BannerAdManager
import com.callarel.acehl.ad.sdk.nativeads.manager.NativeAdManager
import com.google.android.gms.ads.AdView
import com.mintegral.msdk.out.Campaign
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(AppRunner::class)
class AdTest : AppTest() {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val noAd = "No ad available right now"

    /** Other tests preload the ads; these start with none loaded, as the app does. */
    @org.junit.Before
    fun forgetLoadedAds() {
        // These fields are static, hence written with a null receiver; setting isAccessible lets
        // the write through even if a field is private.
        mapOf(SingletonGLRewardADHelper::class.java to listOf("admobReward", "ironSourceReward", "unityReward"),
            InterADManager::class.java to listOf("admobHelper")).forEach { (type, fields) ->
            fields.forEach { type.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        }
    }

    @Test
    fun aRewardedAdCompletesOnceAfterItsPreload() {
        var closed = 0
        SingletonGLRewardADHelper.INSTANCE.setCloseListener(object : SingletonGLRewardADHelper.CloseCallback {
            override fun onClosed() {
                closed++
            }
        })
        // Before any preload there is no ad, so the fallback toast appears.
        SingletonGLRewardADHelper.INSTANCE.showReward(activity)
        assertEquals(noAd, toastText())
        SingletonGLRewardADHelper.preloadAds(activity)
        idle()
        // After the preload, two shows in a row must each fire the close callback and add no
        // further toast.
        repeat(2) {
            SingletonGLRewardADHelper.INSTANCE.showReward(activity)
            idle()
        }
        assertEquals(2, closed)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun theInterstitialShowsOnceLoaded() {
        InterADManager.preloadInterAd(activity)
        // Asked before the pending load has run, so it still toasts no ad; after idle(), the
        // second show adds no toast.
        InterADManager.INSTANCE.showInterAd(activity)
        assertEquals(noAd, toastText())
        idle()
        InterADManager.INSTANCE.showInterAd(activity)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun nativeAdsComeInTheNumberAskedAndBindIntoTheirRows() {
        val big = AdHelper.getNativeAds(101, 7)
        assertEquals(7, big.size)
        val row = LayoutInflater.from(activity).inflate(R.layout.layout_mtg_native_big_item, null)
        // The seventh model's campaign is bound, and its app name must reach the name view.
        AdHelper.getMintegralBigHelper()!!.bindView(row, big[6].ad as Campaign)
        assertEquals((big[6].ad as Campaign).appName, row.findViewById<TextView>(R.id.mtg_name_tv).text.toString())
        val small = NativeAdManager.getInstance().getGLNativeADModels(102, 2)
        assertEquals(2, small.size)
        val smallRow = LayoutInflater.from(activity).inflate(R.layout.layout_mtg_native_small_item, null)
        AdHelper.getMintegralSmallHelper()!!.bindSmallView(smallRow, small[0].ad as Campaign)
        // After binding, the small row's action view is expected to read Install.
        assertEquals("Install", smallRow.findViewById<TextView>(R.id.mSmallMtgGetTv).text.toString())
    }

    @Test
    fun bannersLoadIntoTheirContainers() {
        val container = FrameLayout(activity)
        BannerAdManager.getInstance().showBannerAd(activity, container)
        // The banner's AdView must be the container's first child and must have been loaded once.
        assertEquals(1, (container.getChildAt(0) as AdView).loads)
        // Stops the manager's banner timer so that it does not run past the test.
        BannerAdManager.getInstance().cancelBannerTimer()
    }
}
