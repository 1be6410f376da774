/*
 * Handles the wheel data response: code 1 passes the whole data object to showWheel, and any other
 * code shows the server message directly instead of using handleError.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.mission.response.LuckyWheelResponse
import retrofit2.Response

class LuckyWheelResponseHandler(private val presenter: LuckyWheelPresenter) : Consumer<Response<LuckyWheelResponse>> {

    override fun accept(response: Response<LuckyWheelResponse>) {
        if (response.isSuccessful) {
            if (response.body()!!.code == 1) {
                presenter.view?.showWheel(response.body()!!.data)
            } else {
                presenter.view?.hideLoading()
                presenter.view?.showMessage(response.body()?.msg!!)
            }
        }
        // Reached for each delivered response.
        presenter.view?.hideLoading()
    }
}
