package com.callarel.acehl.ad.base

import android.app.Activity
import com.callarel.acehl.util.LogUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * One ad network's loader: it retries a failed load up to FAIL_COUNT times, then waits DELAY_TIME
 * seconds, and reports how a shown ad was closed.
 */
abstract class BaseSubADHelper {

    var ready = false
    var mFailNum = 0
    val FAIL_COUNT = 3
    val DELAY_TIME = 30L
    var mCompositeDisposable: CompositeDisposable? = null

    /** How the last shown ad ended: rewardADFinishStatusComplete or rewardADFinishStatusSkiped. */
    var adFinishStatus: Int? = null
    val rewardADFinishStatusSkiped = 103
    val rewardADFinishStatusComplete = 104
    var mAdCloseListener: RewardAdCloseListener? = null

    abstract fun initAdLoader(activity: Activity)

    abstract fun showAd(activity: Activity)

    fun adShowError(code: Int, from: String) {
        LogUtil.logError("$from ad error $code")
    }

    fun adDidCloseWithFinishStatus(status: Int, from: String) {
        adFinishStatus = status
    }

    fun setRewardAdCloseListener(listener: RewardAdCloseListener) {
        mAdCloseListener = listener
    }

    fun interface RewardAdCloseListener {
        fun rewardAdClosed(rewardAllTime: Int)
    }
}
