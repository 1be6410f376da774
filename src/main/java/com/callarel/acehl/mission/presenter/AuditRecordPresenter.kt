/*
 * Fetches one page of the user's e-task audit records on an IO thread and delivers it on the main
 * thread, showing and then ending the refresh or load-more animation according to mode. A server
 * code other than 1 goes to handleError. Code 1 either replaces the list, showing the empty view
 * when there are no records, or appends to it. Request failures go to
 * ExceptionUtils.handleException.
 */
package com.callarel.acehl.mission.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.mission.view.AuditRecordView
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuditRecordPresenter(context: Context) : BasePresenter<AuditRecordView>(context) {

    /**
     * One page of the user's e-task submissions: mode 0 refreshes the list, 1 appends to it.
     */
    fun loadAuditRecords(page: Int, mode: Int) {
        // The page number and device info go into the request; the resulting Disposable is added
        // to disposables.
        ApiRetrofit.INSTANCE.API.requestAuditRecord(RequestParam.requestParamByUidAndPageNum(page), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { if (mode == 0) view?.showRefreshAnim() else view?.showLoadMoreAnim() }
            .doFinally { if (mode == 0) view?.finishRefreshDelayed() else view?.finishLoadMore() }
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // Runs only for a successful HTTP status; any other status reaches no view
                    // method except the animation end in doFinally.
                    val body = response.body()!!
                    if (body.code != 1) {
                        handleError(body.code, body.msg!!)
                    } else if (mode == 0) {
                        // The empty view is decided only on refresh; appended pages leave it
                        // unchanged.
                        if (body.data.eTaskLog.isEmpty()) view?.showEmptyView() else view?.hideEmptyView()
                        view?.showAuditRecords(body.data)
                    } else {
                        view?.appendAuditRecords(body.data)
                    }
                }
            }, { ExceptionUtils.handleException(it) })
            .let { disposables.add(it) }
    }
}
