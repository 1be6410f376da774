/*
 * Shows a list of messages from MessagePresenter and reports which messages and notices are still
 * unread. initData asks the presenter for messages, and the presenter answers through
 * showUnreadMessages. That callback fills the list, appends one extra row and refreshes the
 * adapter. It then checks every fetched message and notice against its flag in SpUtils and posts
 * the unread ones on EventBus as MessageListState and NoticeListState. Tapping a message with a
 * non-empty messageId opens its url, sets its flag to true, hides its red point and posts the list
 * as MessageRefreshState.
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
import com.callarel.acehl.user.adapter.MessageRvAdapter
import com.callarel.acehl.user.listener.MessageListener
import com.callarel.acehl.user.presenter.MessagePresenter
import com.callarel.acehl.user.response.MessageData
import com.callarel.acehl.user.response.MessageInfo
import com.callarel.acehl.user.response.NoticeInfo
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.SpUtils
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : BaseFragment(), MessageListener {
    // Rows shown by the adapter: showUnreadMessages appends to this list, and the click listener
    // reads it by position.
    private val messages = mutableListOf<MessageInfo>()
    // Set in initViews; the lateinit property throws if a callback uses it earlier.
    private lateinit var mAdapter: MessageRvAdapter

    override fun createPresenter(): BasePresenter<MessageListener> {
        return MessagePresenter(requireContext())
    }

    // Skips the request when presenter is null.
    override fun initData() {
        (presenter as MessagePresenter?)?.requestMessage()
    }

    override fun showLoading() {
        mMessageRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mMessageRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun hideLoading() {
        // Keeps the refresh indicator up for 1500 ms; the safe call skips finishRefresh if the
        // view is gone by then.
        mMessageRefreshLayout.postDelayed({
            mMessageRefreshLayout?.finishRefresh()
        }, 1500)
    }

    override fun showUnreadMessages(result: MessageData) {
        // entries not yet marked as read
        val listMessageUnRead = mutableListOf<MessageInfo>()
        val listNoticeUnRead = mutableListOf<NoticeInfo>()

        // Example: messages A with a stored false and B with a stored true give rows A, B and the
        // itemType 2 row, and only A is posted. A null messages field adds no rows, but an empty
        // MessageListState is still posted.
        result.messages?.let {
            messages.addAll(it)
            mMessageRv.scrollToPosition(0)
            messages.add(messages.size, MessageInfo(itemType = 2))
            mAdapter.notifyDataSetChanged()
            mMessageRefreshLayout.setEnableLoadMore(false)
            // Scans only the fetched messages, so the appended extra row is never counted.
            for (i in it.indices) {
                if (it[i].messageId == "")
                    continue

                val isRead = SpUtils.getDefault().getBoolean(it[i].messageId)
                // Only a stored value of false counts as unread; a null result leaves the entry
                // out.
                if (isRead != null && !isRead) {
                    listMessageUnRead.add(it[i])
                }
            }
        }
        EventBus.getInstance()?.post(
            ApiResults.MessageListState(
                listMessageUnRead
            )
        )

        // Notices are only scanned for read flags here and are not added to this fragment's list.
        result.notice?.let {
            for (i in it.indices) {
                if (it[i].noticeId == "")
                    continue

                val isRead = SpUtils.getDefault().getBoolean(it[i].noticeId)
                if (isRead != null && !isRead) {
                    listNoticeUnRead.add(it[i])
                }
            }
        }
        // Posted even when notice is null, with an empty list.
        EventBus.getInstance()?.post(
            ApiResults.NoticeListState(
                listNoticeUnRead
            )
        )
    }

    // This fragment receives its data through showUnreadMessages, so this callback does nothing.
    override fun showMessages(result: MessageData) {

    }

    // Shows the adapter's empty view only if it is currently GONE, and turns load-more off.
    override fun showEmpty() {
        if (mAdapter.getEmptyView().visibility == View.GONE)
            mAdapter.getEmptyView().visibility = View.VISIBLE
        mMessageRefreshLayout.setEnableLoadMore(false)
    }

    override fun hideEmpty() {
        if (mAdapter.getEmptyView().visibility == View.VISIBLE)
            mAdapter.getEmptyView().visibility = View.GONE
    }

    override fun initViews() {
        mMessageRefreshLayout.d()
        mMessageRefreshLayout.e()
        mMessageRefreshLayout.b()

        // The adapter is built from messages and is notified after that list changes.
        mAdapter = MessageRvAdapter(messages)
        mAdapter.setEmptyView(
            LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data, null)
        )

        val mLayoutManager = LinearLayoutManager(requireContext())
        mLayoutManager.orientation = RecyclerView.VERTICAL
        mMessageRv.layoutManager = mLayoutManager
        mMessageRv.adapter = mAdapter
        mAdapter.onItemClickListener = MessageItemClickListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class MessageItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // Taps on rows whose messageId is empty do nothing.
            if (messages[position].messageId == "") {
                return
            }
            startActivity(WebViewActivity.createIntent(requireContext(), resources.getString(R.string.user_helper), messages[position].url))
            // Writes the same flag that showUnreadMessages later reads, so after this the message
            // is no longer posted as unread.
            SpUtils.getDefault().putBoolean(messages[position].messageId, true)
            val mRedPointIv = adapter?.getViewByPosition(
                mMessageRv,
                position,
                R.id.mRedPointIv
            ) as ImageView
            mRedPointIv.visibility = View.GONE
            // Posts the whole messages list; the safe call skips posting when getInstance returns
            // null.
            EventBus.getInstance()?.post(ApiResults.MessageRefreshState(messages))
        }
    }

}
