/*
 * Routes the carousel response: a body code of 1 sends its carousel list to the mission view, and
 * any other code goes to the presenter's handleError.
 */
package com.callarel.acehl.mission.presenter

import io.reactivex.functions.Consumer
import com.callarel.acehl.mission.response.CarouselResponse
import retrofit2.Response

class CarouselResponseHandler(private val presenter: MissionPresenter): Consumer<Response<CarouselResponse>> {
    override fun accept(response: Response<CarouselResponse>) {
        // A non-2xx response makes no view call.
        if (response.isSuccessful) {
            if (response.body()!!.code == 1) {
                presenter.view?.showCarousels(response.body()!!.data.carousels)
            } else presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
        }
    }
}
