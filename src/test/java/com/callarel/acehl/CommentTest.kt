/*
 * Drives the moment details, comment details and hot search screens against the in-process
 * backend, and checks both what the views show and what `Backend.state` holds afterwards. Each
 * test logs in, opens moment m002 through `details()`, and waits until its comments have loaded.
 * It then clicks real views and polls with `waitUntil`, because replies from the backend arrive
 * asynchronously. `list()` and `row()` reach into the details pager's first page for the comment
 * list and its laid-out rows. Several tests change `Backend.state` (comments, `httpErrors`,
 * follows), so their expected counts rest on the data the backend holds when each test begins.
 */
package com.callarel.acehl

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callarel.acehl.community.activity.CommentDetailsActivity
import com.callarel.acehl.community.activity.HotSearchActivity
import com.callarel.acehl.community.activity.MomentDetailsActivity
import com.callarel.acehl.community.adapter.CommunityVpAdapter
import com.callarel.acehl.community.fragment.CommunityFragment
import android.support.v7.widget.LinearLayoutManager
import android.text.Spanned
import android.text.style.ClickableSpan
import com.callarel.acehl.community.adapter.CommentListRvAdapter
import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.server.Backend
import com.callarel.acehl.server.State
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen, so that a moment's comment list shows all its rows. */
@RunWith(AppRunner::class)
@Config(qualifiers = "h2000dp")
class CommentTest : AppTest() {
    /**
     * Every test here acts as a logged-in user; the delete icon on the user's own comment and the
     * like and follow requests depend on that.
     */
    @Before
    fun setUp() = logIn()

    /**
     * Builds the details screen for moment m002 by User 2 (uid 1002) and runs it to resumed. It
     * returns only once the list holds more than one row, so callers never see the adapter before
     * its first page.
     */
    private fun details(): MomentDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MomentDetailsActivity::class.java)
            .putExtra("MOMENT_ID", "m002").putExtra("MOMENT_AUTHOR", "User 2").putExtra("MOMENT_AUTHOR_UID", 1002)
        val activity = Robolectric.buildActivity(MomentDetailsActivity::class.java, intent).setup().get()
        waitUntil("comments") { (list(activity).adapter?.itemCount ?: 0) > 1 }
        return activity
    }

    /**
     * Until the pager has attached its first page, `getChildAt(0)` is null. A fresh, adapter-less
     * `RecyclerView` is then returned, so the polling lambdas read an item count of 0 instead of
     * throwing.
     */
    private fun list(activity: Activity): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.vp_details)
        return (pager.getChildAt(0) ?: return RecyclerView(activity)).findViewById(R.id.recyclerview)
    }

    /**
     * `findViewHolderForAdapterPosition` gives null for a position that is not laid out, and the
     * `!!` turns that into a test failure.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun aMomentsCardOpensItsCommentsNewestFirst() {
        val community = tab<CommunityFragment>(R.id.mainCommunity)
        val pager = community.first.requireView().findViewById<ViewPager>(R.id.mCommunityViewpager)
        // Page 3 of the community pager is the text-moments tab, whose first card is moment m002.
        pager.currentItem = 3
        idle()
        val feed = (pager.adapter as CommunityVpAdapter).getItem(3)!!.view!!.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("text moments") { (feed.adapter?.itemCount ?: 0) > 0 }
        row(feed, 0).findViewById<View>(R.id.ll_community_comment).performClick()
        // `nextStartedActivity` takes the intent the card's click recorded on the main activity.
        // The details screen is then built from that same intent, so the extras the feed puts on
        // it are what the screen reads.
        val next = shadowOf(community.second).nextStartedActivity
        assertEquals("m002", next.getStringExtra("MOMENT_ID"))
        val activity = Robolectric.buildActivity(MomentDetailsActivity::class.java, next).setup().get()
        // The first page of m002's comments is 5 rows, newest first, so row 0 is the most recent
        // comment.
        waitUntil("comments") { (list(activity).adapter?.itemCount ?: 0) == 5 }
        assertEquals("Coffee time.", text(row(list(activity), 0), R.id.tv_content))
        assertEquals("Somchai", text(row(list(activity), 0), R.id.tv_user_name))
    }

    @Test
    fun loadingMoreReachesTheEndFooter() {
        val rv = list(details())
        (rv.parent as SmartRefreshLayout).autoLoadMore()
        // The first page has 5 rows and loading more adds 2 comments. The adapter then appends a
        // footer row, so 5 + 2 + 1 = 8, with the footer at position 7.
        waitUntil("the end") { rv.adapter!!.itemCount == 8 }
        assertEquals("Me! With hot tea.", text(row(rv, 6), R.id.tv_content))
        assertEquals(0, rv.adapter!!.getItemViewType(7))
        assertEquals("No more data", text(row(rv, 7), R.id.tv_no_more_data))
        // Once the footer is shown, further load-more is switched off on the refresh layout.
        assertFalse((rv.parent as SmartRefreshLayout).isEnableLoadMore)
    }

    @Test
    fun likingACommentCountsOnce() {
        val rv = list(details())
        row(rv, 0).findViewById<View>(R.id.img_like).performClick()
        // Checked right after the tap, before any waiting, so the count must be updated locally
        // before the backend replies.
        assertEquals("1", text(row(rv, 0), R.id.tv_like_count))
        // The second tap waits until the like animation has made both the count and the icon
        // visible again. Row 0 is comment c7.
        waitUntil("the like animation ends") { frames(); row(rv, 0).findViewById<View>(R.id.tv_like_count).isShown && row(rv, 0).findViewById<View>(R.id.img_like).isShown }
        waitUntil("liked") { Backend.state.community.comments.first { it.id == "c7" }.likeCount == 1 }
        // Tapping the count of an already liked comment takes the like back, so the backend count
        // returns to 0 rather than reaching 2.
        row(rv, 0).findViewById<View>(R.id.tv_like_count).performClick()
        waitUntil("unliked") { Backend.state.community.comments.first { it.id == "c7" }.likeCount == 0 }
    }

    @Test
    fun anOwnCommentIsDeletedOnlyAfterConfirming() {
        val rv = list(details())
        // Row 1 is the user's own comment c6 and shows a delete icon; row 0 belongs to someone
        // else and hides it.
        val own = row(rv, 1)
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.img_delete).visibility)
        assertEquals(View.GONE, row(rv, 0).findViewById<View>(R.id.img_delete).visibility)
        own.findViewById<View>(R.id.img_delete).performClick()
        // Cancelling the confirmation dialog must leave all 5 rows in place.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(5, rv.adapter!!.itemCount)
        own.findViewById<View>(R.id.img_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The row leaves the adapter as soon as the user confirms; the backend removal is polled
        // separately afterwards.
        assertEquals(4, rv.adapter!!.itemCount)
        waitUntil("deleted") { Backend.state.community.comments.none { it.id == "c6" } }
    }

    @Test
    fun aCommentsDetailsTakeAReplyAndALikeBackToTheList() {
        val activity = details()
        row(list(activity), 0).performClick()
        // The comment details screen is started for a result. Activities built separately here do
        // not pass results to each other, so the result is handed back later with `receiveResult`.
        val open = shadowOf(activity).nextStartedActivityForResult
        val comment = Robolectric.buildActivity(CommentDetailsActivity::class.java, open.intent).setup().get()
        assertEquals("Coffee time.", text(comment.window.decorView, R.id.tv_comment_text))
        comment.findViewById<EditText>(R.id.et_reply).setText("Same here")
        comment.findViewById<View>(R.id.btn_reply).performClick()
        val replies = comment.findViewById<RecyclerView>(R.id.rv_replies)
        waitUntil("reply") { replies.adapter!!.itemCount == 1 }
        // `single` also checks that exactly one reply sits under c7.
        assertEquals("Same here", Backend.state.community.comments.single { it.parentId == "c7" }.text)
        comment.findViewById<View>(R.id.img_comment_like).performClick()
        comment.finish()
        // The like made on the details screen reaches the list only through this result, which is
        // why row 0 then shows a count of 1.
        shadowOf(activity).receiveResult(open.intent, shadowOf(comment).resultCode, shadowOf(comment).resultIntent)
        idle()
        assertEquals("1", text(row(list(activity), 0), R.id.tv_like_count))
    }

    @Test
    fun aCommentWithTwoPicturesAndAMentionGoesOnTop() {
        val activity = details()
        // Two pictures are attached through the picture button, and both show in the
        // selected-resources strip.
        pickPictures(activity, activity.findViewById(R.id.img_pick_image), "a.png", "b.png")
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_selected_res).adapter!!.itemCount)
        activity.findViewById<View>(R.id.img_at).performClick()
        val users = activity.findViewById<RecyclerView>(R.id.rv_at_users)
        // The followed-users list of the logged-in user holds one entry, Somchai.
        waitUntil("followed users") { users.adapter!!.itemCount == 1 }
        row(users, 0).performClick()
        activity.findViewById<EditText>(R.id.et_comment).append(" look")
        activity.findViewById<View>(R.id.btn_send).performClick()
        // Picking Somchai puts "@Somchai;" in the box, and appending " look" gives the content
        // below. The new comment is expected at the top of the list.
        waitUntil("posted") { text(row(list(activity), 0), R.id.tv_content) == "@Somchai; look" }
        val posted = Backend.state.community.comments.last()
        assertEquals(2, posted.images!!.size)
        // The mention map sent with the comment ties the shown name to the picked user's uid,
        // 1002.
        assertEquals(mapOf("Somchai" to 1002), posted.atMap)
        // The new row takes view type 3, not the type 2 used for plain text comments in the next
        // test.
        assertEquals(3, list(activity).adapter!!.getItemViewType(0))
        // The input box is emptied after a successful send.
        assertEquals("", activity.findViewById<EditText>(R.id.et_comment).text.toString())
    }

    @Test
    fun aRecycledRowShowsItsTextWithATappableMentionOfAnyName() {
        // The adapter is built directly, without a screen, so one view holder can be bound to two
        // different comments in turn.
        val user = CommentListBean.User(Backend.url + "/img/avatar.png", "Nok", 1003)
        val adapter = CommentListRvAdapter(listOf(CommentListBean.Comment(id = "a", user = user, itemType = 2),
            CommentListBean.Comment(id = "b", user = user, contentData = CommentListBean.ContentData("@Mali :); hi", null),
                atMap = mapOf("Mali :)" to 1001), itemType = 2)))
        // The holder is inflated under a `RecyclerView` with a layout manager, as a real list
        // would provide.
        val holder = adapter.createViewHolder(RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }, 2)
        adapter.bindViewHolder(holder, 0)
        // Binding comment "a", which has no content, and then comment "b" to the same holder
        // checks that the content view is shown again after a row that hid it.
        adapter.bindViewHolder(holder, 1)
        val content = holder.getView<TextView>(R.id.tv_content)
        assertEquals(View.VISIBLE, content.visibility)
        val text = content.text as Spanned
        val mention = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The span covers "@" + "Mali :)" + ";" = 1 + 7 + 1 = 9 characters, positions 0 to 9, and
        // leaves " hi" out. The name's space and punctuation do not cut the mention short.
        assertEquals(listOf(0, 9), listOf(text.getSpanStart(mention), text.getSpanEnd(mention)))
        mention.onClick(content)
        // Tapping the mention shows a toast carrying the mentioned uid, 1001, taken from the
        // mention map.
        assertEquals("个人主页uid : 1001", toastText())
    }

    @Test
    fun serverErrorsEndTheirSpinners() {
        // Six replies under c7 give the replies screen more than its first page of 5, so a later
        // load-more has a page to fail on.
        repeat(6) { Backend.state.community.comments.add(State.Comment("r$it", null, "c7", 1002, "2026-12-01", "Reply $it", 0, null, null)) }
        val activity = details()
        // The errors are set only after `details()` has loaded, so the first page of comments
        // still succeeds and only later requests get 500.
        Backend.state.httpErrors.putAll(listOf("momentComment/list", "momentComment/comment", "search/hotSearch").associateWith { 500 })
        val refresh = list(activity).parent as SmartRefreshLayout
        refresh.autoLoadMore()
        // A refused load-more must still end the footer's loading state.
        waitUntil("comments refused") { !refresh.isLoading }
        activity.findViewById<EditText>(R.id.et_comment).setText("Hello")
        activity.findViewById<View>(R.id.btn_send).performClick()
        // A refused comment must still close the progress dialog that sending opened.
        waitUntil("comment refused") { !ShadowDialog.getLatestDialog().isShowing }
        row(list(activity), 0).performClick()
        val comment = Robolectric.buildActivity(CommentDetailsActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val replies = comment.findViewById<SmartRefreshLayout>(R.id.refresh_replies)
        // Reply listing has not been made to fail yet, so its first page of 5 loads.
        waitUntil("replies") { comment.findViewById<RecyclerView>(R.id.rv_replies).adapter!!.itemCount == 5 }
        Backend.state.httpErrors["momentComment/secondary/list"] = 500
        replies.autoLoadMore()
        waitUntil("replies refused") { !replies.isLoading }
        val hot = Robolectric.buildActivity(HotSearchActivity::class.java).setup().get()
        // The hot-search spinner must be hidden even though its request was refused.
        waitUntil("hot searches refused") { hot.findViewById<View>(R.id.progress_hot).visibility == View.GONE }
        // Only the latest toast is checked; every refused request here is expected to give this
        // same message.
        assertEquals("Request failed, try again later", toastText())
    }

    @Test
    fun followingTheAuthorShowsFollowingOrMutual() {
        val activity = details()
        val follow = activity.findViewById<TextView>(R.id.btn_details_follow)
        assertEquals("Follow", follow.text.toString())
        // The logged-in user 1001 starts this test following no one, so the first tap has to send
        // a follow.
        Backend.state.community.follows[1001]!!.clear()
        follow.performClick()
        waitUntil("following") { follow.text.toString() == "Following" }
        follow.performClick()
        waitUntil("unfollowed") { follow.text.toString() == "Follow" }
        (Backend.state.community.follows as MutableMap).getOrPut(1002) { HashSet() }.add(1001)
        follow.performClick()
        waitUntil("mutual") { follow.text.toString() == "Mutual" }
    }

    @Test
    fun hotSearchesAndThePickedOnesAmongThePast() {
        val community = tab<CommunityFragment>(R.id.mainCommunity)
        community.first.requireView().findViewById<View>(R.id.mCommunitySearchTv).performClick()
        val activity = Robolectric.buildActivity(HotSearchActivity::class.java, shadowOf(community.second).nextStartedActivity).setup().get()
        val hot = activity.findViewById<RecyclerView>(R.id.rv_hot)
        // The hot list holds 6 entries, numbered from 1.
        waitUntil("hot searches") { hot.adapter!!.itemCount == 6 }
        assertEquals("1", text(row(hot, 0), R.id.tv_num))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_hot).visibility)
        // Tapping the third hot search stores it as the newest history entry.
        row(hot, 2).performClick()
        idle()
        val history = activity.findViewById<RecyclerView>(R.id.rv_history)
        assertEquals("Pier sunset", text(row(history, 0), R.id.tv_history))
        // A second, new search screen still lists that one entry, so the history outlives the
        // screen that wrote it.
        val again = Robolectric.buildActivity(HotSearchActivity::class.java).setup().get()
        assertEquals(1, again.findViewById<RecyclerView>(R.id.rv_history).adapter!!.itemCount)
    }
}
