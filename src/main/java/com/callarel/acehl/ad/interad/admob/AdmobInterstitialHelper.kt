/*
 * Loads and shows one AdMob interstitial at a time, and loads a new one after every close or
 * failed load. initAdLoader builds the ad and its listener when they are missing, attaches them
 * and starts a load. The inner listener reports the result back through ready and mFailNum, which
 * come from BaseSubADHelper. Failed loads retry at once until mFailNum passes FAIL_COUNT, after
 * which a delayed Rx timer resets the count and tries again. showAd only shows an ad that has
 * finished loading.
 */
package com.callarel.acehl.ad.interad.admob

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Flowable
import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.callarel.acehl.a.AdUnitIds
import com.callarel.acehl.ad.base.BaseSubADHelper
import com.callarel.acehl.util.LogUtil
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class AdmobInterstitialHelper : BaseSubADHelper() {

    private var interstitialAd:InterstitialAd? = null
    private var adListener:AdListener? = null

    override fun initAdLoader(activity: Activity) {
        if (mFailNum <= FAIL_COUNT){
            // A new ad object is built only when the field is null, which is on the first call and
            // after a failed load or a close.
            interstitialAd ?: InterstitialAd(activity).let {
                interstitialAd = it
                it.adUnitId = AdUnitIds.splashAdUnit
            }
            adListener ?: AdmobInterstitialListener(activity).let {
                adListener = it
            }
            interstitialAd?.adListener = adListener
            interstitialAd?.loadAd(AdRequest.Builder().build())
            LogUtil.log("AdmobInterPageADHelper --> admob InterPage init")
            return
        }
        // Past the limit the retry waits. For example, with FAIL_COUNT 2, the load that fails at
        // mFailNum 2 raises it to 3, so this branch waits DELAY_TIME seconds, resets the count on
        // the main thread and calls initAdLoader again.
        val disposable = Flowable.just(0)
                .delay(DELAY_TIME, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mFailNum = 0
                    LogUtil.log("AdmobInterPageADHelper --> admob InterPage delay finish")
                    initAdLoader(activity)
                })
        // The composite is created lazily, on the first delayed retry.
        if (mCompositeDisposable == null)
            mCompositeDisposable = CompositeDisposable()
        mCompositeDisposable?.add(disposable)
        LogUtil.log("AdmobInterPageADHelper --> admob InterPage delay ")
    }

    override fun showAd(activity: Activity) {
        interstitialAd?.let {
            // If nothing has loaded yet, the call does nothing and shows no message.
            if (it.isLoaded){
                it.show()
                LogUtil.log("AdmobInterPageADHelper --> admob InterPage show")
            }
        }
    }

    private inner class AdmobInterstitialListener(private val activity: Activity):AdListener(){

        override fun onAdLoaded() {
            LogUtil.log("AdmobInterPageADHelper --> admob InterPage load success")
            mFailNum = 0
            ready = true
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            adShowError(errorCode,"GLADFromAdMob")
            LogUtil.log("AdmobInterPageADHelper --> admob InterPage load fail: $errorCode")
            clearInterstitialAd()
            // The listener is not cleared, so the retry attaches this same listener to a fresh ad
            // object.
            mFailNum++
            initAdLoader(activity)
        }

        override fun onAdOpened() {
            super.onAdOpened()
        }

        override fun onAdLeftApplication() {
            super.onAdLeftApplication()
        }

        override fun onAdClosed() {
            ready = false
            // Both the ad and the listener are dropped, so initAdLoader builds new ones and starts
            // the next load before the close listener is called.
            clearInterstitialAd()
            clearAdListener()
            initAdLoader(activity)
            mAdCloseListener?.rewardAdClosed(0)
        }

        override fun onAdClicked() {
            super.onAdClicked()
        }
    }

    private fun clearInterstitialAd(){
        interstitialAd = null
    }

    private fun clearAdListener(){
        adListener = null
    }
}
