/*
 * Drives the logged-in user's list screens against the seeded backend: saved items, history,
 * messages and announcements, and income records. Each test edits the backend state before it
 * opens a screen. The open helper taps an entry on the user tab and builds the activity that tap
 * started. The page helper switches a view pager and waits for its list to fill, and loadMore asks
 * the refresh layout for one more page and waits for an exact row count. Lists fill five rows at a
 * time here, so counts such as 5, 7 and 8 trace a first page, a short second page and one further
 * row.
 */
package com.callarel.acehl

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.callarel.acehl.news.activity.NewsDetailActivity
import com.callarel.acehl.server.Backend
import com.callarel.acehl.user.activity.CollectionActivity
import com.callarel.acehl.user.activity.HistoryActivity
import com.callarel.acehl.user.activity.IncomeRecordActivity
import com.callarel.acehl.user.activity.MessageActivity
import com.callarel.acehl.user.activity.WebViewActivity
import com.callarel.acehl.user.fragment.UserFragment
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.video.activity.VideoDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.callarel.acehl.user.adapter.MessageRvAdapter
import com.callarel.acehl.user.response.MessageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tall screen, so that the lists show all their rows. */
@RunWith(AppRunner::class)
@Config(qualifiers = "h2000dp")
class UserListsTest : AppTest() {
    /**
     * JUnit runs the inherited freshState first, so the backend and preferences are reset before
     * the seeded user 1001 is stored as logged in.
     */
    @Before
    fun setUp() = logIn()

    /** The user tab's entry, and the screen it opens. */
    private fun <T : Activity> open(entry: Int, type: Class<T>): Pair<T, UserFragment> {
        // Every call builds a fresh MainActivity on the user tab.
        val (tab, main) = tab<UserFragment>(R.id.mainUser)
        tab.requireView().findViewById<View>(entry).performClick()
        // The screen is built from the intent MainActivity recorded rather than launched, and the
        // tab's fragment is returned so that tests can check the marks it shows.
        return Robolectric.buildActivity(type, shadowOf(main).nextStartedActivity).setup().get() to tab
    }

    /** The list of the pager's page. */
    private fun page(activity: Activity, pager: Int, index: Int, list: Int): RecyclerView {
        // The getChildAt(index) call below relies on the pager's children being in page order once
        // the page is current and the looper has idled.
        activity.findViewById<ViewPager>(pager).currentItem = index
        idle()
        val rv = activity.findViewById<ViewPager>(pager).getChildAt(index).findViewById<RecyclerView>(list)
        // Pages load on background threads, so this waits for the first rows instead of reading
        // the list at once.
        waitUntil("page $index") { (rv.adapter?.itemCount ?: 0) > 0 }
        return rv
    }

    /**
     * This throws if the row is not laid out; the tall screen in the class config keeps every row
     * on screen.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

    private fun loadMore(rv: RecyclerView, count: Int) {
        (rv.parent as SmartRefreshLayout).finishLoadMore().autoLoadMore()
        // The wait is for an exact count, e.g. 7 news rows once a second page of 2 follows the
        // first 5.
        waitUntil("$count rows") { rv.adapter!!.itemCount == count }
    }

    @Test
    fun savedNewsAndVideosShowPageByPageAndOpen() {
        // Each entry pairs a type with an id: seven entries use 1 with news ids, and six use 2
        // with video ids.
        Backend.state.collects[1001] = (1..7).map { "1:n00$it" }.plus((1..6).map { "2:v00$it" }).toMutableList()
        val (saved, _) = open(R.id.mUserSavedTv, CollectionActivity::class.java)
        val news = page(saved, R.id.mSavedVp, 0, R.id.mNewsSavedRv)
        waitUntil("first page") { news.adapter!!.itemCount == 5 }
        // The rows go 5, then the remaining 2 to make 7, then one further row at 8; that last row,
        // at position 7, must report view type 4.
        loadMore(news, 7)
        loadMore(news, 8)
        assertEquals(4, news.adapter!!.getItemViewType(7))
        // Position 6 opens n007, so saved news are shown in the order they were stored.
        row(news, 6).performClick()
        assertEquals("n007", shadowOf(saved).nextStartedActivity.getStringExtra("newsId"))
        val videos = page(saved, R.id.mSavedVp, 1, R.id.mVideoSavedRv)
        waitUntil("first page of videos") { videos.adapter!!.itemCount == 5 }
        // The six videos give 5 rows, then 6, then 7 with the same kind of further row.
        loadMore(videos, 6)
        loadMore(videos, 7)
        row(videos, 0).performClick()
        assertEquals(VideoDetailActivity::class.java.name, shadowOf(saved).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOpenedArticleIsInTheHistory() {
        // The read log keeps its newest entry at index 0, which is where the wait below expects
        // n008 once that article is opened.
        Backend.state.readLog["uid:1001"] = (2..7).map { "1:n00$it" }.plus("2:v003").toMutableList()
        val read = Robolectric.buildActivity(NewsDetailActivity::class.java,
            NewsDetailActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "n008", "", "")).setup().get()
        // The detail screen reports the read by itself, which puts n008 ahead of the six preset
        // news entries.
        waitUntil("article read") { Backend.state.readLog["uid:1001"]!![0] == "1:n008" }
        read.finish()
        val (history, _) = open(R.id.mUserHistoryTv, HistoryActivity::class.java)
        val news = page(history, R.id.mHistoryVp, 0, R.id.mNewsRecordRv)
        waitUntil("first page") { news.adapter!!.itemCount == 5 }
        row(news, 0).performClick()
        assertEquals("n008", shadowOf(history).nextStartedActivity.getStringExtra("newsId"))
        // Seven news entries in the log (n008 plus six) give 5 rows, then 7, then 8.
        loadMore(news, 7)
        loadMore(news, 8)
        val videos = page(history, R.id.mHistoryVp, 1, R.id.mVideoRecordRv)
        waitUntil("watched video") { videos.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title) != null }
        // The video row shows only a title, so its id is found by matching that title among the
        // backend's videos.
        assertEquals("v003", Backend.state.videos.first { it.title == (row(videos, 0).findViewById<TextView>(R.id.title).text.toString()) }.id)
    }

    @Test
    fun offlineLoadingMoreOfTheHistoryEndsTheSpinner() {
        Backend.state.readLog["uid:1001"] = (1..7).map { "1:n00$it" }.toMutableList()
        val (history, _) = open(R.id.mUserHistoryTv, HistoryActivity::class.java)
        val news = page(history, R.id.mHistoryVp, 0, R.id.mNewsRecordRv)
        waitUntil("first page") { news.adapter!!.itemCount == 5 }
        // With no active network the request for more cannot succeed, but the spinner must still
        // stop.
        shadowOf(history.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val layout = news.parent as SmartRefreshLayout
        layout.autoLoadMore()
        idle()
        // isLoading would stay true if the failure path did not finish the load.
        assertFalse(layout.isLoading)
    }

    @Test
    fun aRecycledMessageRowShowsItsOwnMark() {
        SpUtils.getDefault().putBoolean("m1", true)
        // Both items use view type 1, so one holder can be bound to each of them in turn.
        val adapter = MessageRvAdapter(listOf(MessageInfo(messageId = "m1", itemType = 1), MessageInfo(messageId = "m2", itemType = 1)))
        val parent = RecyclerView(org.robolectric.RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }
        val holder = adapter.createViewHolder(parent, 1)
        // m1 is marked read in preferences, so its dot is hidden.
        adapter.bindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.getView<View>(R.id.mRedPointIv).visibility)
        // Rebinding the same holder to the unread m2 must set the dot visible again, rather than
        // keep the GONE left by the first bind.
        adapter.bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.mRedPointIv).visibility)
    }

    @Test
    fun readingAMessageOrAnnouncementClearsItsMarks() {
        val (messages, tab) = open(R.id.mUserMessagesTv, MessageActivity::class.java)
        // The user tab's unread mark is the same view throughout, so later checks see updates made
        // while the message screen is open.
        val mark = tab.requireView().findViewById<View>(R.id.mUserMessageRedIv)
        waitUntil("unread mark") { mark.visibility == View.VISIBLE }
        val list = page(messages, R.id.mMessageVp, 0, R.id.mMessageRv)
        waitUntil("message row") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.mRedPointIv) != null }
        val dot = row(list, 0).findViewById<View>(R.id.mRedPointIv)
        assertEquals(View.VISIBLE, dot.visibility)
        row(list, 0).performClick()
        val web = shadowOf(messages).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(Backend.url + "/view/message/m1", web.getStringExtra("url"))
        // The tap hides the dot at once and stores m1 as read under its own id.
        assertEquals(View.GONE, dot.visibility)
        assertEquals(true, SpUtils.getDefault().getBoolean("m1", false))
        // The tab mark stays on while the announcement is still unread.
        assertEquals(View.VISIBLE, mark.visibility)
        val notices = page(messages, R.id.mMessageVp, 1, R.id.mNoticeRv)
        waitUntil("notice row") { notices.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.mRedPointIv) != null }
        row(notices, 0).performClick()
        // Lets the row and the tab update on the main looper.
        idle()
        assertEquals(View.GONE, row(notices, 0).findViewById<View>(R.id.mRedPointIv).visibility)
        // With both the message and the announcement read, the tab mark goes away.
        assertEquals(View.GONE, mark.visibility)
    }

    /** The income screen showing the first page of seven records. */
    private fun income(): Pair<IncomeRecordActivity, RecyclerView> {
        // Adds seven records with amounts 1 to 7; the last one added is shown first.
        val user = Backend.state.users[0]
        for (i in 1..7) Backend.state.addGold(user, i, "Read article $i")
        val (income, _) = open(R.id.mUserIncomeTv, IncomeRecordActivity::class.java)
        val rv = income.findViewById<RecyclerView>(R.id.mIncomeRv)
        // The first page shows 5 of the 7 records.
        waitUntil("records") { rv.adapter!!.itemCount == 5 }
        return income to rv
    }

    @Test
    fun incomeRecordsLoadPageByPageToTheEnd() {
        val (_, rv) = income()
        assertEquals("Read article 7", row(rv, 0).findViewById<TextView>(R.id.mIncomeDesc).text.toString())
        // Amounts are shown with a plus sign.
        assertEquals("+7", row(rv, 0).findViewById<TextView>(R.id.mIncomeAmountTv).text.toString())
        // The rows go from 5 to the last 2 records plus one more row, giving 8, with view type 2
        // at position 7.
        loadMore(rv, 8)
        assertEquals(2, rv.adapter!!.getItemViewType(7))
    }

    @Test
    fun anEmptyNextPageOfIncomeEndsTheListAndKeepsItsRecords() {
        val (income, rv) = income()
        // The two oldest records are gone before the next page is asked for.
        Backend.state.goldMoves.subList(0, 2).clear()
        // Two of the seven records are gone, so the five left are all on screen and the next page
        // is empty. Only one row is added, giving 6, with view type 2 at position 5.
        loadMore(rv, 6)
        // The empty-list text stays hidden because the first page's records are kept.
        assertEquals(View.GONE, income.findViewById<View>(R.id.mIncomeEmptyTv).visibility)
        assertEquals(2, rv.adapter!!.getItemViewType(5))
    }
}
