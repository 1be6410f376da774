/*
 * Drives the invite screen, its reward box, the share sheet, invite-code entry and the apprentice
 * lists against the in-process backend. `invite()` opens the screen once its notice banner has
 * text. `takeBox()` waits for the box to be ready, opens it and takes the gold, leaving the
 * follow-up offer as the latest dialog. Gold is checked on `Backend.state.users`. For user 1001,
 * one box adds 20 gold and a doubled box adds 40, so 500 becomes 540 and then 560. Lifecycle
 * restarts through the activity controller make the screen ask the backend for the box state
 * again.
 */
package com.callarel.acehl

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.callarel.acehl.ad.interad.singleton.InterADManager
import com.callarel.acehl.ad.reward.singleton.SingletonGLRewardADHelper
import com.callarel.acehl.invite.activity.ApprenticeActivity
import com.callarel.acehl.invite.activity.InviteActivity
import com.callarel.acehl.invite.dialog.RewardBoxDialog
import com.callarel.acehl.invite.dialog.ShareDialog2
import com.callarel.acehl.invite.dialog.ShareQrDialog
import com.callarel.acehl.news.activity.NewsDetailActivity
import com.callarel.acehl.server.Backend
import com.callarel.acehl.util.ImageSaveUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.widget.CommonDialog
import com.facebook.share.widget.ShareDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.superluo.textbannerlibrary.TextBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(AppRunner::class)
class InviteTest : AppTest() {
    /**
     * Every test starts logged in; one test then switches to user 1002.
     */
    @Before
    fun setUp() = logIn()

    private fun invite(): InviteActivity {
        val activity = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        // The banner's text is filled from the backend, so a non-empty banner shows the screen has
        // loaded.
        waitUntil("notices") { activity.findViewById<TextView>(R.id.mTextBannerView).text.isNotEmpty() }
        return activity
    }

    /** Opens the box once it is ready and takes its gold; the offer that follows is the latest dialog. */
    private fun takeBox(activity: InviteActivity) {
        // The footer reads "Open" only when the box can be taken. Otherwise it shows a countdown.
        waitUntil("box ready") { activity.findViewById<TextView>(R.id.reward_box_footer).text == "Open" }
        activity.findViewById<ImageView>(R.id.reward_box).performClick()
        waitUntil("box dialog") { (ShadowDialog.getLatestDialog() as? RewardBoxDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_tv).performClick()
        // After the gold is taken, a `CommonDialog` with an offer replaces the box dialog.
        waitUntil("offer") { ShadowDialog.getLatestDialog() is CommonDialog }
    }

    @Test
    fun theInviteScreenShowsItsNoticesAndMyCode() {
        val activity = invite()
        assertEquals("Invite a friend and both of you get gold", activity.findViewById<TextBannerView>(R.id.mTextBannerView).text.toString())
        // The first pager fragment holds the user's code and invite count.
        val info = activity.supportFragmentManager.fragments[0].view!!
        waitUntil("code") { info.findViewById<TextView>(R.id.mInvitationCode).text.toString() == "MALI01" }
        assertEquals("15", info.findViewById<TextView>(R.id.mInviteSuccessTv).text.toString())
        // Tapping the code copies it to the clipboard and confirms with a toast.
        info.findViewById<View>(R.id.mInvitationCode).performClick()
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("MALI01", clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Code copied", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBoxOpensIsDoubledOrTakenAndOffersMore() {
        // The controller is kept so that the activity can be stopped and restarted later in the
        // test.
        val controller = Robolectric.buildActivity(InviteActivity::class.java).setup()
        val activity = controller.get()
        SingletonGLRewardADHelper.preloadAds(activity)
        InterADManager.preloadInterAd(activity)
        val footer = activity.findViewById<TextView>(R.id.reward_box_footer)
        waitUntil("box ready") { footer.text == "Open" }
        activity.findViewById<ImageView>(R.id.reward_box).performClick()
        waitUntil("box dialog") { ShadowDialog.getLatestDialog() is RewardBoxDialog }
        // Choosing to double the reward instead of taking it adds 40 gold.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_double_reward).performClick()
        waitUntil("doubled") { toastText(R.id.mNewsRewardTv) == "+40 gold" }
        assertEquals(540, Backend.state.users[0].gold)
        // Once taken, the footer counts down from under an hour.
        waitUntil("countdown") { footer.text.startsWith("00:59:") }
        // Tapping the box during the countdown only shows a toast with the remaining time.
        activity.findViewById<ImageView>(R.id.reward_box).performClick()
        assertTrue(toastText()!!.contains("00:59:"))
        // Setting the next opening time for user 1001 to 0 makes the box ready again. The restart
        // then makes the screen fetch that state.
        Backend.state.boxOpensAt[1001] = 0
        controller.pause().stop().restart().start().resume()
        takeBox(activity)
        // A plain take adds 20: 540 + 20 = 560.
        assertEquals(560, Backend.state.users[0].gold)
        // This offer's action opens a news article.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_action).performClick()
        waitUntil("news opened") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(NewsDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun serverErrorsOnTheBoxEndTheLoadingAndSaySo() {
        val failed = "Request failed, try again later"
        // With the invite info refused, opening the screen must still close its loading dialog and
        // show the failure toast.
        Backend.state.httpErrors["invite/info"] = 500
        val controller = Robolectric.buildActivity(InviteActivity::class.java).setup()
        waitUntil("time refused") { toastText() == failed && !ShadowDialog.getLatestDialog().isShowing }
        Backend.state.httpErrors.clear()
        // Toasts are cleared so that the later failure check cannot match the earlier toast.
        org.robolectric.shadows.ShadowToast.reset()
        controller.pause().stop().restart().start().resume()
        val activity = controller.get()
        waitUntil("box ready") { activity.findViewById<TextView>(R.id.reward_box_footer).text == "Open" }
        // Only the box-consuming request fails from here on, so the box itself still shows as
        // ready.
        Backend.state.httpErrors["box/consumer"] = 500
        activity.findViewById<ImageView>(R.id.reward_box).performClick()
        waitUntil("box dialog") { (ShadowDialog.getLatestDialog() as? RewardBoxDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_tv).performClick()
        waitUntil("box refused") { toastText() == failed }
        // A refused take leaves the user's gold at 500.
        assertEquals(500, Backend.state.users[0].gold)
    }

    @Test
    fun theFirstTakenBoxOffersVideosAndTurnsTheMainScreenToTheVideoTab() {
        // The main screen is created first, so that the offer's action has a tab bar to switch.
        val main = tab<com.callarel.acehl.news.fragment.NewsFragment>(R.id.mainNews).second
        val activity = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        takeBox(activity)
        // The offer after this take sends the user to videos: the main screen's video tab is
        // checked, and the invite screen finishes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_action).performClick()
        idle()
        assertTrue(main.findViewById<RadioButton>(R.id.mainVideo).isChecked)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theShareSheetSharesAndSavesTheQrCode() {
        val activity = invite()
        val info = activity.supportFragmentManager.fragments[0].view!!
        waitUntil("share url") { info.findViewById<TextView>(R.id.mInvitationCode).text.isNotEmpty() }
        info.findViewById<View>(R.id.mInviteNowTv).performClick()
        // Tapping "invite now" opens the share sheet, whose items load after one `idle()`.
        val sheet = ShadowDialog.getLatestDialog() as ShareDialog2
        idle()
        val items = sheet.findViewById<RecyclerView>(R.id.mShareItemRv)
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals("Shared", toastText())
        // The first item shares through Facebook, with a link that ends with the user's code.
        assertTrue(ShareDialog.lastShared!!.contentUrl.toString().endsWith("code=MALI01"))
        items.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The item at position 3 hands the invite to the system chooser.
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        items.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val qr = ShadowDialog.getLatestDialog() as ShareQrDialog
        qr.findViewById<View>(R.id.tv_save_qr).performClick()
        // Without storage permissions, saving the QR code fails with a toast.
        assertEquals("Saving failed", toastText())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        qr.findViewById<View>(R.id.tv_save_qr).performClick()
        assertEquals("Saved to the gallery", toastText())
        // After the permissions are granted, the QR image is written as the only file in the
        // pictures folder.
        assertEquals(1, File(ImageSaveUtil.getPicturesDir()).listFiles()!!.size)
    }

    @Test
    fun anInvitersCodeIsTakenOnce() {
        // User 1002 enters the code of user 1001.
        logIn(1002)
        val activity = invite()
        // The code-entry page is the pager's second fragment.
        activity.findViewById<ViewPager>(R.id.mInviteViewPager).currentItem = 1
        idle()
        val page = activity.supportFragmentManager.fragments[1].view!!
        page.findViewById<View>(R.id.mCommitTv).performClick()
        // An empty code is refused with a toast, before any request is sent.
        assertEquals("Please enter an invite code", toastText())
        page.findViewById<EditText>(R.id.mCodeInput).setText("MALI01")
        page.findViewById<View>(R.id.mCommitTv).performClick()
        waitUntil("invited") { toastText() == "Invited! +50 gold" }
        // User 1002's gold rises by 50, to 130.
        assertEquals(130, Backend.state.users[1].gold)
        // The input is disabled afterwards, so a code can be taken only once.
        assertEquals(false, page.findViewById<EditText>(R.id.mCodeInput).isEnabled)
    }

    @Test
    fun bothApprenticeListsLoadMore() {
        val activity = Robolectric.buildActivity(ApprenticeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.mApprenticeVp)
        // Each pager fragment has its own list id: the first shows apprentices, the second the
        // unqualified ones.
        fun list(i: Int) = activity.supportFragmentManager.fragments[i].view!!.findViewById<RecyclerView>(
            if (i == 0) R.id.mApprenticeRv else R.id.mUnqualifiedRv)
        waitUntil("apprentices") { list(0).adapter!!.itemCount == 10 }
        (list(0).parent as SmartRefreshLayout).autoLoadMore()
        // Load-more adds 2 apprentices (10 → 12) and then 1 more (12 → 13).
        waitUntil("more") { list(0).adapter!!.itemCount == 12 }
        (list(0).parent as SmartRefreshLayout).finishLoadMore().autoLoadMore()
        waitUntil("end") { list(0).adapter!!.itemCount == 13 }
        assertEquals("Friend 1", list(0).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mRankNickname).text.toString())
        pager.currentItem = 1
        waitUntil("unqualified") { list(1).adapter!!.itemCount == 4 }
        // The unqualified page shows 4 rows, the last of which takes view type 2.
        assertEquals(2, list(1).adapter!!.getItemViewType(3))
    }
}
