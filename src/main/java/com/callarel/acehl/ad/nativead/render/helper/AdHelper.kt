/*
 * Keeps one pool of Mintegral campaigns per placement and hands them out as GLNativeADModel
 * wrappers, loading more whenever a pool can't cover a request. A campaign that is handed out
 * leaves its pool, so each one is served once, and leftovers wait for the next request. The
 * getters give list code its binders: AdMob and Facebook share one object for big and small rows,
 * while Mintegral has a separate kept helper for each size.
 */
package com.callarel.acehl.ad.nativead.render.helper

import com.callarel.acehl.ad.admodel.GLNativeADModel
import com.callarel.acehl.ad.nativead.mintegral.AdmobAdBinder
import com.callarel.acehl.ad.nativead.mintegral.FacebookAdBinder
import com.callarel.acehl.ad.nativead.mintegral.MintegralNativeAdHelper
import com.mintegral.msdk.out.Campaign

/**
 * The native ads of the lists: placement 101 the big ones, 102 the small ones; and the helpers
 * that bind each network's ad into its row.
 */
object AdHelper {
    private const val SMALL_PLACEMENT = 102
    private val pools = HashMap<Int, ArrayList<Campaign>>()
    private val bigHelper = MintegralNativeAdHelper()
    private val smallHelper = MintegralNativeAdHelper()

    /**
     * count ads of the placement, loading more while the pool is short.
     */
    fun getNativeAds(placement: Int, count: Int): ArrayList<GLNativeADModel> {
        val pool = pools.getOrPut(placement) { ArrayList() }
        // A round that leaves the pool size unchanged ends the loop, so an empty or failed load
        // can't spin forever.
        while (pool.size < count) {
            val before = pool.size
            MintegralNativeAdHelper().apply {
                setAdLoadListener(object : MintegralNativeAdHelper.AdLoadListener {
                    override fun onAdsLoaded(list: List<Campaign>?) {
                        list?.let { pool.addAll(it) }
                    }
                })
                loadAd(if (placement == SMALL_PLACEMENT) "147378" else "147377")
            }
            if (pool.size == before) break
        }
        val ads = ArrayList<GLNativeADModel>()
        // Takes from the front up to count: with count 3 and a pool of 5, three are returned and
        // two stay pooled.
        while (ads.size < count && pool.isNotEmpty()) ads.add(GLNativeADModel("GLADFromMintegral", pool.removeAt(0)))
        return ads
    }

    fun getAdmobBigHelper(): AdmobAdBinder? = AdmobAdBinder

    fun getFacebookBigHelper(): FacebookAdBinder? = FacebookAdBinder

    fun getMintegralBigHelper(): MintegralNativeAdHelper? = bigHelper

    fun getAdmobSmallHelper(): AdmobAdBinder? = AdmobAdBinder

    fun getFacebookSmallHelper(): FacebookAdBinder? = FacebookAdBinder

    fun getMintegralSmallHelper(): MintegralNativeAdHelper? = smallHelper
}
