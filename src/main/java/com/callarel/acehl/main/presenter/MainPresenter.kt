/*
 * Fetches the activity list for the main screen and hands it to the attached MainView.
 * doRequestActivities runs the request on the io scheduler, delivers results on the main thread
 * and adds the subscription to the presenter's disposables. UidCheckConsumer can dispose it as it
 * starts, ActivitiesConsumer sends a successful reply either to the view or to handleError, and
 * ErrorConsumer passes thrown errors to ExceptionUtils.
 */
package com.callarel.acehl.main.presenter

import android.content.Context

import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.main.view.MainView
import com.callarel.acehl.splash.response.ActivitiesResponse
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

class MainPresenter(context: Context) : BasePresenter<MainView>(context) {

    fun doRequestActivities() {
        ApiRetrofit.INSTANCE.API.requestActivities(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(UidCheckConsumer)
            .subscribe(ActivitiesConsumer(this), ErrorConsumer)
            .let { disposables.add(it) }
    }

    /**
     * Runs when the subscription starts; if requestParamByUid() gives an empty value, it disposes
     * the subscription so neither consumer below is called.
     */
    object UidCheckConsumer : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            if (RequestParam.requestParamByUid().isEmpty()) {
                disposable.dispose()
            }
        }

    }

    class ActivitiesConsumer(private val presenter: MainPresenter) : Consumer<Response<ActivitiesResponse>> {
        /**
         * Only successful HTTP responses reach the view or handleError; other responses end here
         * with no call.
         */
        override fun accept(response: Response<ActivitiesResponse>) {
            if (response.isSuccessful) {
                // Only a body code of 1 reaches the view; any other code goes with its msg to
                // handleError.
                if (response.body()!!.code == 1) {
                    presenter.view?.showActivities(response.body()!!.data.activities)
                } else
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
            }
        }

    }

    object ErrorConsumer : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            ExceptionUtils.handleException(throwable)
        }

    }
}
