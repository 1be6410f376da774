/*
 * Shows messages and announcements as two tabs over MessagePageAdapter, with no presenter and an
 * up button that closes the screen.
 */
package com.callarel.acehl.user.activity

import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.user.adapter.MessagePageAdapter
import kotlinx.android.synthetic.main.activity_message.*

/**
 * The messages and the announcements, a tab each.
 */
class MessageActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_message

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        mMessageVp.adapter = MessagePageAdapter(supportFragmentManager)
        mMessageTab.setupWithViewPager(mMessageVp)
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels are set after it;
        // when a tab is missing, getTabAt gives null and the call is skipped.
        mMessageTab.getTabAt(0)?.setText(R.string.user_messages)
        mMessageTab.getTabAt(1)?.setText(R.string.user_announcements)
    }
}
