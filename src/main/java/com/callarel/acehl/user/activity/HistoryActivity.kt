/*
 * Hosts two history tabs in a ViewPager joined to a TabLayout, news records first and video
 * records second. It needs no presenter, and the toolbar's up button closes the screen.
 */
package com.callarel.acehl.user.activity

import android.support.v4.app.FragmentPagerAdapter
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.user.fragment.NewsRecordFragment
import com.callarel.acehl.user.fragment.VideoRecordFragment
import kotlinx.android.synthetic.main.activity_history.*

/**
 * The read news and the watched videos, a tab each.
 */
class HistoryActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_history

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        mHistoryVp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = 2

            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that page, so creating a new instance here does not replace live pages.
            override fun getItem(position: Int) = if (position == 0) NewsRecordFragment() else VideoRecordFragment()

            override fun getPageTitle(position: Int): CharSequence = getString(if (position == 0) R.string.common_news else R.string.common_video)
        }
        // Builds the tabs from the adapter's count and page titles.
        mHistoryTab.setupWithViewPager(mHistoryVp)
    }
}
