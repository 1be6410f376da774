/*
 * Shows hot search terms in a two-column grid and, below them, the terms the user tapped before,
 * kept as a string set in shared preferences. The progress bar appears when the presenter's load
 * starts and hides on hideLoading, and showHotList replaces the terms in place.
 */
package com.callarel.acehl.community.activity

import android.support.v7.widget.GridLayoutManager
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.community.adapter.SearchHistoryGridRvAdapter
import com.callarel.acehl.community.adapter.SearchHotGridRvAdapter
import com.callarel.acehl.community.presenter.HotSearchPresenter
import com.callarel.acehl.community.view.HotSearchView
import com.callarel.acehl.util.SpUtils
import kotlinx.android.synthetic.main.activity_hot_search.*

/**
 * The hot searches, and those the user picked before.
 */
class HotSearchActivity : BaseActivity(), HotSearchView {
    private val hotList = mutableListOf<String>()

    override fun getLayoutId() = R.layout.activity_hot_search

    override fun createPresenter() = HotSearchPresenter(this)

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        rv_hot.layoutManager = GridLayoutManager(this, 2)
        rv_hot.adapter = SearchHotGridRvAdapter(hotList).apply {
            // A tap writes a new set made of the stored history plus the term, so a repeated term
            // stays single, then rebuilds the history grid.
            setOnItemClickListener { _, _, position ->
                SpUtils.getDefault().sp!!.edit().putStringSet("sp_search_history", history() + hotList[position]).apply()
                showHistory()
            }
        }
        rv_history.layoutManager = GridLayoutManager(this, 2)
        showHistory()
        progress_hot.visibility = android.view.View.VISIBLE
        (presenter as HotSearchPresenter?)?.loadHotSearch()
    }

    // A missing preference gives an empty set instead of null.
    private fun history(): Set<String> = SpUtils.getDefault().sp!!.getStringSet("sp_search_history", null).orEmpty()

    private fun showHistory() {
        // Each call builds a new adapter over a mutable copy of the stored set.
        rv_history.adapter = SearchHistoryGridRvAdapter(history().toMutableSet())
    }

    override fun showHotList(hotlist: MutableList<String>) {
        hotList.clear()
        hotList.addAll(hotlist)
        rv_hot.adapter?.notifyDataSetChanged()
    }

    override fun hideLoading() {
        progress_hot.visibility = android.view.View.GONE
    }
}
