/*
 * Loads the user's exchange records from the API one page at a time and hands them to an
 * ExchangeHistoryView. loadRecords fills the list and drives the refreshing indicator, while
 * loadExchangeHistoryMore appends a further page and drives the load-more indicator. Both run the
 * request on the io scheduler, deliver results on the main thread, and register their subscription
 * in the inherited disposables collection. Every view call goes through view?, so a result that
 * arrives with no attached view produces no UI change.
 */
package com.callarel.acehl.wallet.exchange

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.wallet.view.ExchangeHistoryView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExchangeRecordPresenter(context: Context) :
    BasePresenter<ExchangeHistoryView>(context) {

    fun loadRecords(pageNum: Int) {
        // When offline, the method returns before subscribing, so no indicator is shown and
        // nothing is added to disposables.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }
        val disposable = ApiRetrofit.INSTANCE.API
            .requestExchangeRecord(
                RequestParam.requestParamByUidAndPageNum(pageNum),
                DeviceUtils.getDeviceInfo(context)
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The parameters are rebuilt from the same pageNum. If they are empty, the spinner
                // is hidden and the subscription is disposed before the request emits, so neither
                // subscribe callback runs.
                if (RequestParam.requestParamByUidAndPageNum(pageNum).isNotEmpty()) {
                    view?.showRefreshing()
                } else {
                    view?.hideRefreshing()
                    it.dispose()
                }
            }
            .subscribe({
                // A non-2xx HTTP response skips both branches and only reaches the hideRefreshing
                // call below.
                if (it.isSuccessful) {
                    // A service code of 1 marks success, and the whole body is passed to
                    // showRecords.
                    if (it.body()!!.code == 1) {// show wallet transaction data
                        view?.showRecords(it.body()!!)
                        view?.hideRefreshing()
                    } else {
                        // Any other service code is passed with its message to mapError, and no
                        // records are shown.
                        mapError(it.body()?.code!!, it.body()?.msg!!)
                    }
                }
                // This runs after every emitted response, whatever the branch, so the refreshing
                // indicator is cleared on each path.
                view?.hideRefreshing()
            }, { throwable ->
                view?.hideRefreshing()
                // Network and parsing failures clear the indicator first and are then handled by
                // ExceptionUtils.
                ExceptionUtils.handleException(throwable)
            })
        disposables.add(disposable)
    }

    /**
     * This uses the same pipeline as loadRecords, but adds the page through appendRecords and
     * toggles the load-more indicator instead of the refreshing one.
     */
    fun loadExchangeHistoryMore(pageNum: Int) {
        val disposable = ApiRetrofit.INSTANCE.API
            .requestExchangeRecord(
                RequestParam.requestParamByUidAndPageNum(pageNum),
                DeviceUtils.getDeviceInfo(context)
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                if (RequestParam.requestParamByUidAndPageNum(pageNum).isNotEmpty()) {
                    view?.showLoadMore()
                } else {
                    view?.hideLoadMore()
                    it.dispose()
                }
            }
            .subscribe({
                if (it.isSuccessful) {
                    if (it.body()!!.code == 1) {// show wallet transaction data
                        view?.hideLoadMore()
                        view?.appendRecords(it.body()!!)
                    } else {
                        mapError(it.body()?.code!!, it.body()?.msg!!)
                    }
                }
                view?.hideLoadMore()
            }, { throwable ->
                view?.hideLoadMore()
                ExceptionUtils.handleException(throwable)
            })
        disposables.add(disposable)
    }

    /**
     * Delegates to ExceptionUtils to turn a service code and message into a description string.
     */
    private fun mapError(errorCode : Int, errorMsg : String): String {
        return ExceptionUtils.mapServiceErrorToDescription(errorCode, errorMsg)
    }

}
