/*
 * Guards the wheel-loading request: empty uid and status parameters hide loading and cancel the
 * subscription, and anything else shows loading for the handlers to clear.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.callarel.acehl.http.RequestParam

class LuckyWheelStartGuard(private val presenter: LuckyWheelPresenter) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (RequestParam.requestParamByUidAndStatus().isEmpty()) {
            presenter.view?.hideLoading()
            disposable.dispose()
        } else {
            presenter.view?.showLoading()
        }
    }

}
