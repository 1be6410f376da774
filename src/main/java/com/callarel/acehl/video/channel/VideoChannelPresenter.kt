/*
 * Sends channel subscription changes and loads the video category list. Each call is a single
 * request run on the io scheduler and observed on the main thread, and its disposable is kept in
 * the presenter's disposables. submitChannel shows loading around its request and reports the
 * outcome through onSubmitSuccess or onError. loadCategories never shows loading, yet hides it on
 * every outcome.
 */
package com.callarel.acehl.video.channel

import android.content.Context
import com.callarel.acehl.R
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.view.VideoListView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideoChannelPresenter(context: Context) : BasePresenter<VideoListView>(context) {

    /**
     * channelId and status go into the request parameters together. If the parameter result is
     * empty, loading is hidden and the request is disposed at subscribe time.
     */
    fun submitChannel(channelId: String, status: String) {
        val disposable = ApiRetrofit.INSTANCE.API
                .requestSubmitChannel(RequestParam.requestChannelParam(channelId, status), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // without request parameters there is nothing to submit
                    if (RequestParam.requestChannelParam(channelId, status).isEmpty()) {
                        view?.hideLoading()
                        it.dispose()
                    } else view?.showLoading()
                }
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // Code 1 means success. Any other code passes the body's msg to onError
                        // rather than to handleError, and a non-2xx response only ends with
                        // loading hidden.
                        if (response.body()!!.code == 1) {
                            view?.onSubmitSuccess()
                        } else {
                            view?.onError(response.body()!!.msg!!)
                        }
                    }
                    view?.hideLoading()
                }, { e ->
                    view?.hideLoading()
                    ExceptionUtils.handleException(e)
                })
        disposables.add(disposable)
    }

    /**
     * Unlike the category presenter, this method sends only device info, has no network check or
     * empty-parameter guard, and has no refresh path.
     */
    fun loadCategories() {
        val disposable = ApiRetrofit.INSTANCE.API
                .getVideoCategory(DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        if (response.body()!!.code == 1) {
                            val categories = response.body()!!.data!!.categories
                            // A null list shows the no-data toast, and an empty list is still
                            // passed to showCategories.
                            if (categories == null) {
                                Toaster.showNormalToast(context.getString(R.string.common_no_data_toast))
                            } else {
                                view?.showCategories(categories)
                            }
                        } else handleError(response.body()?.code!!, response.body()?.msg!!)
                    } else {
                        view?.hideLoading()
                    }
                    view?.hideLoading()
                }, { e ->
                    view?.hideLoading()
                    // Errors, including null-body assertion failures thrown in the success
                    // callback, reach the shared exception handler after loading is hidden.
                    ExceptionUtils.handleException(e)
                })
        disposables.add(disposable)
    }
}
