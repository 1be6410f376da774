/*
 * Tests the user tab and the screens it leads to: logging in through the dialog, the balance and
 * unread mark of a logged-in user, editing the profile, binding an email, and the about page. Each
 * test builds activities with Robolectric and taps their views. Because requests finish on
 * background threads, it then waits on the backend's recorded state, the app's stored preferences
 * or the latest toast. Tests that need a session call logIn first.
 */
package com.callarel.acehl

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import com.callarel.acehl.invite.activity.InviteActivity
import com.callarel.acehl.server.Backend
import com.callarel.acehl.user.activity.AboutUsActivity
import com.callarel.acehl.user.activity.WebViewActivity
import com.callarel.acehl.user.fragment.UserFragment
import com.callarel.acehl.userDetail.activity.BindEmailActivity
import com.callarel.acehl.userDetail.activity.EditUserInfoActivity
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.wallet.activity.RedeemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppRunner::class)
class UserTest : AppTest() {

    /**
     * Builds MainActivity on the user tab and returns its fragment and activity.
     */
    private fun userTab() = tab<UserFragment>(R.id.mainUser)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * The login button shows a dialog, which is taken as the latest dialog Robolectric recorded.
     */
    private fun loginDialog(tab: View): Dialog {
        tab.findViewById<View>(R.id.mUserLoginBtn).performClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun loggingInNeedsAccountAndCountryAndARightPasswordThenShowsTheUser() {
        val (fragment, _) = userTab()
        val tab = fragment.requireView()
        // While logged out, the tab shows the login button and hides the balance.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.mUserLoginBtn).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.mUserGoldTv).visibility)
        val dialog = loginDialog(tab)
        val login = dialog.findViewById<View>(R.id.mBtnLogin)
        // With both fields empty, the dialog refuses at once and the toast is read without
        // waiting.
        login.performClick()
        assertEquals("Please enter your phone number and password", toastText())
        dialog.findViewById<EditText>(R.id.mEtPhone).setText("0812345678")
        dialog.findViewById<EditText>(R.id.mEtPwd).setText("wrong")
        // Phone and password are set but no country is chosen, which gives the second refusal, so
        // the country check comes after the field check.
        login.performClick()
        assertEquals("Please pick your country or area", toastText())
        dialog.findViewById<View>(R.id.mAreaRl).performClick()
        // The country list comes from a request, so the popup shows only after that request
        // answers.
        waitUntil("countries") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView).performItemClick(null, 0, 0)
        // The first entry of the list is taken, and the area field shows its name with its calling
        // code.
        assertEquals("Thailand (+66)", dialog.findViewById<TextView>(R.id.mEtArea).text.toString())
        login.performClick()
        // The backend refuses the wrong password, and the dialog stays open for another try.
        waitUntil("refusal") { toastText() == "Wrong phone number or password" }
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.mEtPwd).setText("secret1")
        // The seeded user's real password is typed now.
        login.performClick()
        // The dialog closes only after a successful answer.
        waitUntil("logged in") { !dialog.isShowing }
        assertEquals("Mali", text(tab, R.id.mUserNameTv))
        // The session is stored as status 1, the backend's token for user 1001 and an empty stored
        // password.
        assertEquals(1, SpUtils.getDefault().getInt("sp_user_status"))
        assertEquals("token-1001", SpUtils.getDefault().getString("sp_user_token"))
        assertEquals("", SpUtils.getDefault().getString("sp_password"))
        assertEquals(View.GONE, tab.findViewById<View>(R.id.mUserLoginBtn).visibility)
        // The balance arrives by a later request, so the test waits for it instead of reading it
        // at once.
        waitUntil("balance") { text(tab, R.id.mUserGoldTv) == "500" }
    }

    @Test
    fun theLoginDialogLinksToRegistrationAndCloses() {
        // The registration link is read from preferences, so it is set before the tab is built.
        SpUtils.getDefault().putString("sp_user_regurl", Backend.url + "/view/register")
        val (fragment, activity) = userTab()
        var dialog = loginDialog(fragment.requireView())
        // Tapping the link closes the dialog and starts a view intent for the stored address.
        dialog.findViewById<View>(R.id.mRegisterTv).performClick()
        assertFalse(dialog.isShowing)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(Backend.url + "/view/register", page.dataString)
        // Each tap of the login button opens a new dialog.
        dialog = loginDialog(fragment.requireView())
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.mIvClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theLoggedInTabShowsTheBalanceAndUnreadMarkAndOpensItsScreens() {
        logIn()
        // The gold changes after logIn stored the session, so seeing 650 shows that the tab
        // fetched the balance rather than using the stored user.
        Backend.state.users[0].gold = 650
        val (fragment, activity) = userTab()
        val tab = fragment.requireView()
        assertEquals("Mali", text(tab, R.id.mUserNameTv))
        waitUntil("balance") { text(tab, R.id.mUserGoldTv) == "650" }
        waitUntil("unread mark") { tab.findViewById<View>(R.id.mUserMessageRedIv).visibility == View.VISIBLE }
        // Marks the seeded message m1 and announcement n1 as read, in preferences only.
        SpUtils.getDefault().putBoolean("m1", true)
        SpUtils.getDefault().putBoolean("n1", true)
        // Hiding and then showing the fragment makes it ask for messages again; the wait expects
        // two message/list calls and then the mark gone.
        activity.supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        waitUntil("all read") { Backend.state.calls.count { it.path == "message/list" } == 2 && tab.findViewById<View>(R.id.mUserMessageRedIv).visibility == View.GONE }
        // Each entry's tap must start the matching screen; nextStartedActivity takes one recorded
        // intent per tap.
        val entries = mapOf(R.id.mUserAvatarIv to EditUserInfoActivity::class.java, R.id.mUserWalletTv to RedeemActivity::class.java,
            R.id.mUserInviteTv to InviteActivity::class.java, R.id.mUserAboutTv to AboutUsActivity::class.java,
            R.id.mUserContactTv to WebViewActivity::class.java)
        for ((id, screen) in entries) {
            tab.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // The contact page's address carries the user's uid.
        tab.findViewById<View>(R.id.mUserContactTv).performClick()
        assertEquals("https://app.example/view/community?uid=1001", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun editingTheProfileUploadsTheAvatarAndSavesEveryField() {
        logIn()
        // The fields are filled from the stored session: the name, the birthday and the secret
        // gender choice.
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        assertEquals("Mali", edit.findViewById<EditText>(R.id.mNickEt).text.toString())
        assertEquals("1995-04-12", edit.findViewById<TextView>(R.id.mBirthTv).text.toString())
        assertEquals(R.id.mSecretRb, edit.findViewById<RadioGroup>(R.id.mGenderRg).checkedRadioButtonId)
        // Copies the seeded image as me.png and picks it; the upload then stores the backend's
        // address for the image under upload_icon.
        pickPictures(edit, edit.findViewById(R.id.mUserAvatarRl), "me.png")
        waitUntil("avatar uploaded") { SpUtils.getDefault().getString("upload_icon")!!.startsWith(Backend.url) }
        edit.findViewById<View>(R.id.mBirthTv).performClick()
        val picked = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so 1990, 2, 5 is shown as 1990-03-05.
        picked.datePicker.updateDate(1990, 2, 5)
        picked.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("1990-03-05", edit.findViewById<TextView>(R.id.mBirthTv).text.toString())
        // Clearing the nickname makes the save refuse with a toast and keeps the screen open.
        edit.findViewById<View>(R.id.mCleanNickIv).performClick()
        edit.findViewById<View>(R.id.mCompleteBtn).performClick()
        waitUntil("refusal") { toastText() == "The nickname is empty" }
        edit.findViewById<EditText>(R.id.mNickEt).setText("Mali K.")
        // The boy choice is sent as gender 1.
        edit.findViewById<View>(R.id.mBoyRb).performClick()
        edit.findViewById<View>(R.id.mCompleteBtn).performClick()
        // The screen finishes only after the backend has answered the save.
        waitUntil("saved") { edit.isFinishing }
        val user = Backend.state.users[0]
        assertEquals(listOf("Mali K.", "1990-03-05", 1), listOf(user.name, user.birthday, user.gender))
        // The icon saved on the backend is the uploaded address, and the new name is also stored
        // locally.
        assertEquals(SpUtils.getDefault().getString("upload_icon"), user.icon)
        assertEquals("Mali K.", SpUtils.getDefault().getString("sp_user_name"))
        assertEquals("Saved", toastText())
    }

    @Test
    fun aServerErrorOnSavingTheProfileEndsTheLoadingAndSaysSo() {
        logIn()
        // From here on, every editProfile request answers with HTTP 500.
        Backend.state.httpErrors["account/editProfile"] = 500
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        // The save is tapped with the prefilled fields left unchanged.
        edit.findViewById<View>(R.id.mCompleteBtn).performClick()
        waitUntil("refusal") { toastText() == "Request failed, try again later" }
        // The loading dialog must be dismissed after the failure, and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(edit.isFinishing)
    }

    @Test
    fun bindingAnEmailNeedsTheCodeSentToIt() {
        logIn()
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        // The email field starts BindEmailActivity, which is built here from the intent the tap
        // recorded.
        edit.findViewById<View>(R.id.mEmailTv).performClick()
        val bind = Robolectric.buildActivity(BindEmailActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        bind.findViewById<EditText>(R.id.mBindEmailEt).setText("not an address")
        // An invalid address is refused, so no code is stored.
        bind.findViewById<View>(R.id.mSendCodeBtn).performClick()
        idle()
        assertTrue(Backend.state.emailCodes.isEmpty())
        bind.findViewById<EditText>(R.id.mBindEmailEt).setText("mali@mail.example")
        bind.findViewById<View>(R.id.mSendCodeBtn).performClick()
        // The send button is disabled once a code has gone out.
        waitUntil("code sent") { !bind.findViewById<View>(R.id.mSendCodeBtn).isEnabled }
        // The backend keeps exactly one code, held as the second part of its value.
        val code = Backend.state.emailCodes.values.single().second
        // Picks a six-digit code that is sure to differ from the real one.
        bind.findViewById<EditText>(R.id.mBindCodeEt).setText(if (code == "123456") "654321" else "123456")
        bind.findViewById<View>(R.id.mBindBtn).performClick()
        // A wrong code is refused, and the screen stays open.
        waitUntil("refusal") { toastText() == "Wrong code" }
        bind.findViewById<EditText>(R.id.mBindCodeEt).setText(code)
        bind.findViewById<View>(R.id.mBindBtn).performClick()
        // The right code binds the address and finishes the screen.
        waitUntil("bound") { bind.isFinishing }
        assertEquals("mali@mail.example", Backend.state.users[0].email)
        // The edit screen, still open behind it, shows the new address.
        assertEquals("mali@mail.example", edit.findViewById<TextView>(R.id.mEmailTv).text.toString())
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheAgreementInTheWebPage() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("Ace News v1.0", about.findViewById<TextView>(R.id.mVersionTv).text.toString())
        about.findViewById<View>(R.id.mUserProtocolTv).performClick()
        // The agreement tap starts WebViewActivity, which is built here from that intent.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals("User agreement", page.findViewById<TextView>(R.id.mToolbarTitle).text.toString())
        // The web view is found as the first child of the container rather than by an id.
        val web = page.findViewById<android.view.ViewGroup>(R.id.mRegisterFl).getChildAt(0) as android.webkit.WebView
        assertEquals("https://i.app.example/view/eula", shadowOf(web).lastLoadedUrl)
        // The page is loaded with the default cache mode.
        assertEquals(android.webkit.WebSettings.LOAD_DEFAULT, web.settings.cacheMode)
    }
}
