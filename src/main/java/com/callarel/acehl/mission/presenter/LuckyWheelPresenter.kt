package com.callarel.acehl.mission.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.mission.view.LuckyWheelView

/**
 * Presenter for the lucky wheel screen; its request callbacks live in separate Consumer classes in
 * this package.
 */
class LuckyWheelPresenter internal constructor(context: Context) : BasePresenter<LuckyWheelView>(context) {

    companion object {
        // Lets the response handlers in this package reach the base error handling
        internal fun handleFailure(presenter: LuckyWheelPresenter, code: Int, msg: String) =
            presenter.handleError(code, msg)
    }

}
