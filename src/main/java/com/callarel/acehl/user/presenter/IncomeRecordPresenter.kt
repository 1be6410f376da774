/*
 * Loads one page of income records and shows it on an IncomeRecordView. The mode argument picks
 * the path: 0 drives the refresh indicator and showRecords, and 1 drives the load-more indicator
 * and showMoreRecords. When there is no network, the call ends at once with a toast. When the page
 * params are empty, the request is cancelled as it subscribes. Otherwise its subscription is kept
 * in disposables from BasePresenter.
 */
package com.callarel.acehl.user.presenter

import android.annotation.SuppressLint
import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.user.listener.IncomeRecordView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IncomeRecordPresenter(context: Context) : BasePresenter<IncomeRecordView>(context) {


    /**
     * The pageNum value goes into the uid-and-page params. A mode other than 0 or 1 gets the
     * load-more indicator in doOnSubscribe, but it matches neither when-case once results arrive.
     */
    @SuppressLint("CheckResult")
    fun loadIncomeRecords(pageNum: Int, mode: Int) {
        /**
         * 网络异常
         */
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Hides the indicator of this mode, which a pull may have shown.
            if (mode == 0) view?.hideRefresh() else view?.hideLoadMore()
            Toaster.showNetworkIssueToast()
            return
        }
        // The request runs on the io scheduler, and the success and error consumers are called on
        // the main thread.
        ApiRetrofit.INSTANCE.API.requestIncomeRecord(RequestParam.requestParamByUidAndPageNum(pageNum), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The params are built again here. If they are empty, the indicator for the
                    // mode is hidden and the disposable is disposed, so no result reaches the
                    // consumers below.
                    if (RequestParam.requestParamByUidAndPageNum(pageNum).isEmpty()) {
                        if (mode == 0) {
                            view?.hideRefresh()
                        } else {
                            view?.hideLoadMore()
                        }
                        it.dispose()
                    } else {
                        if (mode == 0) {
                            view?.showRefreshing()
                        } else {
                            view?.showLoadingMore()
                        }
                    }
                }
                .subscribe({
                    // A non-successful HTTP response skips both branches and only reaches the two
                    // hide calls at the end.
                    if (it.isSuccessful) {
                        when {
                            it.body()!!.code == 1 -> {
                                when (mode) {
                                    0 -> view?.hideRefresh()
                                    1 -> view?.hideLoadMore()
                                }
                                // The empty state is shown only on refresh. On load more, an empty
                                // reward log still runs hideEmpty and goes to showMoreRecords.
                                if (mode == 0 && it.body()!!.data.rewardLog.isEmpty()) {
                                    view?.showEmpty()
                                } else {
                                    view?.hideEmpty()
                                    when (mode) {
                                        0 -> view?.showRecords(it.body()!!.data)
                                        1 -> view?.showMoreRecords(it.body()!!.data)
                                    }
                                }
                            }
                            else -> {
                                when (mode) {
                                    0 -> view?.hideRefresh()
                                    1 -> view?.hideLoadMore()
                                }
                                view?.showEmpty()
                                // showEmpty runs before handleError, so the empty state is already
                                // shown if a null code or msg makes !! throw. RxJava then sends
                                // that exception to the error consumer.
                                handleError(it.body()?.code!!, it.body()?.msg!!)
                            }
                        }

                    }
                    // Both indicators are hidden after every response whatever the mode. The
                    // per-mode hides above are therefore repeated, and the view gets both calls.
                    view?.hideRefresh()
                    view?.hideLoadMore()
                }, {
                    view?.hideRefresh()
                    view?.hideLoadMore()
                    // Request failures, and exceptions thrown inside the success consumer, end
                    // here with both indicators hidden.
                    ExceptionUtils.handleException(it)
                })
                .let {
                    // The subscription joins the presenter's disposables collection from
                    // BasePresenter.
                    disposables.add(it)
                }
    }


}
