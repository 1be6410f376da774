/*
 * Presents the mission screen through four backend requests: daily sign-in, carousel images, a
 * daily task gold bag and the mission list. Each request runs on the IO scheduler and reports on
 * the Android main thread. Sign and carousels use the stateless MissionStartGuard with singleton
 * error handlers. The gold bag uses a per-call guard and handlers that show and hide loading,
 * while loadMissions handles its results inline. Every subscription is added to the inherited
 * disposables.
 */
package com.callarel.acehl.mission.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.mission.view.MissionView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MissionPresenter internal constructor(context: Context) : BasePresenter<MissionView>(context) {

    /**
     * 每日签到
     */
    fun sign() {
        // MissionStartGuard never shows loading, so sign leaves the loading indicator untouched.
        ApiRetrofit.INSTANCE.API.requestDailySign(RequestParam.requestParamByUidAndStatus(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(MissionStartGuard)
            .subscribe(SignResponseHandler(this), SignErrorHandler)
            .let { disposables.add(it) }
    }

    /**
     * 轮播
     */
    fun loadCarousels() {
        ApiRetrofit.INSTANCE.API.requestLoopImages(RequestParam.requestParamByUidAndStatus(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(MissionStartGuard)
            .subscribe(CarouselResponseHandler(this), MissionErrorHandler)
            .let { disposables.add(it) }
    }

    /**
     * 每日任务金币包
     */
    fun claimGoldBag(rewardId: Int) {
        // The guard receives rewardId and rebuilds the same parameters to decide whether the call
        // proceeds.
        ApiRetrofit.INSTANCE.API.requestDailyTaskReward(RequestParam.requestDailyTaskRewardParam(rewardId), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(DailyTaskRewardGuard(this, rewardId))
            .subscribe(DailyTaskRewardHandler(this), DailyTaskRewardErrorHandler(this))
            .let { disposables.add(it) }
    }

    /**
     * When onlyDailyTask is true, only the daily task is refreshed. When it is false, the mission
     * list is shown too, and the flag is passed through to showDailyTask.
     */
    fun loadMissions(onlyDailyTask: Boolean) {
        // Without a network, no subscription is created: a toast is shown and loading is hidden.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            view?.hideLoading()
            return
        }
        // There is no doOnSubscribe guard, so this method never shows loading; it only hides
        // loading when a response or error arrives.
        disposables.add(
            ApiRetrofit.INSTANCE.API
                .requestMission(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // For example, code 1 with onlyDailyTask=false calls showMissions and then
                        // showDailyTask(dailyTask, false).
                        if (response.body()!!.code == 1) {
                            if (onlyDailyTask) {
                                view?.showDailyTask(response.body()!!.data.dailyTask, true)
                            } else {
                                view?.showMissions(response.body()!!.data.missions)
                                view?.showDailyTask(response.body()!!.data.dailyTask, false)
                            }
                        } else handleError(response.body()?.code!!, response.body()?.msg!!)
                    }
                    view?.hideLoading()
                }, { err ->
                    view?.hideLoading()
                    ExceptionUtils.handleException(err)
                })
        )
    }

}
