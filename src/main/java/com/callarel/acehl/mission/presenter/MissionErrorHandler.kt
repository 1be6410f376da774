/*
 * Stateless error consumer for the carousel request that only forwards the throwable to shared
 * exception handling and never touches the view.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.http.exception.ExceptionUtils

object MissionErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ExceptionUtils.handleException(throwable)
    }
}
