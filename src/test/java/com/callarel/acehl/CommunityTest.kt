/*
 * Exercises the community tab's four-page pager against the in-process backend: view types per
 * page, paging to the end, reloads, video autoplay, likes, share, blocking and reporting.
 * `page(index)` takes the `CommunityFragment` from the main screen on its first call, switches the
 * pager, and waits until that page's list has rows. `row()` and `popupItem()` reach into laid-out
 * rows and into the popup that a card's drop-down opens. Tests check what the views show and what
 * `Backend.state` records.
 */
package com.callarel.acehl

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callarel.acehl.community.activity.WriteReportActivity
import com.callarel.acehl.community.adapter.CommunityVpAdapter
import com.callarel.acehl.community.fragment.CommunityFragment
import com.callarel.acehl.invite.dialog.ShareDialog2
import com.callarel.acehl.server.Backend
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppRunner::class)
class CommunityTest : AppTest() {
    /**
     * Set by the first `page()` call and reused afterwards. Tests that read it directly call
     * `page()` first.
     */
    private lateinit var fragment: CommunityFragment

    private fun page(index: Int): RecyclerView {
        if (!::fragment.isInitialized) fragment = tab<CommunityFragment>(R.id.mainCommunity).first
        val pager = fragment.view!!.findViewById<ViewPager>(R.id.mCommunityViewpager)
        // Switching without smooth scrolling makes the new page current at once, so one `idle()`
        // is enough to create it.
        pager.setCurrentItem(index, false)
        idle()
        // The page's list is read from the fragment that the pager adapter returns for that index.
        val rv = (pager.adapter as CommunityVpAdapter).getItem(index)!!.view!!.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("page $index") { (rv.adapter?.itemCount ?: 0) > 0 }
        return rv
    }

    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * A card's drop-down shows a popup window; its items are found through the latest popup the
     * application recorded.
     */
    private fun popupItem(id: Int) = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id)

    @Test
    fun theFourTabsEachShowTheirFirstPage() {
        // The Recommend page mixes view types in the order 1, 2, 3, 1, 2. Each other page uses one
        // type only: 1 on page 1, 3 on page 2 and 2 on page 3.
        assertEquals(listOf(1, 2, 3, 1, 2), (0 until 5).map { page(0).adapter!!.getItemViewType(it) })
        assertEquals(setOf(1), (0 until 5).map { page(1).adapter!!.getItemViewType(it) }.toSet())
        assertEquals(setOf(3), (0 until 5).map { page(2).adapter!!.getItemViewType(it) }.toSet())
        assertEquals(setOf(2), (0 until 5).map { page(3).adapter!!.getItemViewType(it) }.toSet())
        assertEquals("Who else loves rainy mornings?", row(page(3), 0).findViewById<TextView>(R.id.tv_content).text.toString())
        val tabs = fragment.requireView().findViewById<android.support.design.widget.TabLayout>(R.id.mCommunityTablayout)
        assertEquals(4, tabs.tabCount)
        val selected = tabs.getTabAt(3)!!.customView!!.findViewById<TextView>(R.id.tv_tab_item)
        // The last `page(3)` call left tab 3 selected, so its label takes the `status_bar` colour.
        assertEquals(fragment.resources.getColor(R.color.status_bar), selected.currentTextColor)
    }

    @Test
    fun loadMoreGoesToTheEndReTapReloadAndRefresh() {
        page(0)
        page(3)
        // The pager dropped Recommend on the Text tab and adds the same fragment back.
        val rv = page(0)
        val refresh = rv.parent as SmartRefreshLayout
        // Each load-more adds one page: 5 → 10 → 15 → 20 → 24, the last page holding only 4
        // moments. `finishLoadMore()` first ends any load still marked as running, so that
        // `autoLoadMore()` starts a new one.
        for (count in listOf(10, 15, 20, 24)) {
            refresh.finishLoadMore().autoLoadMore()
            waitUntil("$count moments") { rv.adapter!!.itemCount == count }
        }
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("the end") { toastText() == "No more data" }
        // Past the end, a toast says so and the count stays at 24.
        assertEquals(24, rv.adapter!!.itemCount)
        // Tapping the community tab button again while it is shown reloads the first page, back to
        // 5 moments.
        fragment.requireActivity().findViewById<View>(R.id.mainCommunity).performClick()
        waitUntil("reload") { rv.adapter!!.itemCount == 5 }
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("10 moments") { rv.adapter!!.itemCount == 10 }
        // A pull-to-refresh after paging also drops back to the first page of 5.
        refresh.finishRefresh().autoRefresh()
        waitUntil("refresh") { rv.adapter!!.itemCount == 5 }
    }

    @Test
    fun theFirstVideoCardPlaysByItself() {
        page(0)
        waitUntil("playing") { cn.jzvd.JzvdMgr.getCurrentJzvd()?.currentState == cn.jzvd.Jzvd.CURRENT_STATE_PLAYING }
        // The playing card is the first moment in the backend's list.
        assertEquals(Backend.state.moments[0].url, cn.jzvd.JzvdMgr.getCurrentJzvd()!!.url)
    }

    @Test
    fun likeAndUnlikeChangeTheCountAndColour() {
        logIn()
        val rv = page(3)
        // Row 0 of the text tab is `moments[1]`, which starts with 3 likes.
        val count = row(rv, 0).findViewById<TextView>(R.id.tv_like)
        row(rv, 0).findViewById<View>(R.id.ll_community_comment_like).performClick()
        waitUntil("liked") { Backend.state.moments[1].likeCount == 4 }
        assertEquals("4", count.text.toString())
        // A liked count is drawn in the main colour.
        assertEquals(fragment.resources.getColor(R.color.mainColor), count.currentTextColor)
        // The unlike tap waits until the like animation has made both the count and the icon
        // visible again.
        waitUntil("the like animation ends") { frames(); count.isShown && row(rv, 0).findViewById<View>(R.id.img_comment_like).isShown }
        row(rv, 0).findViewById<View>(R.id.ll_community_comment_like).performClick()
        waitUntil("unliked") { Backend.state.moments[1].likeCount == 3 }
        assertEquals("3", count.text.toString())
        // With no active network, the tap is answered with a toast instead of a request.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        row(rv, 0).findViewById<View>(R.id.ll_community_comment_like).performClick()
        // The toast is read through `ShadowToast` when it has text there, and otherwise through
        // the test base's `toastText()`.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast() ?: toastText())
    }

    @Test
    fun shareOpensTheShareSheet() {
        row(page(3), 0).findViewById<View>(R.id.img_share).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog2)
    }

    @Test
    fun blockingRemovesTheCard() {
        val rv = page(3)
        row(rv, 0).findViewById<View>(R.id.img_drop_down).performClick()
        popupItem(R.id.tv_shield).performClick()
        waitUntil("removed") { rv.adapter!!.itemCount == 4 }
        // The blocked moment is stored in the backend's hidden set under the "device:" key.
        assertEquals(setOf("m002"), Backend.state.hidden["device:"])
    }

    @Test
    fun aReportReachesTheServerAndRemovesTheCardFromItsPageOnly() {
        // Errors that nothing handles end the app on a device.
        val crashes = mutableListOf<Throwable>()
        // The handler collects RxJava errors that nothing else handles, so the check below can
        // fail on them. It is reset to null further down.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        // The video page is loaded before the report, to check later that the report leaves it
        // alone.
        val video = page(1)
        val rv = page(0)
        (rv.parent as SmartRefreshLayout).autoLoadMore()
        waitUntil("10 moments") { rv.adapter!!.itemCount == 10 }
        // Scrolling first makes position 7 laid out, so `row()` can find it. That card is moment
        // m008.
        rv.scrollToPosition(7)
        idle()
        row(rv, 7).findViewById<View>(R.id.img_drop_down).performClick()
        popupItem(R.id.tv_report).performClick()
        val report = Robolectric.buildActivity(WriteReportActivity::class.java, shadowOf(fragment.activity).nextStartedActivity).setup().get()
        // The submit button stays hidden until a reason is picked.
        assertEquals(View.GONE, report.findViewById<View>(R.id.btn_report).visibility)
        val reasons = report.findViewById<RecyclerView>(R.id.reportRecycler)
        row(reasons, 4).performClick()
        report.findViewById<View>(R.id.btn_report).performClick()
        // A reason without a description is refused with a toast.
        assertEquals("Please describe the problem", ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.edt_report_content).setText("spam link")
        report.findViewById<View>(R.id.btn_report).performClick()
        waitUntil("reported") { report.isFinishing }
        assertEquals("m008", Backend.state.reports[0].momentId)
        // The stored content is the reason label and the typed text joined by a colon.
        assertEquals("Suspected plagiarism:spam link", Backend.state.reports[0].content)
        waitUntil("removed") { rv.adapter!!.itemCount == 9 }
        // The reported card leaves the Recommend list, 10 → 9, while the video page keeps its 5
        // cards.
        assertEquals(5, video.adapter!!.itemCount)
        assertEquals(listOf<Throwable>(), crashes)
        RxJavaPlugins.setErrorHandler(null)
        report.findViewById<View>(R.id.tv_complaint).performClick()
        // The complaint link is opened as an `ACTION_VIEW` intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(report).nextStartedActivity.action)
    }
}
