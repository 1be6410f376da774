/*
 * Fetches one page of apprentice ranks for a given type and drives the view's loading, empty and
 * list states from the reply. The request is made only after a network check, runs on the IO
 * scheduler and is handled on the main thread. The mode argument picks which spinner is toggled
 * and whether a page replaces or extends the list. The Disposable is added to the base presenter's
 * disposables.
 */
package com.callarel.acehl.invite.apprentice

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.invite.view.ApprenticeView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApprenticePresenter(context: Context) : BasePresenter<ApprenticeView>(context) {
    // mode: 0 = refresh, 1 = load more
    fun loadApprentices(page: Int, mode: Int, type: Int) {
        // With no network, only a toast is shown: no spinner changes and no request is made.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }
        val disposable = ApiRetrofit.INSTANCE.API.requestApprentice(
            RequestParam.requestApprenticeParam(page, type),
            DeviceUtils.getDeviceInfo(context)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The parameter map is built again here. If it is empty, this mode's spinner is
                // hidden and the subscription is disposed, so neither handler below runs.
                if (RequestParam.requestApprenticeParam(page, type).isEmpty()) {
                    if (mode == 0) {
                        view?.hideRefreshLoading()
                    } else {
                        view?.hideLoadMoreLoading()
                    }
                    it.dispose()
                } else {
                    if (mode == 0) {
                        view?.showRefreshLoading()
                    } else {
                        view?.showLoadMoreLoading()
                    }
                }
            }
            .subscribe({
                // A non-successful HTTP response skips this block and only reaches the spinner
                // hiding after it.
                if (it.isSuccessful) {
                    it.body()!!.run {
                        if (this.code == 1) {
                            when (mode) {
                                0 -> view?.hideRefreshLoading()
                                1 -> view?.hideLoadMoreLoading()
                            }
                            val apprenticeBean = data
                            apprenticeBean.ranks.run {
                                if (this.isEmpty()) {
                                    view?.showEmptyView()
                                } else {
                                    view?.hideEmptyView()
                                    // Mode 0 replaces the list and mode 1 appends to it; any other
                                    // mode changes nothing beyond the empty view.
                                    when (mode) {
                                        0 -> view?.showApprentices(apprenticeBean)
                                        1 -> view?.appendApprentices(apprenticeBean)
                                        else -> {}
                                    }
                                }
                            }

                        } else {
                            // Any code other than 1 goes to handleError and ends with the empty
                            // view shown.
                            handleError(this.code, this.msg!!)
                            when (mode) {
                                0 -> view?.hideRefreshLoading()
                                1 -> view?.hideLoadMoreLoading()
                            }
                            view?.showEmptyView()
                        }
                    }
                }
                // Runs after every response, whatever its status or code, so both spinners end
                // hidden.
                view?.hideRefreshLoading()
                view?.hideLoadMoreLoading()
            }, {
                // On a stream error, both spinners are hidden and the list and empty view stay as
                // they were.
                view?.hideRefreshLoading()
                view?.hideLoadMoreLoading()
                ExceptionUtils.handleException(it)
            })
        disposables.add(disposable)
    }
}
