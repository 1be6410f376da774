/*
 * Shows a two-tab screen whose tabs are linked to a ViewPager filled by ApprenticePageAdapter,
 * with a toolbar back arrow that closes the activity. ApprenticePresenter is the presenter it
 * creates. Layout views come from synthetic imports. Activity results are passed to the hosted
 * fragments only while the first page is showing.
 */
package com.callarel.acehl.invite.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.invite.adapter.ApprenticePageAdapter
import com.callarel.acehl.invite.apprentice.ApprenticePresenter
import com.qmuiteam.qmui.widget.QMUITabSegment
import kotlinx.android.synthetic.main.activity_apprentice.*

class ApprenticeActivity : BaseActivity() {
    override fun initViews() {
    }


    override fun getLayoutId(): Int = R.layout.activity_apprentice

    override fun createPresenter(): BasePresenter<*> = ApprenticePresenter(this)

    override fun initData() {
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        // Tabs are matched to pager pages by position, so this order must follow the adapter's
        // page order.
        val uncompleteTabItem = QMUITabSegment.Tab(getString(R.string.invite_apprentice))
        val completeTabItem = QMUITabSegment.Tab(getString(R.string.invite_unqualified_apprentice))
        // The first color is used when the tab is not selected and the second when it is selected.
        uncompleteTabItem.setTextColor(
            ContextCompat.getColor(this, R.color.text_unselected_color),
            ContextCompat.getColor(this, R.color.color_070707)
        )
        completeTabItem.setTextColor(
            ContextCompat.getColor(this, R.color.text_unselected_color),
            ContextCompat.getColor(this, R.color.color_070707)
        )
        mApprenticeTab.addTab(uncompleteTabItem)
        mApprenticeTab.addTab(completeTabItem)
        mApprenticeTab.setHasIndicator(true)
        // The indicator width follows each tab's text width rather than the full tab width.
        mApprenticeTab.setIndicatorWidthAdjustContent(true)
        val pageAdapter = ApprenticePageAdapter(supportFragmentManager)
        mApprenticeVp.adapter = pageAdapter
        // Linking the tab bar to the pager keeps the selected tab and the current page in step.
        mApprenticeTab.setupWithViewPager(mApprenticeVp)
    }


    // Fragments started for a result may deliver it to the activity, so it is passed on to them
    // here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (supportFragmentManager.fragments.size > 0) {
            // When the current page is 0, every fragment in the manager receives the result. On
            // any other page, none of them do.
            supportFragmentManager.fragments.forEach { fragment ->
                if (mApprenticeVp.currentItem == 0) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        // super runs after the fragments, so the base activity still sees every result.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
