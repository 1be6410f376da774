/*
 * Checks at subscription whether claim parameters can be built for rewardId. If they come back
 * empty, it hides loading and disposes the claim; otherwise it shows loading for the handlers to
 * clear.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.callarel.acehl.http.RequestParam

class LuckyWheelRewardGuard(
    private val presenter: LuckyWheelPresenter,
    private val rewardId: Int
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (RequestParam.requestLuckyWheelRewardParam(rewardId).isEmpty()) {
            presenter.view?.hideLoading()
            disposable.dispose()
        } else {
            presenter.view?.showLoading()
        }
    }

}
