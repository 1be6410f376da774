/*
 * Loads the news category list for the current user. Before anything else it checks the network,
 * then builds the request parameters and device info. The request runs on the IO scheduler and is
 * delivered on the main thread, and the returned disposable is kept in the inherited disposables
 * collection. The refresh flag decides at delivery time whether the categories replace the view's
 * list or are shown as new.
 */
package com.callarel.acehl.news.presenter

import android.content.Context
import com.callarel.acehl.R
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.news.view.NewsCategoryView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsCategoryPresenter(context: Context) : BasePresenter<NewsCategoryView>(context) {

    /**
     * With no network, only a toast is shown and no request is made. For example, refresh = true
     * on code 1 calls replaceCategories, and refresh = false calls showCategories.
     */
    fun loadCategories(refresh: Boolean) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }

        val param = RequestParam.requestParamByUidAndStatus()
        val deviceInfo = DeviceUtils.getDeviceInfo(context)

        val disposable = ApiRetrofit.INSTANCE.API
            .requestSubscribeNewsChannel(param,deviceInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable ->
                if (RequestParam.requestParamByUidAndStatus().isEmpty()) {
                    view?.hideLoading()
                    disposable.dispose()
                    return@doOnSubscribe
                }

                view?.showLoading()
            }
            .subscribe({ response ->
                if (response.isSuccessful) {
                    if (response.body()!!.code == 1) {
                        val data = response.body()!!.data
                        // A null category list on code 1 shows a no-data toast and leaves the
                        // view's categories unchanged.
                        if (data!!.categories == null) {
                            Toaster.showNormalToast(context.getString(R.string.common_no_data_toast))
                        } else {
                            if (refresh) {
                                view?.replaceCategories(response.body()!!.data!!.categories!!)
                            } else {
                                view?.showCategories(response.body()!!.data!!.categories!!)
                            }
                        }
                    } else {
                        // Any code other than 1 goes to handleError. Code and msg are
                        // force-unwrapped, so a missing msg throws here.
                        handleError(response.body()?.code!!,response.body()?.msg!!)
                    }
                } else {
                    view?.hideLoading()
                }
                view?.hideLoading()
            }, { throwable ->
                view?.hideLoading()
                ExceptionUtils.handleException(throwable)
            })

        // The disposable is held with the presenter's other requests in the inherited disposables
        // collection.
        disposables.add(disposable)
    }


}
