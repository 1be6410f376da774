/*
 * Fills the mission center from the presenter's callbacks: carousel lines, mission rows marked
 * done or to-do, daily progress with gold-bag rows, and the sign-in days. Buttons send sign-in and
 * gold-bag claims to the presenter, or open the lucky wheel, e-task submit, follow-up and
 * audit-record screens. Missions load with false on open, and after a gold bag is claimed they are
 * reloaded with true.
 */
package com.callarel.acehl.mission.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.mission.presenter.MissionPresenter
import com.callarel.acehl.mission.response.MissionResponse
import com.callarel.acehl.mission.response.SignResponse
import com.callarel.acehl.mission.view.MissionView
import com.callarel.acehl.util.Toaster
import kotlinx.android.synthetic.main.activity_mission_center.*

/**
 * The mission center: the carousel, the daily sign-in, the daily task's gold bags, the missions,
 * and the ways to the lucky wheel and the e-tasks.
 */
class MissionCenterActivity : BaseActivity(), MissionView {
    private val missionPresenter get() = presenter as MissionPresenter?

    override fun getLayoutId() = R.layout.activity_mission_center

    override fun createPresenter() = MissionPresenter(this)

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        mSignBtn.setOnClickListener { missionPresenter?.sign() }
        mLuckyWheelBtn.setOnClickListener { startActivity(Intent(this, LuckyWheelActivity::class.java)) }
        mETaskBtn.setOnClickListener { startActivity(Intent(this, ETaskSubmitActivity::class.java)) }
        mFollowUpBtn.setOnClickListener { startActivity(Intent(this, ETaskFollowUpActivity::class.java)) }
        mAuditRecordBtn.setOnClickListener { startActivity(Intent(this, AuditRecordActivity::class.java)) }
        missionPresenter?.loadCarousels()
        missionPresenter?.loadMissions(false)
    }

    override fun showLoading() {
        mMissionProgress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mMissionProgress.visibility = View.GONE
    }

    override fun showCarousels(carousels: List<String>) {
        mCarouselTv.text = carousels.joinToString("\n")
    }

    override fun showMissions(missions: List<MissionResponse.Mission>) {
        // Rows are rebuilt from scratch on each load.
        mMissionLl.removeAllViews()
        for (mission in missions) {
            // A status of 1 reads as done; any other value reads as to-do.
            mMissionLl.addView(row(getString(R.string.mission_row, mission.title, mission.content, mission.reward,
                    getString(if (mission.status == 1) R.string.mission_done else R.string.mission_todo))))
        }
    }

    /**
     * One button a gold bag: 0 not yet reached, 1 to claim, 2 claimed.
     */
    override fun showDailyTask(dailyTask: MissionResponse.DailyTask, onlyDailyTask: Boolean) {
        mDailyProgressTv.text = getString(R.string.mission_daily_progress, dailyTask.progress)
        mGoldBagLl.removeAllViews()
        for (bag in dailyTask.goldBags) {
            // The bag status indexes the mission_bag_status string array, so it must stay within
            // that array's size; for example, status 2 takes the third entry.
            mGoldBagLl.addView(row(getString(R.string.mission_gold_bag, bag.reward, bag.need, resources.getStringArray(R.array.mission_bag_status)[bag.status])).apply {
                // Only a bag with status 1 is enabled, and a disabled view does not deliver
                // clicks, so other bags cannot be claimed.
                isEnabled = bag.status == 1
                setOnClickListener { missionPresenter?.claimGoldBag(bag.id) }
            })
        }
    }

    override fun showDailyTaskReward(reward: Int) {
        Toaster.showRewardToast("+$reward", getString(R.string.mission_gold_bag_claimed))
        // Reloads with true so that the bags' new states are shown.
        missionPresenter?.loadMissions(true)
    }

    override fun showSignList(signlist: List<SignResponse.SignDay>) {
        // Each day uses the done string when signed and the plain string otherwise; days are
        // joined with two spaces.
        mSignDaysTv.text = signlist.joinToString("  ") { getString(if (it.signed) R.string.mission_sign_day_done else R.string.mission_sign_day, it.day, it.reward) }
    }

    override fun showSignReward(reward: Int) {
        Toaster.showRewardToast("+$reward", getString(R.string.mission_signed))
    }

    // Plain padded text row shared by missions and gold bags.
    private fun row(text: String) = TextView(this).apply {
        this.text = text
        setPadding(24, 16, 24, 16)
    }
}
