/*
 * Drives the lucky wheel screen through two requests, one that loads the wheel and one that claims
 * a won reward. Each request builds its parameters and device info, runs the call on the IO
 * scheduler and delivers results on the Android main thread. Each one also wires a guard for the
 * subscribe moment and separate success and error consumers, and all of these call back through
 * this presenter's view. Every subscription is kept in the inherited disposables.
 */
package com.callarel.acehl.mission.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.callarel.acehl.mission.view.LuckyWheelView

class LuckyWheelPresenter internal constructor(context: Context) : BasePresenter<LuckyWheelView>(context) {

    /**
     * 转盘奖品与剩余次数
     */
    fun loadWheel() {
        ApiRetrofit.INSTANCE.API.requestLuckyWheelData(RequestParam.requestParamByUidAndStatus(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(LuckyWheelStartGuard(this))
            .subscribe(LuckyWheelResponseHandler(this), LuckyWheelErrorHandler(this))
            .let { disposables.add(it) }
    }

    /**
     * 领取转到的奖品
     */
    fun claimReward(rewardId: Int) {
        ApiRetrofit.INSTANCE.API.requestLuckyWheelReward(RequestParam.requestLuckyWheelRewardParam(rewardId), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(LuckyWheelRewardGuard(this, rewardId))
            .subscribe(LuckyWheelRewardHandler(this), LuckyWheelRewardErrorHandler(this))
            .let { disposables.add(it) }
    }

}
