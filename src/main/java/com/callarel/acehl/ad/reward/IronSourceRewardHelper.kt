/*
 * Drives IronSource rewarded video through the same BaseSubADHelper state that the other reward
 * helpers use. initAdLoader either schedules a delayed retry when mFailNum exceeds FAIL_COUNT, or
 * initialises the SDK for rewarded video and registers one IronSourceRewardListener. The SDK
 * reports availability, reward, close and show failure to that listener. The listener updates
 * ready, mFailNum and the finish status, and calls initAdLoader again after a close or a failed
 * show. showAd plays only when the SDK says a video is available.
 */
package com.callarel.acehl.ad.reward

import io.reactivex.functions.Consumer
import io.reactivex.Flowable
import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.callarel.acehl.ad.base.BaseSubADHelper
import com.callarel.acehl.util.LogUtil
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class IronSourceRewardHelper : BaseSubADHelper() {

    private var listener: IronSourceRewardListener? = null

    /**
     * If FAIL_COUNT were 3, a count of 4 from failed shows would delay the next init by DELAY_TIME
     * seconds instead of running it.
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
                                // Cleared before the retry, so the nested call initialises instead
                                // of waiting again.
                                mFailNum = 0
                                LogUtil.log("IronSourceRewardADHelper --> admob rewardAd delay finish")
                                initAdLoader(activity)
                            })
            if (mCompositeDisposable == null) {
                mCompositeDisposable = CompositeDisposable()
            }
            // Keeping the subscription in the composite lets disposing the composite cancel a
            // pending retry.
            mCompositeDisposable?.add(delayDisposable)
            LogUtil.log("IronSourceRewardADHelper --> admob rewardAd delay ")
            return
        }

            // Runs on every pass, including the reload after each close or failed show; nothing
            // records that init has already run.
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO)
            if (listener == null) {
                listener = IronSourceRewardListener(this@IronSourceRewardHelper, activity)
            }
            listener?.activity = WeakReference(activity)
            // Re-registered on each pass with the same listener object, so only its weak activity
            // changes.
            IronSource.setRewardedVideoListener(listener)

        LogUtil.log("IronSourceRewardADHelper --> admob rewardAd init")
    }

    override fun showAd(activity: Activity) {
        // The SDK is asked directly instead of reading ready, although
        // onRewardedVideoAvailabilityChanged keeps ready in step with it.
        if (IronSource.isRewardedVideoAvailable()) {
            LogUtil.log("SingletonGLRewardADHelper --> ironSource reward showing")
            listener?.activity = WeakReference(activity)
            IronSource.showRewardedVideo()
        }
    }

    /**
     * ironSource listener
     */
    class IronSourceRewardListener(private val outer: IronSourceRewardHelper, activity: Activity) : RewardedVideoListener {
        // Held weakly, so the shared helper keeps no finished activity; it reloads on the activity
        // of the latest call or show.
        var activity = WeakReference(activity)
        override fun onRewardedVideoAdClosed() {
            //广告关闭
            if (outer.adFinishStatus == null
                            && outer.adFinishStatus != outer.rewardADFinishStatusComplete) {
                outer.adDidCloseWithFinishStatus(outer.rewardADFinishStatusSkiped, "GLADFromIronSource")
            }
            // No ad object is dropped here, because the SDK holds the video; only ready is cleared
            // before the close listener is told.
            outer.ready = false
            outer.adFinishStatus?.let {
                outer.mAdCloseListener?.rewardAdClosed(it)
            }
            //after ad has closed , don't count fail num , just reload
            activity.get()?.let { outer.initAdLoader(it) }
        }

        override fun onRewardedVideoAdRewarded(placement: Placement) {
            // Records completion only; the close listener hears of it later, in
            // onRewardedVideoAdClosed, which reads adFinishStatus.
            outer.adDidCloseWithFinishStatus(outer.rewardADFinishStatusComplete, "GLADFromIronSource")
        }

        override fun onRewardedVideoAdOpened() {

        }

        override fun onRewardedVideoAdClicked(placement: Placement) {
        }

        override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
            //广告出错
            if (error != null) {
                outer.adShowError(error.errorCode, "GLADFromIronSource")
                LogUtil.log("SingletonGLRewardADHelper --> ironsource reward show fail , errorCode : ${error.errorCode} and errorMsg: ${error.errorMessage}")
            }
            // mFailNum rises even when error is null, so repeated show failures can push the next
            // initAdLoader into the delayed retry.
            outer.mFailNum++
            //reload after fail
            activity.get()?.let { outer.initAdLoader(it) }
        }

        /**
         * ready follows availability; only true resets mFailNum.
         */
        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            //广告准备OK
            outer.ready = available
            if (available) {
                //load success , fail num will reset
                outer.mFailNum = 0
            }
        }
    }
}
