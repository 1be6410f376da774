/*
 * Loads and shows one AdMob rewarded ad at a time, and writes its results into the state inherited
 * from BaseSubADHelper: mFailNum, ready, adFinishStatus and mCompositeDisposable. initAdLoader
 * creates the RewardedAd if it is absent and starts a load that reports to
 * AdmobRewardLoadCallback. A failed load drops the ad, raises mFailNum and calls initAdLoader
 * again, so loads repeat until mFailNum exceeds FAIL_COUNT, when a timed retry takes over. showAd
 * acts only when the ad reports isLoaded; AdmobRewardCallback then reports a reward, skip or
 * error, drops the ad and reloads.
 */
package com.callarel.acehl.ad.reward

import io.reactivex.functions.Consumer
import io.reactivex.Flowable
import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.callarel.acehl.ad.base.BaseSubADHelper
import com.callarel.acehl.a.AdUnitIds
import com.callarel.acehl.util.LogUtil
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class AdmobRewardHelper : BaseSubADHelper() {

    /**
     * Null until initAdLoader builds it, and set back to null by clearAd after a load failure, a
     * show failure or a close, so the next initAdLoader builds a fresh RewardedAd.
     */
    private var rewardedAd: RewardedAd? = null

    //rewardLoadCallback
    private var loadCallback: AdmobRewardLoadCallback? = null

    //rewardCallbakc
    private var rewardCallback: AdmobRewardCallback? = null


    companion object {

        /**
         * drop the rewarded ad
         */
        fun clearAd(helper: AdmobRewardHelper) {
            // Only the reference is dropped; the next initAdLoader sees null and creates a new
            // RewardedAd before loading.
            helper.rewardedAd = null
        }
    }

    /**
     * The failure check is strict: if FAIL_COUNT were 3, failures 1 through 3 would each reload at
     * once, and only a count of 4 would schedule the delayed retry.
     */
    override fun initAdLoader(activity: Activity) {
        //check fail num
        if (mFailNum > FAIL_COUNT) {
            //too many failures: wait DELAY_TIME seconds on the main thread, then reset and retry
            val delayDisposable =
                    Flowable.just(0)
                            .delay(DELAY_TIME, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Any> {
                                // Reset before the retry, so the nested initAdLoader passes the
                                // check and loads instead of scheduling another delay.
                                mFailNum = 0
                                LogUtil.log("AdmobRewardADHelper --> admob rewardAd delay finish")
                                initAdLoader(activity)
                            })
            // Created lazily; each pending retry is added here, so disposing the composite cancels
            // it.
            if (mCompositeDisposable == null) {
                mCompositeDisposable = CompositeDisposable()
            }
            mCompositeDisposable?.add(delayDisposable)
            LogUtil.log("AdmobRewardADHelper --> admob rewardAd delay ")
            return
        }

        if (rewardedAd == null) {
            rewardedAd = RewardedAd(activity, AdUnitIds.rewardAdUnit)
        }

        if (loadCallback == null) {
            // Built once and reused; it retries on the activity of the latest call.
            loadCallback = AdmobRewardLoadCallback(this@AdmobRewardHelper, activity)
        }
        // Refreshed even when the callback already exists, so a reload after a failure uses this
        // activity rather than the one the callback was built with.
        loadCallback?.activity = WeakReference(activity)
        rewardedAd?.loadAd(AdRequest.Builder().build(), loadCallback)
        LogUtil.log("AdmobRewardADHelper --> admob rewardAd init")
    }


    override fun showAd(activity: Activity) {
        // isLoaded is false both while a load is pending and after clearAd has nulled the ad; in
        // either case the call does nothing and the caller gets no signal.
        if (this.rewardedAd?.isLoaded == true) {
            LogUtil.log("SingletonGLRewardADHelper --> admob reward showing")
            if (rewardCallback == null) {
                rewardCallback = AdmobRewardCallback(this@AdmobRewardHelper, activity)
            }
            rewardCallback?.activity = WeakReference(activity)
            rewardedAd?.show(activity, rewardCallback)
        }
    }

    /**
     * admob loadrewardcallback
     */
    class AdmobRewardLoadCallback(private val outer: AdmobRewardHelper, activity: Activity) : RewardedAdLoadCallback() {
        // Held weakly, so the shared helper keeps no finished activity.
        var activity = WeakReference(activity)

        /**
         * The error is reported, the ad dropped and mFailNum raised before the reload, so the
         * reload sees the new count; if the activity has been collected, no reload happens until
         * initAdLoader is called again.
         */
        override fun onRewardedAdFailedToLoad(errorCode: Int) {
            //广告出错
            outer.adShowError(errorCode, "GLADFromAdMob")
            clearAd(outer)
            // 没显示成功, fail次数 +1
            outer.mFailNum++
            //reload after fail
            activity.get()?.let { outer.initAdLoader(it) }

            LogUtil.log("SingletonGLRewardADHelper --> admob load fail : errorCode --> " + errorCode)

        }

        override fun onRewardedAdLoaded() {
            //load success , fail num will reset
            outer.mFailNum = 0
            //广告准备OK
            outer.ready = true
        }
    }

    /**
     * admob rewardCallback
     */
    class AdmobRewardCallback(private val outer: AdmobRewardHelper, activity: Activity) : RewardedAdCallback() {
        // Held weakly, so the shared helper keeps no finished activity.
        var activity = WeakReference(activity)

        override fun onRewardedAdOpened() {
            super.onRewardedAdOpened()
        }

        override fun onUserEarnedReward(reward: RewardItem) {
            //奖励给用户
            outer.adDidCloseWithFinishStatus(outer.rewardADFinishStatusComplete, "GLADFromAdMob")
            super.onUserEarnedReward(reward)
        }

        override fun onRewardedAdFailedToShow(errorCode: Int) {
            //广告出错
            outer.adShowError(errorCode, "GLADFromAdMob")
            // Unlike a failed load, a failed show does not raise mFailNum, so this reload is never
            // delayed.
            clearAd(outer)
            //reload
            activity.get()?.let { outer.initAdLoader(it) }
            super.onRewardedAdFailedToShow(errorCode)
        }

        override fun onRewardedAdClosed() {
            //广告关闭
            if (outer.adFinishStatus == null
                            && outer.adFinishStatus != outer.rewardADFinishStatusComplete) {
                outer.adDidCloseWithFinishStatus(outer.rewardADFinishStatusSkiped, "GLADFromAdMob")
            }
            // ready is cleared and the ad dropped before the close listener is told, so a listener
            // that calls showAd straight away finds nothing loaded.
            outer.ready = false
            clearAd(outer)
            // The close listener is called only when a finish status exists; while adFinishStatus
            // is null it hears nothing.
            outer.adFinishStatus?.let {
                outer.mAdCloseListener?.rewardAdClosed(it)
            }
            //after ad has closed , don't count fail num , just reload
            activity.get()?.let { outer.initAdLoader(it) }
            super.onRewardedAdClosed()

        }
    }
}
