/*
 * Consumes the daily task reward response: code 1 shows the reward, and other codes go to
 * handleError.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.mission.response.DailyTaskRewardResponse
import retrofit2.Response

class DailyTaskRewardHandler(private val presenter: MissionPresenter) : Consumer<Response<DailyTaskRewardResponse>> {
    override fun accept(response: Response<DailyTaskRewardResponse>) {
        if (response.isSuccessful) {
            if (response.body()!!.code == 1) {
                presenter.view?.showDailyTaskReward(response.body()!!.data.reward)
            } else {
                presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
            }
        }
        // Reached for each delivered response, including non-2xx ones, so the loading shown by
        // DailyTaskRewardGuard is cleared.
        presenter.view?.hideLoading()
    }
}
