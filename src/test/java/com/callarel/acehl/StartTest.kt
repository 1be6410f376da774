/*
 * Robolectric tests of app start and the main screen. They cover the splash screen's paths for a
 * first start, a known device, app updates and no network, then tab switching, promotion dialogs
 * and back-to-exit. splash() grants two runtime permissions and builds SplashActivity. next()
 * waits until an activity start is queued and takes it, so each step builds the following screen
 * from the real intent. Results are checked in views, dialogs, SpUtils and Backend.state.
 */
package com.callarel.acehl

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.invite.activity.InviteActivity
import com.callarel.acehl.main.activity.MainActivity
import com.callarel.acehl.main.dialog.AdDialog
import com.callarel.acehl.server.Backend
import com.callarel.acehl.server.State
import com.callarel.acehl.splash.activity.ChannelSelectorActivity
import com.callarel.acehl.splash.activity.SplashActivity
import com.callarel.acehl.splash.dialog.ForceUpdateDialog
import com.callarel.acehl.splash.dialog.VersionUpdateDialog
import com.callarel.acehl.user.activity.WebViewActivity
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.video.fragment.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppRunner::class)
class StartTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun splash(): SplashActivity {
        // Both permissions are granted before the activity is created, so the splash screen starts
        // with them already held.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_COARSE_LOCATION)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun next(from: Activity): Intent {
        // peekNextStartedActivity only looks, while nextStartedActivity removes the intent, so a
        // later check sees the start after it.
        waitUntil("the next screen") { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string,
     * returning null if none matches.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun theFirstStartPicksChannelsThenOpensTheNewsTab() {
        val splash = splash()
        val pick = next(splash)
        assertEquals(ChannelSelectorActivity::class.java.name, pick.component!!.className)
        // A first start stores the guest status 0 and a registration URL built from the backend
        // URL.
        assertEquals(0, SpUtils.getDefault().getInt("sp_user_status"))
        assertEquals(Backend.url + "/view/register", SpUtils.getDefault().getString("sp_user_regurl"))
        val picker = Robolectric.buildActivity(ChannelSelectorActivity::class.java, pick).setup().get()
        val news = picker.findViewById<RecyclerView>(R.id.mNewsChannelRv)
        // The picker counts as ready once the video list shows its three channels.
        waitUntil("channels") { picker.findViewById<RecyclerView>(R.id.mVideoChannelRv).adapter!!.itemCount == 3 }
        val top = news.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mChannelTv)
        assertEquals("Top", top.text.toString())
        // The first news channel, Top, comes selected and disabled, so it can't be unpicked.
        assertTrue(top.isSelected && !top.isEnabled)
        // Picking the third news channel adds id 5 next to Top's id 2. The video pick is left as
        // it comes, which saves [8].
        news.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        picker.findViewById<View>(R.id.mTermsTv).performClick()
        assertEquals("https://app.example/view/conditions", shadowOf(picker).nextStartedActivity.getStringExtra("url"))
        // Finishing before agreeing to the terms only shows a toast. After agreeing, the same
        // button goes on to MainActivity.
        picker.findViewById<View>(R.id.mFinishBtn).performClick()
        assertEquals("Please agree to the terms first", toastText())
        picker.findViewById<View>(R.id.mAgreeTv).performClick()
        picker.findViewById<View>(R.id.mFinishBtn).performClick()
        val main = next(picker)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // single() also checks that exactly one key was saved for each channel list.
        assertEquals(listOf(2, 5), Backend.state.newsChannels.values.single())
        assertEquals(listOf(8), Backend.state.videoChannels.values.single())
        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // The two saved news channels become the news tab's two tabs.
        waitUntil("news channels") { home.findViewById<TabLayout>(R.id.mNewsTabLayout).tabCount == 2 }
    }

    @Test
    fun aLaterStartOnAKnownDeviceLogsInAndOpensMainActivity() {
        // With the first-install flag off and a device id the backend knows, the splash logs in as
        // uid 1001 with status 1 and skips the channel picker.
        SpUtils.getDefault().putBoolean("sp_user_first_install", false)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-known")
        val splash = splash()
        assertEquals(MainActivity::class.java.name, next(splash).component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(1001, SpUtils.getDefault().getInt("sp_key_uid"))
        assertEquals(1, SpUtils.getDefault().getInt("sp_user_status"))
    }

    @Test
    fun anOptionalUpdateCanWaitButAForcedOneStopsTheStart() {
        // A newer version with the forced flag false: "not now" lets the start go on to the
        // channel picker.
        Backend.state.app = State.App("2.0", false, "", emptyList())
        val later = splash()
        waitUntil("update dialog") { ShadowDialog.getLatestDialog() is VersionUpdateDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mNotNowTv).performClick()
        assertEquals(ChannelSelectorActivity::class.java.name, next(later).component!!.className)

        // With the forced flag true, back leaves the dialog open and "update now" opens a store
        // view for this package.
        Backend.state.app = State.App("2.0", true, "", emptyList())
        val forced = splash()
        waitUntil("forced update dialog") { ShadowDialog.getLatestDialog() is ForceUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.mUpdateNowTv).performClick()
        val store = shadowOf(forced).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=com.callarel.acehl"))
        // The sleep and idle give any delayed start time to happen before the test checks that no
        // further screen was queued.
        Thread.sleep(300)
        idle()
        assertNull(shadowOf(forced).nextStartedActivity)
    }

    @Test
    fun offlineAtStartTheDialogsConfirmClosesTheApp() {
        // With no active network, the splash shows a dialog at once. Its Confirm button dismisses
        // it and finishes the splash, and no backend call is made.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = splash()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        find(dialog.window!!.decorView, "Confirm")!!.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(splash.isFinishing)
        assertTrue(Backend.state.calls.isEmpty())
    }

    @Test
    fun theTabsSwitchAndATapOnTheShownTabReloadsIt() {
        val (video, home) = tab<VideoFragment>(R.id.mainVideo)
        assertTrue(video.isVisible)
        waitUntil("videos") { Backend.state.calls.any { it.path == "video/load" } }
        val loads = Backend.state.calls.count { it.path == "video/load" }
        // Tapping the tab that is already shown reloads it, which adds another video/load call.
        home.findViewById<View>(R.id.mainVideo).performClick()
        waitUntil("reload") { Backend.state.calls.count { it.path == "video/load" } > loads }
        // A CancelledState event returns to the news tab and hides the video fragment. A
        // RetryState event shows the video tab again.
        EventBus.getInstance().post(ApiResults.CancelledState())
        idle()
        assertTrue(home.findViewById<RadioButton>(R.id.mainNews).isChecked)
        assertTrue(video.isHidden)
        EventBus.getInstance().post(ApiResults.RetryState())
        idle()
        assertTrue(video.isVisible)
    }

    @Test
    fun thePromotionDialogsComeOneAfterAnotherAndEachActionWorks() {
        logIn()
        // Five promotions are seeded that differ only in their middle value (3, 1, 2, 4, 0),
        // sharing one image and one event page URL.
        Backend.state.activities = listOf(3, 1, 2, 4, 0).map { State.Activity(Backend.url + "/img/promo.png", it, Backend.url + "/view/event") }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun shown(): Dialog {
            // A promotion counts as shown only when an AdDialog is showing with its action button
            // visible, because each close brings up the next dialog asynchronously.
            waitUntil("a promotion") { ShadowDialog.getLatestDialog().let { it is AdDialog && it.isShowing && it.findViewById<View>(R.id.mActionBtn).visibility == View.VISIBLE } }
            return ShadowDialog.getLatestDialog()
        }
        var dialog = shown()
        dialog.findViewById<View>(R.id.mActionBtn).performClick()
        // The actions seen in turn: open InviteActivity, view the event URL, open WebViewActivity
        // on a page carrying the uid, and finally just close.
        assertEquals(InviteActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        dialog.findViewById<View>(R.id.mCloseDialogIv).performClick()
        dialog = shown()
        dialog.findViewById<View>(R.id.mActionBtn).performClick()
        assertEquals(Backend.url + "/view/event", shadowOf(home).nextStartedActivity.dataString)
        dialog.findViewById<View>(R.id.mCloseDialogIv).performClick()
        dialog = shown()
        dialog.findViewById<View>(R.id.mActionBtn).performClick()
        val contact = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, contact.component!!.className)
        assertEquals("https://app.example/view/community?uid=1001", contact.getStringExtra("url"))
        dialog.findViewById<View>(R.id.mCloseDialogIv).performClick()
        dialog = shown()
        dialog.findViewById<View>(R.id.mActionBtn).performClick()
        // The last action closes its own dialog. After idling, four AdDialogs have been shown in
        // all for the five seeded promotions.
        assertFalse(dialog.isShowing)
        idle()
        assertEquals(4, ShadowDialog.getShownDialogs().count { it is AdDialog })
    }

    @Test
    fun twoQuickBacksLeaveTheApp() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first back only shows a toast, and a second one right after it finishes the
        // activity.
        home.onBackPressed()
        assertEquals("Press back again to exit", toastText())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
