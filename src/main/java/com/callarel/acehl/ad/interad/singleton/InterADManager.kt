/*
 * Keeps one AdMob interstitial helper in the companion and shows its ad on request. preloadInterAd
 * must run first, because it creates the helper and starts the load. Until then showInterAd finds
 * no helper and shows nothing.
 */
package com.callarel.acehl.ad.interad.singleton

import android.app.Activity
import com.callarel.acehl.R
import com.callarel.acehl.ad.base.BaseSubADHelper
import com.callarel.acehl.ad.interad.admob.AdmobInterstitialHelper
import com.callarel.acehl.util.Toaster

class InterADManager private constructor(){
    private var managerHandle: ManagerHandle? = null

    companion object{
        val INSTANCE:InterADManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            InterADManager()
        }
        @JvmStatic
        private var admobHelper:AdmobInterstitialHelper ?=null
        @JvmStatic
        private val readyHelpers = mutableListOf<BaseSubADHelper>()

        fun preloadInterAd(activity:Activity){
            getAdmobHelper()?.initAdLoader(activity)
        }
        private fun getAdmobHelper():AdmobInterstitialHelper?{
            admobHelper ?: AdmobInterstitialHelper().let {
                admobHelper = it
            }
            return admobHelper
        }
    }

    fun showInterAd(activity: Activity){
        admobHelper?.let {
            // A helper that exists but has not finished loading shows a toast and stops here.
            if (!it.ready){
                Toaster.showNormalToast(R.string.ad_no_more)
                return
            }
            // The list is shared through the companion. Each call that passes the ready check adds
            // the helper here and then removes index 0 after showing it, so the list holds at most
            // one entry.
            readyHelpers.add(it)
        }
        if (readyHelpers.isNotEmpty()){
            readyHelpers[0].apply {
                showAd(activity)
                setRewardAdCloseListener(object : BaseSubADHelper.RewardAdCloseListener{
                    override fun rewardAdClosed(rewardAllTime: Int) {
                        managerHandle
                    }
                })
            }
            readyHelpers.removeAt(0)
        }
    }

    interface ManagerHandle

}
