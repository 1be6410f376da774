/*
 * Loads the user's subscribed video channel categories and passes them to the view, either for a
 * refresh or for a first display. The request runs on the io scheduler and delivers on the main
 * thread, and its disposable joins the presenter's disposables. The loading indicator is shown on
 * subscribe and hidden on every outcome.
 */
package com.callarel.acehl.video.channel

import android.content.Context
import com.callarel.acehl.R
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.view.VideoCategoryView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * video category presenter
 * */
class VideoCategoryPresenter(context: Context) : BasePresenter<VideoCategoryView>(context) {

    fun loadCategories(isRefresh: Boolean) {
        // With no network, only a toast is shown and no request is made, so the view's loading
        // state is left as it was.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }
        val disposable = ApiRetrofit.INSTANCE.API
                .requestSubscribeVideoChannel(RequestParam.requestParamByUidAndStatus(), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // without request parameters there is nothing to load
                    if (RequestParam.requestParamByUidAndStatus().isEmpty()) {
                        // The request parameters are built a second time here, and an empty result
                        // disposes the subscription before any response arrives, so neither
                        // subscribe callback runs.
                        view?.hideLoading()
                        it.dispose()
                    } else view?.showLoading()
                }
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // Only code 1 counts as success; any other code goes to handleError with
                        // the body's msg.
                        if (response.body()!!.code == 1) {
                            view?.hideLoading()
                            // These non-null assertions throw inside the success callback if body
                            // or data is null, and RxJava routes that throw to the error callback
                            // below.
                            val categories = response.body()!!.data!!.categories
                            // A null list only shows the no-data toast, but an empty list still
                            // reaches the view.
                            if (categories == null) {
                                Toaster.showNormalToast(context.getString(R.string.common_no_data_toast))
                            } else if (isRefresh) {
                                view?.submitChannels(categories)
                            } else {
                                view?.showCategories(categories)
                            }
                        } else handleError(response.body()?.code!!, response.body()?.msg!!)
                    } else {
                        view?.hideLoading()
                    }
                    // Runs after every response, including the handleError and non-2xx paths.
                    view?.hideLoading()
                }, { e ->
                    view?.hideLoading()
                    ExceptionUtils.handleException(e)
                })
        disposables.add(disposable)
    }
}
