/*
 * Shared stateless guard for sign and loadCarousels that disposes the subscription when the
 * uid-and-status parameters are empty, with no view calls.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.callarel.acehl.http.RequestParam

object MissionStartGuard : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (RequestParam.requestParamByUidAndStatus().isEmpty()) {
            disposable.dispose()
        }
    }
}
