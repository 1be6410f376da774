/*
 * Runs Unity Ads rewarded video on the shared BaseSubADHelper state. initAdLoader schedules a
 * delayed retry once mFailNum exceeds FAIL_COUNT; otherwise it builds the single UnityAdsListener
 * if needed and initialises the SDK with it. The listener sets ready when an ad is ready, maps the
 * finish state to a complete or skipped status and tells the close listener, and counts errors.
 * After a finish or an error it calls initAdLoader again on its weakly held activity.
 */
package com.callarel.acehl.ad.reward

import io.reactivex.functions.Consumer
import io.reactivex.Flowable
import android.app.Activity
import com.callarel.acehl.ad.base.BaseSubADHelper
import com.callarel.acehl.util.LogUtil
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.FinishState
import com.unity3d.ads.UnityAds.UnityAdsError
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class UnityRewardHelper : BaseSubADHelper() {

    private var unityListener: UnityAdsListener? = null

    override fun initAdLoader(activity: Activity) {
        //too many failures: wait DELAY_TIME seconds on the main thread, then reset and retry
        if (mFailNum > FAIL_COUNT) {
            val delayDisposable =
                    Flowable.just(0)
                            .delay(DELAY_TIME, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Any> {
                                // Reset first, so the nested initAdLoader initialises instead of
                                // delaying again.
                                mFailNum = 0
                                LogUtil.log("UnityRewardADHelper --> admob rewardAd delay finish")
                                initAdLoader(activity)
                            })
            if (mCompositeDisposable == null) {
                mCompositeDisposable = CompositeDisposable()
            }
            // Kept in the composite so that disposing the composite cancels a pending retry.
            mCompositeDisposable?.add(delayDisposable)
            LogUtil.log("UnityRewardADHelper --> admob rewardAd delay ")
            return
        }

        // Built once; it reloads on the activity of the latest call or show.
        if (unityListener == null) {
            unityListener = UnityAdsListener(this@UnityRewardHelper, activity)
        }
        unityListener?.activity = WeakReference(activity)

        // Initialisation runs again on each reload, with the same listener object every time.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", unityListener)

        LogUtil.log("UnityRewardADHelper --> admob rewardAd init")

    }


    override fun showAd(activity: Activity) {
        // The SDK's own readiness check decides; the ready field is not consulted.
        if (UnityAds.isReady()) {
            LogUtil.log("SingletonGLRewardADHelper --> unity reward showing")
            unityListener?.activity = WeakReference(activity)
            UnityAds.show(activity)
        }
    }


    /**
     * unityAds listener
     */
    class UnityAdsListener(private val outer: UnityRewardHelper, activity: Activity) : IUnityAdsListener {
        // Held weakly, so the shared helper keeps no finished activity.
        var activity = WeakReference(activity)

        /**
         * Any placementId clears the failure count; it is not checked.
         */
        override fun onUnityAdsReady(placementId: String?) {
            //广告准备OK
            //load success , fail num will reset
            outer.mFailNum = 0
            outer.ready = true
        }

        override fun onUnityAdsStart(placementId: String?) {

        }

        override fun onUnityAdsFinish(placementId: String?, finishState: FinishState?) {

            // A null finish state, or one other than SKIPPED or COMPLETED, records no status, so
            // the close listener is told only if adFinishStatus was already set.
            if (finishState == FinishState.SKIPPED) {
                outer.adDidCloseWithFinishStatus(outer.rewardADFinishStatusSkiped, "GLADFromUnity")
            }
            if (finishState == FinishState.COMPLETED) {
                outer.adDidCloseWithFinishStatus(outer.rewardADFinishStatusComplete, "GLADFromUnity")
            }
            outer.ready = false
            outer.adFinishStatus?.let {
                outer.mAdCloseListener?.rewardAdClosed(it)
            }
            //after ad has closed , don't count fail num , just reload
            activity.get()?.let { outer.initAdLoader(it) }
        }

        override fun onUnityAdsError(unityAdsError: UnityAdsError?, placementId: String?) {
            //广告出错
            unityAdsError?.let {
                // The enum ordinal is passed as the error code, so the number depends on the order
                // in which UnityAdsError declares its values.
                outer.adShowError(it.ordinal, "GLADFromUnity")
                LogUtil.log("SingletonGLRewardADHelper --> unity load fail : errorCode --> " + unityAdsError.ordinal)
            }
            // 没显示成功, fail次数 +1
            outer.mFailNum++
            //reload after fail
            activity.get()?.let { outer.initAdLoader(it) }
        }
    }

}
