/*
 * Runs the splash screen's two server checks, device certification and version update. Each is an
 * RxJava request made on the io scheduler, with its result handled on the Android main thread. The
 * result's code chooses which SplashView callback runs, and other codes hide loading and go to
 * handleError. Both subscriptions are added to the inherited disposables.
 */
package com.callarel.acehl.splash.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.splash.view.SplashView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SplashPresenter2(context: Context) : BasePresenter<SplashView>(context) {

    fun checkDeviceCertification() {
        // With no connection, no request is sent. Only a toast is shown, so no view callback runs,
        // not even hideLoading.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }
        val service = ApiRetrofit.INSTANCE.API
        val disposable = service.getDeviceCertification(
            RequestParam.requestParamLoginStatus(context), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userResponse ->
                if (userResponse.isSuccessful) {
                    // This runs only for a successful HTTP response. Any other response ends the
                    // callback without calling the view.
                    val code = userResponse.body()!!.code
                    val desc = userResponse.body()?.msg
                    // Codes 1 and 2 both pass data.userInfo to the view, through onUserInfoLoaded
                    // and onUserLoggedIn. Any other code, for example 0, hides loading and hands
                    // the code and msg to handleError.
                    when (code) {
                        1 ->
                            view?.onUserInfoLoaded(userResponse.body()!!.data!!.userInfo)
                        2 ->
                            view?.onUserLoggedIn(userResponse.body()!!.data!!.userInfo)
                        else -> {
                            view?.hideLoading()
                            handleError(code, desc!!)
                        }
                    }
                }
            }, ErrorConsumer)
        disposables.add(disposable)
    }

    /*检查app版本更新*/
    fun checkAppUpdate() {
        val service = ApiRetrofit.INSTANCE.API
        val disposable = service.requestUpdateVersion(
            RequestParam.requestUpdateVersionParam(context), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateResponse ->
                if (updateResponse.isSuccessful) {
                    val code = updateResponse.body()!!.code
                    val msg = updateResponse.body()?.msg
                    // Only code 1 passes the UpdateData to showUpdate. Unlike the certification
                    // request, a stream failure here shows a fixed maintenance toast instead of
                    // going through ErrorConsumer.
                    if (code == 1) {
                        view?.showUpdate(updateResponse.body()!!.data)
                    } else {
                        view?.hideLoading()
                        handleError(code, msg!!)
                    }
                }
            }, {
                //服务器维护的默认处理
                Toaster.showNormalToast("服务器正在维护\n请稍后重试")
            })
        disposables.add(disposable)
    }
    /**
     * This is the failure handler for certification requests. As a singleton object it holds no
     * presenter or view reference and only forwards the throwable to ExceptionUtils.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ExceptionUtils.handleException(throwable)
        }
    }
}
