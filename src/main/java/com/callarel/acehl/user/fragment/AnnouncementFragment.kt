/*
 * Shows a list of notices fetched by MessagePresenter and reacts to the presenter's loading, empty
 * and result callbacks. initViews builds the adapter from the notices list, and initData asks the
 * presenter for notices. showMessages appends the fetched notices plus one extra row and refreshes
 * the adapter. Tapping a row with a non-empty noticeId opens its url in WebViewActivity and stores
 * a true flag in SpUtils under that id. It then hides the row's red point and posts the whole list
 * on EventBus.
 */
package com.callarel.acehl.user.fragment

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.user.activity.WebViewActivity
import com.callarel.acehl.user.adapter.NoticeRvAdapter
import com.callarel.acehl.user.listener.MessageListener
import com.callarel.acehl.user.presenter.MessagePresenter
import com.callarel.acehl.user.response.MessageData
import com.callarel.acehl.user.response.NoticeInfo
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.SpUtils
import kotlinx.android.synthetic.main.fragment_announcement.*

class AnnouncementFragment : BaseFragment(), MessageListener {
    // Rows shown by the adapter: showMessages appends to this list, and the click listener reads
    // it by adapter position.
    private val notices = mutableListOf<NoticeInfo>()
    // Set in initViews; any callback that uses it before then throws, because the property is
    // lateinit.
    private lateinit var mAdapter: NoticeRvAdapter

    override fun createPresenter(): BasePresenter<MessageListener> {
        return MessagePresenter(requireContext())
    }

    // The cast to a nullable type skips the request when presenter is null.
    override fun initData() {
        (presenter as MessagePresenter?)?.requestNotice()
    }

    override fun showLoading() {
        // Starts the refresh layout's refresh state and the frame animation on mNoticeRefreshIv;
        // the cast requires that image's drawable to be an AnimationDrawable.
        mNoticeRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mNoticeRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun hideLoading() {
        // finishRefresh runs 1500 ms later rather than at once; the safe call skips it if the view
        // is gone by the time the delayed action runs.
        mNoticeRefreshLayout.postDelayed({
            mNoticeRefreshLayout?.finishRefresh()
        }, 1500)
    }

    // A null notice field adds nothing, yet the extra row is still appended. Example: starting
    // empty, 3 notices give 4 rows, the itemType 2 row at index 3.
    override fun showMessages(result: MessageData) {
        result.notice?.let {
            notices.addAll(it)
        }
        mNoticeRv.scrollToPosition(0)
        notices.add(notices.size, NoticeInfo(itemType = 2))
        mAdapter.notifyDataSetChanged()
        mNoticeRefreshLayout.setEnableLoadMore(false)
    }

    override fun showUnreadMessages(result: MessageData) {

    }

    override fun showEmpty() {
        // Shows the adapter's empty view only if it is currently GONE, and turns load-more off.
        if (mAdapter.getEmptyView().visibility == View.GONE)
            mAdapter.getEmptyView().visibility = View.VISIBLE
        mNoticeRefreshLayout.setEnableLoadMore(false)
    }

    override fun hideEmpty() {
        if (mAdapter.getEmptyView().visibility == View.VISIBLE)
            mAdapter.getEmptyView().visibility = View.GONE
    }

    override fun initViews() {
        mNoticeRefreshLayout.d()
        mNoticeRefreshLayout.e()
        mNoticeRefreshLayout.b()

        // The empty view is inflated with no parent and handed to the adapter, which shows it when
        // there are no rows.
        mAdapter = NoticeRvAdapter(notices)
        mAdapter.setEmptyView(
            LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data, null)
        )
        val mLayoutManager = LinearLayoutManager(requireContext())
        mLayoutManager.orientation = RecyclerView.VERTICAL
        mNoticeRv.layoutManager = mLayoutManager
        mNoticeRv.adapter = mAdapter
        mAdapter.onItemClickListener = NoticeItemClickListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_announcement
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class NoticeItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // Taps on rows whose noticeId is empty do nothing.
            if (notices[position].noticeId == "") {
                return
            }
            startActivity(WebViewActivity.createIntent(requireContext(), resources.getString(R.string.user_helper), notices[position].url))
            SpUtils.getDefault().putBoolean(notices[position].noticeId, true)
            // Hides only this row's red-point view in place, without rebinding the list.
            val mRedPointIv = adapter?.getViewByPosition(
                mNoticeRv,
                position,
                R.id.mRedPointIv
            ) as ImageView
            mRedPointIv.visibility = View.GONE
            // Posts the whole notices list, not just the tapped entry; the safe call skips posting
            // when getInstance returns null.
            EventBus.getInstance()?.post(ApiResults.NoticeRefreshState(notices))
        }
    }

}
