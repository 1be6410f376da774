/*
 * Shows the wheel's prizes and remaining spins once loadWheel reports back. A spin picks one of
 * the loaded prizes at random and asks the presenter to claim it by id. The claim result then
 * replaces the spin count and shows the prize name and its gold.
 */
package com.callarel.acehl.mission.activity

import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.mission.presenter.LuckyWheelPresenter
import com.callarel.acehl.mission.response.LuckyWheelResponse
import com.callarel.acehl.mission.response.LuckyWheelRewardResponse
import com.callarel.acehl.mission.view.LuckyWheelView
import com.callarel.acehl.util.Toaster
import kotlinx.android.synthetic.main.activity_lucky_wheel.*

/**
 * The lucky wheel: its prizes and the spins left; a spin stops on a prize, which is claimed.
 */
class LuckyWheelActivity : BaseActivity(), LuckyWheelView {
    // Empty until showWheel runs, and the spin button does nothing while it stays empty.
    private var prizes = listOf<LuckyWheelResponse.Prize>()

    private val wheelPresenter get() = presenter as LuckyWheelPresenter?

    override fun getLayoutId() = R.layout.activity_lucky_wheel

    override fun createPresenter() = LuckyWheelPresenter(this)

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        // The prize id is chosen on the device with random(); the name and gold shown afterwards
        // come from the claim response.
        mSpinBtn.setOnClickListener { if (prizes.isNotEmpty()) wheelPresenter?.claimReward(prizes.random().id) }
        wheelPresenter?.loadWheel()
    }

    override fun showLoading() {
        mWheelProgress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mWheelProgress.visibility = View.GONE
    }

    override fun showWheel(data: LuckyWheelResponse.Data) {
        prizes = data.items
        mPrizesTv.text = prizes.joinToString("\n") { it.name }
        mSpinsTv.text = getString(R.string.mission_spins_left, data.times)
    }

    override fun showMessage(msg: String) {
        Toaster.showNormalToast(msg)
    }

    override fun showReward(data: LuckyWheelRewardResponse.Data) {
        mResultTv.text = data.name
        // The spin count is taken from the claim response rather than decremented locally.
        mSpinsTv.text = getString(R.string.mission_spins_left, data.times)
        Toaster.showRewardToast("+${data.gold}", data.name)
    }
}
