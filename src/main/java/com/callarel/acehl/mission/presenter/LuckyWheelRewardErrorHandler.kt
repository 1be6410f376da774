/*
 * Error path for claiming a wheel reward: it hides the loading shown by LuckyWheelRewardGuard,
 * then passes the throwable to shared exception handling.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.http.exception.ExceptionUtils

class LuckyWheelRewardErrorHandler(private val presenter: LuckyWheelPresenter): Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.view?.hideLoading()
        ExceptionUtils.handleException(throwable)
    }

}
