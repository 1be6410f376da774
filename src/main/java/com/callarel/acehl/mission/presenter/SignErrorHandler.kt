/*
 * Error consumer for daily sign-in that only passes the throwable to shared exception handling.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.http.exception.ExceptionUtils

object SignErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ExceptionUtils.handleException(throwable)
    }
}
