/*
 * Builds the main screen as four tab fragments behind a radio group, with one fragment shown at a
 * time and the rest hidden, not removed. Selecting a tab first runs the checked-change listener,
 * which switches fragments and restyles the status bar. The click listener then sees the shared
 * repeat flag and decides whether a tap hit a tab that was already open. On start, the presenter's
 * activity list is shown as a chain of AdDialogs, one after another. Events from the EventBus, a
 * stored preference and activity results can each switch tabs by clicking a button in code.
 */
package com.callarel.acehl.main.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.jzvd.Jzvd
import cn.jzvd.JzvdMgr

import com.gyf.immersionbar.ImmersionBar
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults.ApiState
import com.callarel.acehl.a.a.ApiResults.CancelledState
import com.callarel.acehl.a.a.ApiResults.ForbiddenState
import com.callarel.acehl.a.a.ApiResults.OfflineState
import com.callarel.acehl.a.a.ApiResults.RetryState
import com.callarel.acehl.a.a.ApiResults.UnauthorizedState
import com.callarel.acehl.application.AppManager
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.community.fragment.CommunityFragment
import com.callarel.acehl.main.dialog.AdDialog
import com.callarel.acehl.main.presenter.MainPresenter
import com.callarel.acehl.main.view.MainView
import com.callarel.acehl.news.fragment.NewsFragment
import com.callarel.acehl.splash.response.ActivitiesInfo
import com.callarel.acehl.user.fragment.UserFragment
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.fragment.VideoFragment

class MainActivity : BaseActivity(), View.OnClickListener, MainView {

    /**
     * Reassigned to a fresh transaction on every switchFragment call, because a committed
     * transaction cannot be reused.
     */
    private lateinit var fTransition: FragmentTransaction
    /**
     * Time of the last back press that showed the exit toast; zero until the first press.
     */
    private var lastBackPressTime: Long = 0L
    /**
     * Set while a tab change is running so the click that follows it is not taken as a repeat tap;
     * shared by all three clickable tabs, not only News.
     */
    private var isNewsTabRepeatSelected: Boolean = false
    private val communityTag = "Community"
    /**
     * Starts as a bare placeholder that is never added, so it never equals a tab fragment and the
     * first switch always goes ahead.
     */
    private var currentFragment: Fragment = Fragment()
    private val activityDialogList = mutableListOf<AdDialog>()
    /**
     * True only until News is first selected, so the initial programmatic selection leaves the
     * repeat flag cleared.
     */
    private var isNewsTabFirstSelected = true
    /**
     * Cleared once dialogs are built, so initViews does not request the activity list again.
     */
    private var isLoadActivities = true
    private var autoRefresh: Boolean = true

    override fun isEventBusEnabled(): Boolean = true

    override fun createPresenter(): MainPresenter {
        return MainPresenter(applicationContext)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Fetches the activity list only while no dialogs have been built; the result arrives in
     * showActivities.
     */
    override fun initViews() {
        if (isLoadActivities) {
            (presenter as MainPresenter?)?.doRequestActivities()
        }
    }

    override fun initData() {
        findViewById<RadioButton>(R.id.mainNews).setOnClickListener(this)
        findViewById<RadioButton>(R.id.mainVideo).setOnClickListener(this)
        findViewById<RadioButton>(R.id.mainCommunity).setOnClickListener(this)
        val newsFragment = NewsFragment()
        val videoFragment = VideoFragment()
        val communityFragment = CommunityFragment()
        val userFragment = UserFragment()
        // When a user taps a radio button, its checked state changes before its click listener
        // runs, so this listener sets the flag before onClick reads it.
        findViewById<RadioGroup>(R.id.mainRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            isNewsTabRepeatSelected = true
            var fragment: Fragment? = null
            when (checkedId) {
                R.id.mainNews -> {
                    // The first News selection comes from setting the button checked in code, with
                    // no click after it, so the flag is cleared here; later selections set it so
                    // onClick can clear it.
                    isNewsTabRepeatSelected = !isNewsTabFirstSelected
                    isNewsTabFirstSelected = false
                    fragment = newsFragment
                    ImmersionBar.with(this@MainActivity).statusBarDarkFont(false).statusBarColor(R.color.status_bar).init()
                }
                R.id.mainVideo -> {
                    fragment = videoFragment
                    ImmersionBar.with(this@MainActivity).statusBarDarkFont(false).statusBarColor(R.color.status_bar).init()
                }
                R.id.mainCommunity -> {
                    fragment = communityFragment
                    // Community and User use a white bar with dark icons; News and Video use a
                    // colored bar with light icons.
                    ImmersionBar.with(this@MainActivity).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init()
                }
                R.id.mainUser -> {
                    fragment = userFragment
                    ImmersionBar.with(this@MainActivity).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init()
                }
            }
            if (fragment != null) {
                switchFragment(fragment)
            }
        }
        (findViewById<RadioGroup>(R.id.mainRadioGroup).getChildAt(0) as RadioButton).isChecked = true
    }

    /**
     * A tap on the tab already showing gives no check change, so the flag stays false and an event
     * is posted for that tab; after a real switch, the flag is true and is only reset. The User
     * tab has no click listener.
     */
    override fun onClick(view: View?) {
        when (view?.id ?: return) {
            R.id.mainNews -> {
                if (currentFragment is NewsFragment && !isNewsTabRepeatSelected) {
                    EventBus.getInstance()?.post(OfflineState())
                } else isNewsTabRepeatSelected = false
            }
            R.id.mainVideo -> {
                if (currentFragment is VideoFragment && !isNewsTabRepeatSelected) {
                    EventBus.getInstance()?.post(UnauthorizedState())
                } else isNewsTabRepeatSelected = false
            }
            R.id.mainCommunity -> {
                if (currentFragment is CommunityFragment && !isNewsTabRepeatSelected) {
                    EventBus.getInstance()?.post(ForbiddenState())
                } else isNewsTabRepeatSelected = false
            }
        }
    }

    /**
     * Appends one dialog per entry and shows only the first. Each dialog shows the next one when
     * it is closed with its close icon or cancelled; a dialog dismissed any other way ends the
     * chain.
     */
    override fun showActivities(result: List<ActivitiesInfo>) {
        if (result.isNotEmpty()) {
            result.forEach {
                val adDialog = AdDialog(this, it)
                activityDialogList.add(adDialog)
            }
            if (activityDialogList.isNotEmpty()) {
                isLoadActivities = false
                activityDialogList[0].show()
                // Each listener captures its own i, so the dialog at index i opens index i + 1,
                // and the last dialog opens nothing.
                for (i in 0 until activityDialogList.size) {
                    activityDialogList[i].setOnCloseClickListener(object : AdDialog.OnCloseClickListener {
                        override fun onClose() {
                            //判断下一个DIALOG在不在list里
                            if (i + 1 < activityDialogList.size) {
                                activityDialogList[i + 1].show()
                            }
                        }

                    })
                    // A cancel, such as a back press, does not pass through the close icon, so
                    // this handles the same hand-off on that path.
                    activityDialogList[i].setOnCancelListener {
                        if (i + 1 < activityDialogList.size) {
                            activityDialogList[i + 1].show()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        // Opens News once when the stored flag is set, then clears the flag so later resumes do
        // not repeat it.
        if (SpUtils.getDefault().getBoolean("sp_is_open_news_page", false) == true) {
            LogUtil.log("main onResume")
            findViewById<RadioButton>(R.id.mainNews).performClick()
            SpUtils.getDefault().putBoolean("sp_is_open_news_page", false)
        }
        super.onResume()
    }

    override fun onBackPressed() {
        val currentBackPressTime = System.currentTimeMillis()
        // Two presses within 1000 ms exit: a press at 5000 shows the toast, and a second at 5600
        // gives 600, which calls exit; a second at 6200 gives 1200 and only shows the toast again.
        if (currentBackPressTime - lastBackPressTime > 1000) {
            val message = getString(R.string.common_exit_app)
            Toaster.showNormalToast(message)
            lastBackPressTime = currentBackPressTime
        } else {
            AppManager.instance.exit(this)
        }
    }

    override fun onEventReceived(event: ApiState) {
        when (event) {
            is RetryState -> findViewById<RadioButton>(R.id.mainVideo).performClick()
            is CancelledState -> findViewById<RadioButton>(R.id.mainNews).performClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 22 returns the user to the News tab.
        if (requestCode == 22) {
            findViewById<RadioButton>(R.id.mainNews).performClick()
        }
        // Only the fragment added under communityTag receives the result; the other tabs are not
        // given it here.
        if (supportFragmentManager.fragments.isNotEmpty()) {
            supportFragmentManager.fragments?.forEach {
                if (communityTag == it.tag) {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun switchFragment(f: Fragment) {
        fTransition = supportFragmentManager.beginTransaction()
        // Reselecting the fragment that is already showing commits nothing.
        if (currentFragment != f) {
            // leaving the community tab while its player is playing
            if (currentFragment is CommunityFragment && JzvdMgr.getCurrentJzvd() != null && JzvdMgr.getCurrentJzvd()!!.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                Jzvd.goOnPlayOnPause()
            }
            if (f is CommunityFragment) {
                // Entering Community resumes any player that was paused when the user left that
                // tab.
                Jzvd.goOnPlayOnResume()
            }
            fTransition.hide(currentFragment)
            currentFragment = f
            // A fragment is added on its first selection only; later selections only show it, so
            // its state survives tab changes.
            if (!f.isAdded) {
                if (f is CommunityFragment) {
                    // The tag lets onActivityResult find this fragment among the manager's
                    // fragments.
                    fTransition.add(R.id.mainFrame, f, communityTag).show(f).commitAllowingStateLoss()
                } else {
                    fTransition.add(R.id.mainFrame, f).show(f).commitAllowingStateLoss()
                }
            } else {
                fTransition.show(f).commitAllowingStateLoss()
            }
        }
    }
}
