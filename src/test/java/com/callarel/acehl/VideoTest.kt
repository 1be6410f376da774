/*
 * Tests the video tab and the screens it leads to against the seeded backend. It covers the
 * category tabs, a category's list with paging, refresh and reload, the detail screen with
 * recommendations, the watch reward, collecting, and editing the subscribed categories. The
 * videoTab, list and detail helpers build a screen and wait for its first request to fill it,
 * since requests run on io threads. Backend maps use the key "device:" for what a logged-out
 * device did and "uid:1001" for what the seeded user did.
 */
package com.callarel.acehl

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.jzvd.JzvdStd
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.server.Backend
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.video.activity.VideoChannelActivity
import com.callarel.acehl.video.activity.VideoDetailActivity
import com.callarel.acehl.video.fragment.VideoFragment
import com.callarel.acehl.video.response.VideoCategoryEntity
import com.callarel.acehl.video.response.VideoEntity
import com.callarel.acehl.widget.channel.ChannelView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppRunner::class)
class VideoTest : AppTest() {
    /**
     * The tabs stay empty until the category request answers, so the helper waits for them.
     */
    private fun videoTab(): VideoFragment {
        val fragment = tab<VideoFragment>(R.id.mainVideo).first
        waitUntil("tabs") { fragment.view!!.findViewById<TabLayout>(R.id.mVideoTabLayout).tabCount > 0 }
        return fragment
    }

    private fun list(fragment: VideoFragment): RecyclerView {
        val pager = fragment.view!!.findViewById<ViewPager>(R.id.mVideoViewPager)
        // getItem on the pager adapter takes the fragment for the current page, whose view must
        // already exist.
        val page = (pager.adapter as android.support.v4.app.FragmentStatePagerAdapter).getItem(pager.currentItem)
        val rv = page.view!!.findViewById<RecyclerView>(R.id.mVideoListRv)
        waitUntil("videos") { (rv.adapter?.itemCount ?: 0) > 1 }
        return rv
    }

    private fun detail(id: String = "v001"): VideoDetailActivity {
        val v = Backend.state.videos.first { it.id == id }
        // The entity is built from the backend's own record of that video.
        val intent = VideoDetailActivity.newIntent(RuntimeEnvironment.getApplication(), VideoEntity(v.id, v.imgUrl, v.title, v.url))
        val activity = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
        waitUntil("recommendations") { (activity.findViewById<RecyclerView>(R.id.mRecommendVideoRv).adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    @Test
    fun theVideoTabsAreTheSubscribedCategories() {
        // A logged-out device subscribed to categories 8 and 14 sees them as its two tabs, in that
        // order.
        Backend.state.videoChannels["device:"] = listOf(8, 14)
        val tabs = videoTab().view!!.findViewById<TabLayout>(R.id.mVideoTabLayout)
        assertEquals(listOf("Hot", "Music"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun aCategoryListsItsVideosWithAnAdAfterEveryThree() {
        val rv = list(videoTab())
        // Twelve rows fit nine videos with an ad after each three, at positions 3, 7 and 11, so
        // position 7 has view type 7.
        assertEquals(12, rv.adapter!!.itemCount)
        assertEquals(7, rv.adapter!!.getItemViewType(7))
        assertEquals("Street food tour at night", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun loadMoreReachesTheEndRefreshAndReTapReload() {
        val rv = list(videoTab())
        val refresh = rv.parent as SmartRefreshLayout
        // The rows grow from 12 to 24, then to 26 with two more, then to 27 once a row of view
        // type 2 follows at position 26.
        refresh.autoLoadMore()
        waitUntil("page 2") { rv.adapter!!.itemCount == 24 }
        // finishLoadMore resets the previous load so that a new one can start.
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("page 3") { rv.adapter!!.itemCount == 26 }
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("footer") { rv.adapter!!.itemCount == 27 }
        assertEquals(2, rv.adapter!!.getItemViewType(26))
        // A refresh drops the loaded pages and starts again from the first 12 rows.
        refresh.finishRefresh().autoRefresh()
        waitUntil("refresh") { rv.adapter!!.itemCount == 12 }
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("page 2 again") { rv.adapter!!.itemCount == 24 }
        // Counts the loads so far, so that the wait below only sees a new one.
        val loads = Backend.state.calls.count { it.path == "video/load" }
        // An UnauthorizedState event on the bus must make the list load again.
        EventBus.getInstance().post(ApiResults.UnauthorizedState())
        waitUntil("reload") { Backend.state.calls.count { it.path == "video/load" } > loads }
    }

    @Test
    fun aVideoOpensItsDetailWithRecommendations() {
        val fragment = videoTab()
        list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(fragment.activity).nextStartedActivity
        // The tapped first row passes its entity, v001 here, to the detail screen.
        assertEquals("v001", (started.getSerializableExtra("video") as VideoEntity).id)
        val activity = Robolectric.buildActivity(VideoDetailActivity::class.java, started).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.mRecommendVideoRv)
        waitUntil("recommendations") { (rv.adapter?.itemCount ?: 0) == 6 }
        // Six recommendations, with view type 7 at position 2.
        assertEquals(7, rv.adapter!!.getItemViewType(2))
        // Opening the detail while logged out logs the read under the device key.
        assertEquals(listOf("2:v001"), Backend.state.readLog["device:"])
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("v002", (shadowOf(activity).nextStartedActivity.getSerializableExtra("video") as VideoEntity).id)
    }

    @Test
    fun theWatchRewardIsPaidOnceAtTheEnd() {
        logIn()
        // Each of the two rounds builds a new detail for v001, starts the player and moves the
        // clock on 3 seconds, then waits for one more reward/read call.
        repeat(2) {
            val player = detail().findViewById<FrameLayout>(R.id.mVideoPlayerFl).getChildAt(0) as JzvdStd
            player.startButton.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            waitUntil("reward answer") { Backend.state.calls.count { it.path == "reward/read" } == it + 1 }
        }
        waitUntil("second answer") { toastText() == "You already got this reward" }
        // The seeded balance of 500 rises by 10 only once; the second answer refuses the reward
        // and adds nothing.
        assertEquals(510, Backend.state.users[0].gold)
    }

    @Test
    fun collectingAVideoNeedsALogIn() {
        // Status 0 in the stored session stands for logged out.
        SpUtils.getDefault().putInt("sp_user_status", 0)
        // A tap while logged out is refused at once, and the toast is read without waiting.
        detail().findViewById<TextView>(R.id.mVideoCollectTv).performClick()
        assertEquals("Please log in first", toastText())
        logIn()
        val button = detail().findViewById<TextView>(R.id.mVideoCollectTv)
        button.performClick()
        waitUntil("saved") { button.isSelected }
        // The collect is stored with the video type 2 for user 1001.
        assertEquals(listOf("2:v001"), Backend.state.collects[1001])
        // A third detail screen shows the saved state as soon as it is ready.
        assertTrue(detail().findViewById<TextView>(R.id.mVideoCollectTv).isSelected)
    }

    @Test
    fun editedVideoChannelsRebuildTheTabs() {
        logIn()
        val fragment = videoTab()
        // The editor starts with only category 8 in its list.
        val editor = Robolectric.buildActivity(VideoChannelActivity::class.java,
            Intent().putExtra("list", arrayListOf(VideoCategoryEntity(8, "Hot")))).setup().get()
        val channels = editor.findViewById<ChannelView>(R.id.mChannelView)
        waitUntil("channels") { channels.childCount > 0 }
        (channels.getChildAt(4) as LinearLayout).getChildAt(1).performClick()
        (channels.getChildAt(0) as TextView).performClick()
        // The saved list under the user's key must be 8 then 14, the result of the taps on the
        // fifth child's second view and then on the first child.
        waitUntil("saved") { Backend.state.videoChannels["uid:1001"] == listOf(8, 14) }
        // The video tab, still open, rebuilds itself with two tabs.
        waitUntil("tabs rebuilt") { fragment.view!!.findViewById<TabLayout>(R.id.mVideoTabLayout).tabCount == 2 }
        assertTrue(editor.isFinishing)
    }
}
