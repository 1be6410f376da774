/*
 * Subscription guard keyed on the uid-only parameters: it disposes the subscription when they are
 * empty and otherwise shows loading.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.callarel.acehl.http.RequestParam

class MissionParamGuard internal constructor(private val presenter: MissionPresenter) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (RequestParam.requestParamByUid().isEmpty()) {
            disposable.dispose()
        } else {
            presenter.view?.showLoading()
        }
    }

}
