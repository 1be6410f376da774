/*
 * Builds the saved-items screen: a toolbar whose back arrow closes the activity, and a two-tab
 * segment bound to a view pager whose pages come from CollectionPageAdapter. Each tab is built by
 * createItem from a normal icon, a selected icon and a label. Tabs are added and the indicator is
 * configured before setupWithViewPager links the segment to the pager.
 */
package com.callarel.acehl.user.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.user.adapter.CollectionPageAdapter
import com.callarel.acehl.user.presenter.NewsCollectPresenter
import com.qmuiteam.qmui.widget.QMUITabSegment
import kotlinx.android.synthetic.main.activity_collection.*

/**
 * 我的收藏内页
 */

class CollectionActivity : BaseActivity() {

    override fun createPresenter(): BasePresenter<*> {
        return NewsCollectPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collection
    }

    override fun initViews() {

    }

    override fun initData() {
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The back handler and the empty title are applied only when an action bar exists after
        // setSupportActionBar; otherwise the toolbar is set but not wired.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle("")
            toolbar.setNavigationOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }

        val itemNews = createItem(R.drawable.icon_main_news_normal, R.drawable.icon_main_news_selected,
                getString(R.string.common_news))
        val itemVideo = createItem(R.drawable.icon_main_video_normal, R.drawable.icon_main_video_selected,
                getString(R.string.common_video))

        // News is added before video, so it is the first tab in the segment.
        mSavedTab.addTab(itemNews)
        mSavedTab.addTab(itemVideo)

        mSavedTab.setHasIndicator(true)
        mSavedTab.setIndicatorWidthAdjustContent(true)
        // The pager uses the activity's fragment manager, so the adapter's fragments belong to
        // this activity.
        val pagerAdapter = CollectionPageAdapter(supportFragmentManager)
        mSavedVp.adapter = pagerAdapter
        mSavedTab.setupWithViewPager(mSavedVp)
    }

    // Every tab made here uses the same pair of text colors: text_unselected_color when not
    // selected and color_070707 when selected. Icons are loaded from the two drawable resource ids
    // as given.
    private fun createItem(norId: Int, selId: Int, text: String): QMUITabSegment.Tab {
        val norDrawable = ContextCompat.getDrawable(this, norId)
        val selDrawable = ContextCompat.getDrawable(this, selId)
        val normalAttr = ContextCompat.getColor(this, R.color.text_unselected_color)
        val selectAttr = ContextCompat.getColor(this, R.color.color_070707)
        return QMUITabSegment.Tab(norDrawable, selDrawable, text).apply {
            setTextColor(normalAttr, selectAttr)
        }
    }

}
