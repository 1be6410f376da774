/*
 * Handles the daily sign-in response: it shows the sign list, then shows the sign reward on code 1
 * or calls handleError otherwise.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.mission.response.SignResponse
import retrofit2.Response

class SignResponseHandler(private val presenter: MissionPresenter) : Consumer<Response<SignResponse>> {
    override fun accept(response: Response<SignResponse>) {
        if (response.isSuccessful) {
            // The sign list is shown for any body code, before the success check.
            presenter.view?.showSignList(response.body()!!.data.signlist)
            if (response.body()!!.code == 1) {
                presenter.view?.showSignReward(response.body()!!.data.reward)
            } else {
                presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
            }
        }
    }
}
