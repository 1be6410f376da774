/*
 * Handles a reward claim response: code 1 shows the returned data as the reward, and other codes
 * go to the presenter's handleError.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.mission.response.LuckyWheelRewardResponse
import retrofit2.Response

class LuckyWheelRewardHandler(private val presenter: LuckyWheelPresenter) : Consumer<Response<LuckyWheelRewardResponse>> {

    override fun accept(response: Response<LuckyWheelRewardResponse>) {
        if (response.isSuccessful) {
            if (response.body()!!.code == 1) {
                presenter.view?.showReward(response.body()!!.data)
            } else {
                presenter.view?.hideLoading()
                presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
            }
        }
        // Clears loading for each delivered response, including non-2xx ones that skip the body
        // checks.
        presenter.view?.hideLoading()
    }

}
