/*
 * Robolectric tests of the news tab, the article page and the channel editor against
 * Backend.state. newsTab() waits for the category tabs. list() reaches the RecyclerView inside the
 * pager's current page and waits for its rows. detail() builds an article page for a news id and
 * waits for its title. Tests seed channels, saved articles or a log-in first, then drive taps,
 * scrolling and the looper clock, and check both the views and the backend records those actions
 * change.
 */
package com.callarel.acehl

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.news.activity.NewsChannelActivity
import com.callarel.acehl.news.activity.NewsDetailActivity
import com.callarel.acehl.news.fragment.NewsFragment
import com.callarel.acehl.news.guide.NewsGuideDialog
import com.callarel.acehl.news.response.NewsCategoryEntity
import com.callarel.acehl.server.Backend
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.widget.VerticallScrollView
import com.callarel.acehl.widget.channel.ChannelView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.support.design.widget.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(AppRunner::class)
class NewsTest : AppTest() {
    private fun newsTab(): NewsFragment {
        val fragment = tab<NewsFragment>(R.id.mainNews).first
        waitUntil("tabs") { fragment.view!!.findViewById<TabLayout>(R.id.mNewsTabLayout).tabCount > 0 }
        return fragment
    }

    private fun list(fragment: NewsFragment): RecyclerView {
        val pager = fragment.view!!.findViewById<ViewPager>(R.id.mNewsViewPager)
        // The test relies on getItem returning the page fragment already on screen, because that
        // fragment's view is read right away.
        val page = (pager.adapter as android.support.v4.app.FragmentStatePagerAdapter).getItem(pager.currentItem)
        val rv = page.view!!.findViewById<RecyclerView>(R.id.mNewsListRv)
        waitUntil("news") { (rv.adapter?.itemCount ?: 0) > 1 }
        return rv
    }

    private fun detail(newsId: String = "n001"): NewsDetailActivity {
        // The title and subtitle extras are fixed, so the loaded article is detected by its title
        // view getting text.
        val intent = NewsDetailActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), newsId, "Title", "Sub")
        val activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        waitUntil("article") { activity.findViewById<TextView>(R.id.mNewsTitle).text.isNotEmpty() }
        return activity
    }

    @Test
    fun theTabsAreTheSubscribedCategories() {
        // With ids [2, 9] stored under the key "device:", the tab bar shows two tabs, and id 9 is
        // titled Tech.
        Backend.state.newsChannels["device:"] = listOf(2, 9)
        val tabs = newsTab().view!!.findViewById<TabLayout>(R.id.mNewsTabLayout)
        assertEquals(2, tabs.tabCount)
        assertEquals("Tech", tabs.getTabAt(1)!!.text.toString())
    }

    @Test
    fun aCategoryListsItsNewsWithAnAdAfterEveryThree() {
        val rv = list(newsTab())
        // Nine news rows with an ad (view type 7) after every three give 12 items, with ads at
        // positions 3, 7 and 11.
        assertEquals(12, rv.adapter!!.itemCount)
        assertEquals(7, rv.adapter!!.getItemViewType(3))
        assertEquals(7, rv.adapter!!.getItemViewType(11))
        assertEquals(Backend.state.news[0].title, rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mNewsTitle).text.toString())
    }

    @Test
    fun loadMoreReachesTheEndAndRefreshStartsOver() {
        val rv = list(newsTab())
        val refresh = rv.parent as SmartRefreshLayout
        // Each load more appends a page: 12 → 24 → 33 items. A fourth load adds only a footer of
        // view type 4 and switches load more off.
        refresh.autoLoadMore()
        waitUntil("page 2") { rv.adapter!!.itemCount == 24 }
        // finishLoadMore ends the previous load so the next autoLoadMore can start one.
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("page 3") { rv.adapter!!.itemCount == 33 }
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("footer") { rv.adapter!!.itemCount == 34 }
        assertEquals(4, rv.adapter!!.getItemViewType(33))
        assertEquals(false, refresh.isEnableLoadMore)
        // A refresh goes back to the first page: the list drops to 12 items, and loading more
        // works again, reaching 24.
        refresh.finishRefresh().autoRefresh()
        waitUntil("refresh") { rv.adapter!!.itemCount == 12 }
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("page 2 again") { rv.adapter!!.itemCount == 24 }
    }

    @Test
    fun openingAnArticleMarksItsTitleRead() {
        val fragment = newsTab()
        val rv = list(fragment)
        // Tapping the first row starts NewsDetailActivity with its id, stores true under that id
        // in SpUtils, and recolours the title with the read colour.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(fragment.activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        assertEquals("n001", started.getStringExtra("newsId"))
        assertEquals(true, SpUtils.getDefault().getBoolean("n001"))
        assertEquals(fragment.resources.getColor(R.color.tab_item_text_color),
            rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mNewsTitle).currentTextColor)
    }

    @Test
    fun collectingNeedsALogInAndTogglesTheSavedArticle() {
        // Status 0 is the logged-out state used across these tests, so the collect tap only shows
        // a toast.
        SpUtils.getDefault().putInt("sp_user_status", 0)
        val guest = detail()
        guest.findViewById<TextView>(R.id.mCollectTv).performClick()
        assertEquals("Please log in first", toastText())
        guest.finish()
        logIn()
        val activity = detail()
        val button = activity.findViewById<TextView>(R.id.mCollectTv)
        button.performClick()
        // The saved entry is kept under uid 1001 in the same "1:n001" form the read log uses.
        waitUntil("saved") { Backend.state.collects[1001]?.contains("1:n001") == true }
        waitUntil("label") { button.isSelected }
        assertEquals("Saved", button.text.toString())
        Thread.sleep(1100) // the button takes one tap a second
        button.performClick()
        waitUntil("removed") { Backend.state.collects[1001]!!.isEmpty() }
        waitUntil("unsaved") { !button.isSelected }
        assertEquals("Removed from saved", toastText())
        // A fresh page for the same article opens unselected once the entry is gone.
        assertEquals(true, detail().findViewById<TextView>(R.id.mCollectTv).isSelected.not())
        // An article saved before opens saved, and a tap removes it.
        Backend.state.collects[1001]!!.add("1:n001")
        detail().findViewById<TextView>(R.id.mCollectTv).performClick()
        waitUntil("removed again") { Backend.state.collects[1001]!!.isEmpty() }
    }

    @Test
    fun theReadingRewardIsPaidOnce() {
        logIn()
        val activity = detail()
        // Advancing the main looper by nine seconds lets the page's timed steps run. Scrolling to
        // the bottom afterwards pays the reading reward.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        val scroll = activity.findViewById<VerticallScrollView>(R.id.nested_scroll)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        // 500 starting gold plus 10 for reading.
        waitUntil("reward") { Backend.state.users[0].gold == 510 }
        waitUntil("toast") { toastText(R.id.mNewsRewardTv) == "+10 gold" }
        val again = detail()
        // Reopening the same article hides the reward box and pays nothing more.
        assertTrue(again.findViewById<LinearLayout>(R.id.ll_receive_hong_bao).visibility != android.view.View.VISIBLE)
        assertEquals(510, Backend.state.users[0].gold)
    }

    @Test
    fun theGuideShowsWhenTheCountdownEndsUnread() {
        logIn()
        detail()
        // Nine seconds pass without any scrolling, so the guide dialog opens instead of a reward
        // being paid.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertTrue(ShadowDialog.getLatestDialog() is NewsGuideDialog)
        // The stored guide count reads 2. The default of 3 is only what getInt returns when
        // nothing is stored.
        assertEquals(2, SpUtils.getDefault().sp!!.getInt("SP_NEWS_HONG_BAO_GUIDE_TIMES", 3))
    }

    @Test
    fun aRecommendedArticleOpensItsOwnPage() {
        val activity = detail()
        val rv = activity.findViewById<RecyclerView>(R.id.mRecommendNewsRv)
        // Six recommendation items with an ad (view type 7) at position 2. Tapping the first item
        // opens n002, not the current article.
        waitUntil("recommendations") { rv.adapter!!.itemCount == 6 }
        assertEquals(7, rv.adapter!!.getItemViewType(2))
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("n002", shadowOf(activity).nextStartedActivity.getStringExtra("newsId"))
    }

    @Test
    fun withNoChannelsYetEveryOneIsOfferedToPick() {
        // An empty subscribed list is passed in, so group 1 of the channel view offers all five
        // channels.
        val editor = Robolectric.buildActivity(NewsChannelActivity::class.java,
            Intent().putExtra("list", arrayListOf<NewsCategoryEntity>())).setup().get()
        val channels = editor.findViewById<ChannelView>(R.id.mChannelView)
        waitUntil("channels") { channels.childCount > 0 && channels.getChannels(1).size == 5 }
    }

    @Test
    fun editedChannelsRebuildTheTabs() {
        logIn()
        val fragment = newsTab()
        // With ids 2 and 3 already subscribed, group 1 offers only the other three channels.
        val subscribed = arrayListOf(NewsCategoryEntity(2, "Top"), NewsCategoryEntity(3, "World"))
        val editor = Robolectric.buildActivity(NewsChannelActivity::class.java,
            Intent().putExtra("list", subscribed)).setup().get()
        val channels = editor.findViewById<ChannelView>(R.id.mChannelView)
        waitUntil("channels") { channels.childCount > 0 && channels.getChannels(1).size == 3 }
        channels.getChannels(1).let { assertEquals(listOf("Sports", "Tech", "Health"), it.map { c -> c.name }) }
        (channels.getChildAt(4) as LinearLayout).getChildAt(1).performClick()
        (channels.getChildAt(0) as TextView).performClick()
        // After the taps on child 4's inner view and on child 0, the list saved for uid 1001 is
        // [2, 3, 9]. That appends Tech (id 9) last, so the open news tab rebuilds to three tabs
        // and the editor finishes.
        waitUntil("saved") { Backend.state.newsChannels["uid:1001"] == listOf(2, 3, 9) }
        waitUntil("tabs rebuilt") { fragment.view!!.findViewById<TabLayout>(R.id.mNewsTabLayout).tabCount == 3 }
        assertEquals("Tech", fragment.view!!.findViewById<TabLayout>(R.id.mNewsTabLayout).getTabAt(2)!!.text.toString())
        assertTrue(editor.isFinishing)
    }
}
