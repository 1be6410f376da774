/*
 * Drives the user tab. showUser fills the views from stored preferences at once and, when logged
 * in, asks UserPresenter for the balance and messages; the presenter answers through
 * UserInfoListener, whose callbacks store and show the results. Clicks on eleven views go to
 * onClick, which opens a screen or a LoginDialog built once and kept registered with EventBus
 * until onDestroy. Unread state lives in two flags, set both by showMessages and by EventBus
 * events, and showUnreadMark shows the red mark while either is true.
 */
package com.callarel.acehl.user.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.a.b.UserSession
import com.callarel.acehl.a.d.UserPrefs
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.invite.activity.InviteActivity
import com.callarel.acehl.mission.activity.MissionCenterActivity
import com.callarel.acehl.user.activity.AboutUsActivity
import com.callarel.acehl.user.activity.CollectionActivity
import com.callarel.acehl.user.activity.HistoryActivity
import com.callarel.acehl.user.activity.IncomeRecordActivity
import com.callarel.acehl.user.activity.MessageActivity
import com.callarel.acehl.user.activity.WebViewActivity
import com.callarel.acehl.user.listener.UserInfoListener
import com.callarel.acehl.user.login.LoginDialog
import com.callarel.acehl.user.presenter.UserPresenter
import com.callarel.acehl.user.response.BalanceData
import com.callarel.acehl.user.response.MessageData
import com.callarel.acehl.user.response.UserInfo
import com.callarel.acehl.userDetail.activity.EditUserInfoActivity
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.wallet.activity.RedeemActivity
import kotlinx.android.synthetic.main.fragment_user.*
import org.greenrobot.eventbus.EventBus

/**
 * The user tab: the stored user with the server's balance and unread mark, log in while logged
 * out, and the entries to the user's screens.
 */
class UserFragment : BaseFragment(), UserInfoListener, View.OnClickListener {

    /**
     * Built on the first login request and reused afterwards; its EventBus registration lasts
     * until onDestroy.
     */
    private var loginDialog: LoginDialog? = null

    /**
     * Null while the base class holds no presenter, and then every call made through it is
     * skipped.
     */
    private val userPresenter get() = presenter as UserPresenter?

    private val isLoggedIn get() = SpUtils.getDefault().getInt("sp_user_status") == 1

    override fun getLayoutId() = R.layout.fragment_user

    override fun createPresenter(): BasePresenter<*> = UserPresenter(context!!)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userVisibleHint = true
    }

    override fun initViews() {
        for (view in listOf(mUserAvatarIv, mUserLoginBtn, mUserSavedTv, mUserHistoryTv, mUserMessagesTv, mUserIncomeTv, mUserMissionTv,
                mUserWalletTv, mUserInviteTv, mUserContactTv, mUserAboutTv)) {
            view.setOnClickListener(this)
        }
    }

    override fun initData() {
        showUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Redraws and, when logged in, fetches again each time the tab is shown, but only while
        // the fragment is resumed.
        if (!hidden && isResumed) showUser()
    }

    /**
     * The stored user at once, then the balance and messages from the server.
     */
    private fun showUser() {
        val loggedIn = isLoggedIn
        mUserLoginBtn.visibility = if (loggedIn) View.GONE else View.VISIBLE
        mUserGoldTv.visibility = if (loggedIn) View.VISIBLE else View.GONE
        mUserNameTv.text = if (loggedIn) SpUtils.getDefault().getString("sp_user_name") else ""
        mUserGoldTv.text = SpUtils.getDefault().getInt("sp_user_gold").toString()
        // The mark stays hidden until showMessages or an event sets it again, even if the flags
        // were true before.
        mUserMessageRedIv.visibility = View.GONE
        val icon = SpUtils.getDefault().getString("sp_user_icon")
        // A logged-out user, or one with no stored icon, gets the default avatar.
        if (loggedIn && !icon.isNullOrEmpty()) ImageLoader.loadImage(context!!, icon, mUserAvatarIv)
        else mUserAvatarIv.setImageResource(R.drawable.ic_default_icon)
        if (loggedIn) {
            userPresenter?.loadBalance()
            // Server data is asked for only for a logged-in user; the replies arrive in
            // showBalance and showMessages.
            userPresenter?.loadMessage(false)
        }
    }

    override fun onClick(v: View?) {
        val context = context ?: return
        when (v?.id) {
            R.id.mUserAvatarIv -> if (isLoggedIn) startActivity(Intent(context, EditUserInfoActivity::class.java)) else showLoginDialog()
            R.id.mUserLoginBtn -> showLoginDialog()
            R.id.mUserSavedTv -> startActivity(Intent(context, CollectionActivity::class.java))
            R.id.mUserHistoryTv -> startActivity(Intent(context, HistoryActivity::class.java))
            R.id.mUserMessagesTv -> startActivity(Intent(context, MessageActivity::class.java))
            R.id.mUserIncomeTv -> startActivity(Intent(context, IncomeRecordActivity::class.java))
            R.id.mUserMissionTv -> startActivity(Intent(context, MissionCenterActivity::class.java))
            R.id.mUserWalletTv -> startActivity(Intent(context, RedeemActivity::class.java))
            R.id.mUserInviteTv -> startActivity(Intent(context, InviteActivity::class.java))
            R.id.mUserContactTv -> {
                // The uid query is appended only when logged in; a stored uid of 42 gives the
                // suffix ?uid=42.
                val url = "https://app.example/view/community" + if (isLoggedIn) "?uid=" + SpUtils.getDefault().getInt("sp_key_uid") else ""
                startActivity(WebViewActivity.createIntent(context, getString(R.string.user_contact_us), url))
            }
            R.id.mUserAboutTv -> startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    private fun showLoginDialog() {
        // The area listener asks the presenter for countries; the login listener passes the code
        // on, and a null code is sent as an empty string.
        if (loginDialog == null) {
            loginDialog = LoginDialog(context!!, SpUtils.getDefault().getString("sp_user_regurl")).apply {
                setRequestAreaListener(object : LoginDialog.AreaRequestListener {
                    override fun onAreaRequested() {
                        userPresenter?.loadCountries()
                    }
                })
                setLoginClickListener(object : LoginDialog.OnLoginClickListener {
                    override fun onLoginClicked(getCode: String?) {
                        userPresenter?.login(getCode ?: "")
                    }
                })
            }
            // Registered inside the null check, so once per dialog, which matches the single
            // unregister in onDestroy.
            EventBus.getDefault().register(loginDialog)
        }
        loginDialog!!.show()
    }

    override fun onDestroy() {
        loginDialog?.let { EventBus.getDefault().unregister(it) }
        super.onDestroy()
    }

    override fun showLoading() {
        // The ?. lets a presenter callback that arrives after the view is gone do nothing instead
        // of crashing.
        mUserProgress?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mUserProgress?.visibility = View.GONE
    }

    override fun showBalance(result: BalanceData) {
        // Kept in UserPrefs as well as shown, so the stored gold follows the server.
        UserPrefs.gold = result.gold
        mUserGoldTv?.text = result.gold.toString()
    }

    /**
     * Marks the tab while a message or notice has not been opened.
     */
    override fun showMessages(result: MessageData) {
        // Null lists count as having nothing unread; for example, a read id "a" and an unopened id
        // "b" make unreadMessages true.
        unreadMessages = result.messages.orEmpty().any { !isRead(it.messageId) }
        unreadNotices = result.notice.orEmpty().any { !isRead(it.noticeId) }
        showUnreadMark()
    }

    /**
     * Shared by showMessages and onEventReceived; both start false, and only showUnreadMark turns
     * them into the mark.
     */
    private var unreadMessages = false
    private var unreadNotices = false

    /**
     * An item counts as read when its id is empty or is stored as true in the default prefs; a
     * missing key means unread.
     */
    private fun isRead(id: String) = id.isEmpty() || SpUtils.getDefault().getBoolean(id, false) == true

    private fun showUnreadMark() {
        mUserMessageRedIv?.visibility = if (unreadMessages || unreadNotices) View.VISIBLE else View.GONE
    }

    override fun showUserInfo(result: UserInfo) {
        // Saves the new user, announces it with an InitState event, then redraws from the saved
        // values.
        UserSession.saveUser(result)
        EventBus.getDefault().post(ApiResults.InitState())
        showUser()
    }

    override fun isEventBusEnabled() = true

    /**
     * The profile was edited: show it again; the unread mark follows the message screens.
     */
    override fun onEventReceived(event: ApiResults.ApiState) {
        // List events mark unread whenever their list is non-empty, whether read or not; refresh
        // events check each id with isRead; LoadingState redraws the whole user; other events
        // change no flag but still reach the mark below.
        when (event) {
            is ApiResults.LoadingState -> if (view != null) showUser()
            is ApiResults.MessageListState -> unreadMessages = event.data.isNotEmpty()
            is ApiResults.NoticeListState -> unreadNotices = event.data.isNotEmpty()
            is ApiResults.MessageRefreshState -> unreadMessages = event.data.any { !isRead(it.messageId) }
            is ApiResults.NoticeRefreshState -> unreadNotices = event.data.any { !isRead(it.noticeId) }
        }
        // Without a view only the flags change; the mark is drawn the next time showUnreadMark
        // runs.
        if (view != null) showUnreadMark()
    }
}
