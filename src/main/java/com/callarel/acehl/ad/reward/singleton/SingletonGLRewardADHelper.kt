/*
 * Shows a rewarded video from whichever of the Admob, IronSource and Unity helpers has one ready.
 * The helpers and the ready list live in the companion and are shared by every instance.
 * preloadAds creates each helper once and restarts its loader on every call. showReward then picks
 * one ready helper at random, or shows a toast when none is ready, and it finds none ready if
 * preloadAds never ran.
 */
package com.callarel.acehl.ad.reward.singleton

import android.app.Activity
import com.callarel.acehl.R
import com.callarel.acehl.ad.reward.AdmobRewardHelper
import com.callarel.acehl.ad.reward.IronSourceRewardHelper
import com.callarel.acehl.ad.reward.UnityRewardHelper
import com.callarel.acehl.ad.base.BaseSubADHelper
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.Toaster
import kotlin.random.Random

/**
 * desc   : 单独将 gl 的激励视频分装成工具
 */

class SingletonGLRewardADHelper {

    private var listener: RewardHelper? = null
    private var closeListener: CloseCallback? = null

    /**
     * Replaces any earlier listener; the close callback in showReward reads this field when the ad
     * finishes, so the listener set last by then is the one called.
     */
    fun setCloseListener(listener: CloseCallback) {
        this.closeListener = listener
    }


    companion object {

        private var admobReward: AdmobRewardHelper? = null
        private var ironSourceReward: IronSourceRewardHelper? = null
        private var unityReward: UnityRewardHelper? = null

        private val readyToShowRewardList = ArrayList<BaseSubADHelper>()

        /**
         * Created on first access under a lock, giving one shared instance.
         */
        val INSTANCE: SingletonGLRewardADHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SingletonGLRewardADHelper() }

        fun preloadAds(activity: Activity) {
            LogUtil.log("SingletonGLRewardADHelper --> load admob reward")
            // let {} yields Unit, so run executes only when the helper is null: each helper is
            // created once and reused, while initAdLoader runs on every call.
            admobReward?.let {} ?: kotlin.run { admobReward = AdmobRewardHelper() }
            admobReward?.initAdLoader(activity)

            LogUtil.log("SingletonGLRewardADHelper --> load ironSource reward")
            ironSourceReward?.let {} ?: kotlin.run { ironSourceReward = IronSourceRewardHelper() }
            ironSourceReward?.initAdLoader(activity)

            LogUtil.log("SingletonGLRewardADHelper --> load unity reward")
            unityReward?.let {} ?: kotlin.run { unityReward = UnityRewardHelper() }
            unityReward?.initAdLoader(activity)
        }
    }


    // 将已就绪的激励视频放进容器，随机取一个展示
    fun showReward(activity: Activity) {
        // Each ready helper is added once, in the order Admob, IronSource, Unity; with Admob and
        // Unity ready the list holds two and the random index is 0 or 1.
        if (admobReward != null && admobReward!!.ready) {
            LogUtil.log("SingletonGLRewardADHelper --> admob reward is ready to show")
            readyToShowRewardList.add(admobReward!!)
        }

        if (ironSourceReward != null && ironSourceReward!!.ready) {
            LogUtil.log("SingletonGLRewardADHelper --> ironSource reward is ready to show")
            readyToShowRewardList.add(ironSourceReward!!)
        }

        if (unityReward != null && unityReward!!.ready) {
            LogUtil.log("SingletonGLRewardADHelper --> unity reward is ready to show")
            readyToShowRewardList.add(unityReward!!)
        }

        if (!readyToShowRewardList.isEmpty()) {
            // One ready helper is picked uniformly at random. The list is emptied after showing, so
            // the next call starts from the helpers ready then.
            val randomIndex = Random.nextInt(readyToShowRewardList.size)
            val subHelper = readyToShowRewardList[randomIndex]
            subHelper.showAd(activity)
            subHelper.setRewardAdCloseListener {
                when (it) {
                    subHelper.rewardADFinishStatusSkiped -> listener
                    // A completed ad is forwarded to the current close listener.
                    subHelper.rewardADFinishStatusComplete -> closeListener?.onClosed()
                }
            }
            readyToShowRewardList.clear()
        } else {
            // Nothing was shown, so no close callback follows for this call.
            Toaster.showNormalToast(R.string.ad_no_more)
        }
    }

    interface CloseCallback {
        fun onClosed()
    }


    interface RewardHelper
}
