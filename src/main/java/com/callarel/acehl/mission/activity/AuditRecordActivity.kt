/*
 * Shows paged audit records in a refreshable list whose pages come from AuditRecordPresenter. The
 * first load and each refresh replace the list through showAuditRecords, while load-more appends
 * through appendAuditRecords. Both paths attach each log's histories as sub-items and store
 * nextPage in currentPage. The items list is shared with AuditRecordRvAdapter, so every change to
 * it is followed by notifyDataSetChanged. When nextPage is 0, the list gets an end footer row and
 * load-more is switched off.
 */
package com.callarel.acehl.mission.activity

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.mission.adapter.AuditRecordRvAdapter
import com.callarel.acehl.mission.view.AuditRecordView
import com.callarel.acehl.mission.presenter.AuditRecordPresenter
import com.callarel.acehl.mission.response.ETaskAuditRecordData
import com.callarel.acehl.mission.response.ETaskLog
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_audit_record.*

class AuditRecordActivity : BaseActivity(), AuditRecordView {
    private val items = mutableListOf<MultiItemEntity>()
    private lateinit var adapter: AuditRecordRvAdapter
    // This is the page asked for on the next load-more; it starts at 1, and a value of 0 means no
    // pages remain.
    private var currentPage = 1

    private val auditPresenter: AuditRecordPresenter?
        get() = presenter as AuditRecordPresenter?

    override fun getLayoutId() = R.layout.activity_audit_record

    override fun createPresenter(): BasePresenter<*> {
        return AuditRecordPresenter(this)
    }

    override fun initViews() {
        auditPresenter?.loadAuditRecords(currentPage, 0)
    }


    override fun initData() {
        mAuditRecordRefreshLayout.d()
        mAuditRecordRefreshLayout.e()
        mAuditRecordRefreshLayout.b()
        mAuditRecordRefreshLayout.setOnRefreshListener(OnRefreshListener { auditPresenter?.loadAuditRecords(1, 0) })
        mAuditRecordRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // After appendAuditRecords stores a nextPage of 0, the next load-more gesture requests
            // nothing: it closes the loading state, adds the footer and disables load-more.
            if (currentPage == 0) {
                finishLoadMore()
                addEndFooterItem()
                mAuditRecordRefreshLayout.setEnableLoadMore(false)
            } else {
                auditPresenter?.loadAuditRecords(currentPage, 1)
            }
        })

        adapter = AuditRecordRvAdapter(items)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.base_layout_no_data, null)
        adapter.setEmptyView(emptyView)
        mAuditRecordRv.layoutManager = LinearLayoutManager(this)
        mAuditRecordRv.adapter = adapter
        mBackIv.setOnClickListener { finish() }
    }


    override fun showRefreshAnim() {
        mAuditRecordRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mAuditRecordRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun finishRefreshDelayed() {
        // The null check covers the layout being gone when this runs 1500 ms later.
        mAuditRecordRefreshLayout.postDelayed({
            if (mAuditRecordRefreshLayout != null) {
                mAuditRecordRefreshLayout.finishRefresh()
            }
        }, 1500L)
    }

    // This replaces the whole list, so a refresh after several appended pages keeps only the
    // returned page; isRefreshed is set only on this path.
    override fun showAuditRecords(result: ETaskAuditRecordData) {
        items.clear()
        val eTaskLog = result.eTaskLog
        currentPage = result.nextPage
        for (log in eTaskLog) {
            val histories = log.histories
            if (histories != null) {
                for (history in histories) {
                    log.addSubItem(history)
                }
            }
        }
        // Logs are added after their sub-items are attached, so each one enters the list already
        // carrying its histories.
        items.addAll(result.eTaskLog)
        adapter.isRefreshed = true
        adapter.notifyDataSetChanged()
        if (result.nextPage == 0) {
            addEndFooterItem()
            mAuditRecordRefreshLayout.setEnableLoadMore(false)
        }
    }

    private fun addEndFooterItem() {
        // An ETaskLog with itemType 2 serves as the end marker row, placed after all loaded logs.
        items.add(ETaskLog(itemType = 2))
        adapter.notifyDataSetChanged()
    }

    override fun showLoadMoreAnim() {
        (mAuditRecordLoadMoreIv.drawable as AnimationDrawable).start()
        mAuditRecordRefreshLayout.autoLoadMore()
    }

    override fun finishLoadMore() {
        mAuditRecordRefreshLayout.finishLoadMore()
    }

    override fun appendAuditRecords(result: ETaskAuditRecordData) {
        val eTaskLog = result.eTaskLog
        currentPage = result.nextPage
        for (log in eTaskLog) {
            val histories = log.histories
            if (histories != null) {
                for (history in histories) {
                    log.addSubItem(history)
                }
            }
        }
        items.addAll(result.eTaskLog)
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyView() {
        // Only GONE and VISIBLE are switched; an INVISIBLE empty view is left as it is.
        if (adapter.emptyView.visibility == View.GONE) {
            adapter.emptyView.visibility = View.VISIBLE
        }
    }

    override fun hideEmptyView() {
        if (adapter.emptyView.visibility == View.VISIBLE) {
            adapter.emptyView.visibility = View.GONE
        }
    }
}
