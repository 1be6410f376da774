/*
 * Shows the user's exchange history as a paged list fed by ExchangeRecordPresenter:
 * pull-to-refresh reloads from the first page and load-more appends the following one. The
 * activity keeps nextPage, taken from each response, and stops requesting once it is 0, adding a
 * single end-marker row instead. isRefreshing and isLoadingMore are set by the show methods and
 * cleared by the hide methods, and each listener drops a gesture while either flag is set. The
 * presenter answers through showRecords, which replaces the list, or appendRecords, which extends
 * it.
 */
package com.callarel.acehl.wallet.activity

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.wallet.adapter.ExchangeRecordRvAdapter
import com.callarel.acehl.wallet.view.ExchangeHistoryView
import com.callarel.acehl.wallet.exchange.ExchangeRecordPresenter
import com.callarel.acehl.wallet.response.ExchangeRecordResponse
import com.callarel.acehl.wallet.response.LogInfo
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exchange_history.*

class ExchangeHistoryActivity : BaseActivity(), ExchangeHistoryView {
    // Page to request next: 1 is the first page, and 0, as copied from a response, means there is
    // nothing further to load.
    private var nextPage = 1
    private var isLoadingMore = false
    private var isRefreshing = false
    // True until the first delayed block in hideRefreshing runs; while it is true, showRefreshing
    // only plays the animation and leaves isRefreshing unset.
    private var isInitialLoad = true
    private var itemCount = 0
    // Set once the end-marker row has been added, so repeated load-more gestures at the end add it
    // only once; cleared whenever a further page is requested.
    private var hasReachedEnd = false
    // Backing list shared with the adapter; it is changed in place and the adapter is notified,
    // never replaced.
    private val records = mutableListOf<LogInfo>()
    private lateinit var mAdapter: ExchangeRecordRvAdapter
    private var loadingDialog: QMUITipDialog? = null

    override fun createPresenter(): BasePresenter<*> {
        return ExchangeRecordPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_history
    }

    override fun initData() {
        val toolbar = findViewById<Toolbar>(com.luck.picture.lib.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = resources.getString(R.string.wallet_exchange_record)

            toolbar.setNavigationOnClickListener {
                finish()
            }
        }

        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()

        // The adapter is given the records list itself, so later changes to records need only a
        // notify call.
        mAdapter = ExchangeRecordRvAdapter(records)

        val emptyView = LayoutInflater.from(this).inflate(R.layout.base_layout_no_data, null)
        mAdapter.setEmptyView(emptyView)

        val manager = LinearLayoutManager(this)
        recyclerview.layoutManager = manager
        recyclerview.adapter = mAdapter
    }

    override fun initViews() {
        loadPage()

        refreshLayout.setOnRefreshListener {
            if (isLoadingMore) {
                return@setOnRefreshListener
            }

            if (isRefreshing) {
                return@setOnRefreshListener
            }

            // Reset to the first page so that the reload replaces the list from the start.
            nextPage = 1
            loadPage()
        }

        refreshLayout.setOnLoadMoreListener {
            if (isLoadingMore) {
                return@setOnLoadMoreListener
            }

            if (isRefreshing) {
                return@setOnLoadMoreListener
            }
            loadMore()
        }
        itemCount = records.size
    }

    private fun loadPage() {
        showRefreshing()
        // A 0 means the last response reported no next page, so the refresh animation is stopped
        // without a request.
        if (nextPage == 0) {
            hideRefreshing()
            return
        }
        presenter?.let {
            (it as ExchangeRecordPresenter).loadRecords(nextPage)
        }
    }

    private fun loadMore() {
        showLoadMore()
        // No next page: append a single marker entry to the list
        if (nextPage == 0 && !hasReachedEnd) {
            hideLoadMore()
            records.add(LogInfo(type = 2))
            mAdapter.notifyDataSetChanged()
            hasReachedEnd = true
            return
        }

        // A real page number clears the end flag before the page is requested.
        if (nextPage != 0) {
            hasReachedEnd = false
            val presenter = presenter as ExchangeRecordPresenter?
            presenter?.let {
                val pageNum = nextPage

                // Without network only a toast is shown, and control falls through to hideLoadMore
                // below.
                if (!NetworkUtil.isNetworkAvailable(it.context)) {
                    Toaster.showNetworkIssueToast()
                } else {
                    it.loadExchangeHistoryMore(pageNum)
                    // Load-more stays on until the page, or its failure, arrives, so no second
                    // request for it starts meanwhile.
                    return
                }
            }
        }

        // Reached when no request was started.
        hideLoadMore()
    }

    override fun showRecords(data: ExchangeRecordResponse) {
        // The empty view is hidden up front and shown again below only if this page has no
        // entries.
        if (mAdapter.emptyView.visibility == View.VISIBLE) {
            mAdapter.emptyView.visibility = View.GONE
        }

        val result = data.data
        nextPage = result.nextPage
        val logs = result.log
        if (logs.isEmpty()){

            if (mAdapter.emptyView.visibility == View.GONE) {
                mAdapter.emptyView.visibility = View.VISIBLE
            }

            // An empty first page also turns off load-more, so no further page is asked for.
            refreshLayout.setEnableLoadMore(false)
        }
        // A first page replaces the list rather than extending it.
        records.clear()
        records.addAll(logs)
        mAdapter.notifyDataSetChanged()

    }

    override fun appendRecords(data: ExchangeRecordResponse) {
        hideLoadMore()

        val result = data.data
        nextPage = result.nextPage
        val logs = result.log
        records.addAll(logs)


        // The inserted range starts where the old list ended: with 10 existing rows and 5 new
        // logs, size is 15, so rows 10 to 14 are announced.
        mAdapter.notifyItemRangeInserted(records.size - logs.size, logs.size)
    }

    override fun showRefreshing() {
        if (isInitialLoad) {
            refreshLayout.autoRefreshAnimationOnly()

            (img_refresh.drawable as AnimationDrawable).start()

            return
        }

        // Later refreshes set isRefreshing, so both listeners drop overlapping gestures until
        // hideRefreshing runs.
        refreshLayout.autoRefresh(0, 400, 0.6f, false)
        val drawable = img_refresh.drawable as AnimationDrawable
        drawable.start()

        isRefreshing = true
    }

    override fun hideRefreshing() {
        // The animation finishes 2000 ms later, but isRefreshing is cleared at once, so a new
        // refresh is accepted during that delay; isInitialLoad turns false only when the delayed
        // block runs.
        refreshLayout.postDelayed({
            refreshLayout.finishRefresh()

            val drawable = img_refresh.drawable as AnimationDrawable
            drawable.stop()

            isInitialLoad = false
        }, 2000)

        isRefreshing = false
    }

    override fun showLoadMore() {
        val drawable = img_loading_more.drawable as AnimationDrawable
        drawable.start()

        refreshLayout.autoLoadMoreAnimationOnly()

        // Stays true until hideLoadMore, which appendRecords and the early exits in loadMore call.
        isLoadingMore = true
    }

    override fun hideLoadMore() {
        val drawable = img_loading_more.drawable as AnimationDrawable
        drawable.stop()

        refreshLayout.finishLoadMore()

        isLoadingMore = false

    }
}
