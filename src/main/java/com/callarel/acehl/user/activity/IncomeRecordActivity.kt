/*
 * Lists the user's reward log page by page: initViews asks IncomeRecordPresenter for page 1, and
 * each load-more gesture asks for the next page. The presenter answers through IncomeRecordView;
 * showRecords replaces the rows, showMoreRecords appends them, and a reply with no next page ends
 * paging.
 */
package com.callarel.acehl.user.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.user.adapter.IncomeRvAdapter
import com.callarel.acehl.user.listener.IncomeRecordView
import com.callarel.acehl.user.presenter.IncomeRecordPresenter
import com.callarel.acehl.user.response.IncomeResponse
import com.callarel.acehl.user.response.RewardLog
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.synthetic.main.activity_income.*

/**
 * The gold the user earned, page by page, with the end footer after the last page.
 */
class IncomeRecordActivity : BaseActivity(), IncomeRecordView {
    // Backing list handed to IncomeRvAdapter; it is changed in place, then the adapter is told to
    // redraw.
    private val records = mutableListOf<MultiItemEntity>()
    // Last page requested; the first load-more raises it to 2 before the call.
    private var page = 1

    private val incomePresenter get() = presenter as IncomeRecordPresenter?

    override fun getLayoutId() = R.layout.activity_income

    override fun createPresenter() = IncomeRecordPresenter(this)

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        mIncomeRv.layoutManager = LinearLayoutManager(this)
        mIncomeRv.adapter = IncomeRvAdapter(records)
        mIncomeRefreshLayout.setOnLoadMoreListener { incomePresenter?.loadIncomeRecords(++page, 1) }
        incomePresenter?.loadIncomeRecords(1, 0)
    }

    override fun showRecords(data: IncomeResponse.IncomeData) {
        // Clearing first makes a reload replace the rows rather than add to them.
        records.clear()
        showMoreRecords(data)
    }

    override fun showMoreRecords(data: IncomeResponse.IncomeData) {
        records.addAll(data.rewardLog)
        // A nextPage of 0 adds a type-2 footer row and turns load-more off, so no further page is
        // asked for.
        if (data.nextPage == 0) {
            records.add(RewardLog(itemType = 2))
            mIncomeRefreshLayout.setEnableLoadMore(false)
        }
        mIncomeRv.adapter?.notifyDataSetChanged()
    }

    // The refresh and load-more start callbacks show nothing here; only hideLoadMore ends the
    // footer animation.
    override fun showRefreshing() {}

    override fun hideRefresh() {}

    override fun showLoadingMore() {}

    override fun hideLoadMore() {
        mIncomeRefreshLayout.finishLoadMore()
    }

    override fun showEmpty() {
        mIncomeEmptyTv.visibility = View.VISIBLE
    }

    override fun hideEmpty() {
        mIncomeEmptyTv.visibility = View.GONE
    }
}
