/*
 * Runs the invite screen: a toolbar, a tabbed pager of invite fragments, a scrolling notice
 * banner, and a draggable reward box whose state comes from InvitePresenter through the RewardView
 * callbacks. initViews starts the notice request and the box-time request. The results arrive in
 * showList, showBalance, showEmpty or showRewardBox, and the last three all go through
 * updateRewardBox. That method marks the box openable or unavailable, or starts a one-second Timer
 * countdown that makes it openable when it reaches zero. Tapping an openable box asks the server
 * to open it, and the dialogs that follow lead to a consume-box or double-reward request. onStop
 * clears the countdown and onRestart asks for the box time again.
 */
package com.callarel.acehl.invite.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.ad.interad.singleton.InterADManager
import com.callarel.acehl.ad.reward.singleton.SingletonGLRewardADHelper
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.invite.adapter.InviteFragmentPageAdapter
import com.callarel.acehl.invite.apprentice.InvitePresenter
import com.callarel.acehl.invite.view.RewardView
import com.callarel.acehl.invite.dialog.RewardBoxDialog
import com.callarel.acehl.invite.response.ConsumeBoxInfo
import com.callarel.acehl.invite.response.DoubleRewardData
import com.callarel.acehl.invite.response.RewardBoxData
import com.callarel.acehl.news.activity.NewsDetailActivity
import com.callarel.acehl.news.response.NewsBean
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.TimeFormatUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.util.ViewUtil
import com.callarel.acehl.video.activity.VideoDetailActivity
import com.callarel.acehl.video.response.VideoEntity
import com.callarel.acehl.widget.CommonDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.superluo.textbannerlibrary.TextBannerView
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The activity is its own click and touch listener for the reward box image, and the RewardView
 * that the presenter calls back into.
 */
class InviteActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener, RewardView {

    /**
     * The lint suppression covers setOnTouchListener below. onTouch consumes every event itself
     * and triggers the click only through performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        findViewById<Toolbar>(R.id.toolbar).run {
            setSupportActionBar(this)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.title = getString(R.string.invite_invite_friend)

                // The back arrow finishes the activity, but it is wired only when an action bar
                // exists after setSupportActionBar.
                setNavigationOnClickListener { finish() }
            }
        }

        // 初始化开奖箱
        mRewardBoxL = findViewById(R.id.reward_box_l)
        mRewardBox = findViewById(R.id.reward_box)
        mRewardBoxHeader = findViewById(R.id.reward_box_header)
        mRewardBoxFooter = findViewById(R.id.reward_box_footer)

        // Both listeners go on the same view. Because onTouch always returns true, onClick is
        // reached only through the performClick call made on a tap at ACTION_UP.
        mRewardBox.setOnTouchListener(this)
        mRewardBox.setOnClickListener(this)

        findViewById<ViewPager>(R.id.mInviteViewPager).adapter = InviteFragmentPageAdapter(supportFragmentManager)
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
        // first, as the line above does.
        findViewById<TabLayout>(R.id.mInviteTabLayout).setupWithViewPager(findViewById(R.id.mInviteViewPager))
        // The loading dialog is created once here. showLoading and hideLoading reach it through
        // ?., so they do nothing if called before this line runs.
        mProgressDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
    }

    override fun showList(notices: List<String>) {
        LogUtil.log("get invite notice success")
        // The banner only gets its data here; its animation is started separately in onResume.
        findViewById<TextBannerView>(R.id.mTextBannerView).setDatas(notices)
    }

    override fun onResume() {
        super.onResume()
        // The animator is started again on every resume, so the banner moves again after the
        // screen returns to the foreground.
        findViewById<TextBannerView>(R.id.mTextBannerView).startViewAnimator()
    }

    private var mProgressDialog: QMUITipDialog? = null
    override fun showLoading() {
        mProgressDialog?.show()
    }

    override fun hideLoading() {
        mProgressDialog?.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.activity_invite

    /**
     * Every later `presenter as InvitePresenter?` cast depends on this method returning an
     * InvitePresenter.
     */
    override fun createPresenter(): BasePresenter<*> = InvitePresenter(this)

    override fun initViews() {
        (presenter as InvitePresenter?)?.also {
            // The request is subscribed on the IO scheduler and observed on the main thread. The
            // disposable is handed to the presenter, and RequestParamCancelCheck runs at
            // subscription, before the handlers.
            it.addDisposable(ApiRetrofit.INSTANCE.API
                    .requestInvite(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(it.context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(InvitePresenter.RequestParamCancelCheck)
                    .subscribe(InvitePresenter.InviteNoticeHandler(it), InvitePresenter.InviteErrorHandler))
        }

        // 展示宝箱开启时长
        (presenter as InvitePresenter?)?.also {
            // Asks for the box opening time on first display. Later displays ask again from
            // onRestart.
            it.requestTreasuresTime()
        }
    }

    /**
     * The container that is dragged and snapped. Its layout bounds are changed directly in
     * onTouch.
     */
    private lateinit var mRewardBoxL: RelativeLayout
    private lateinit var mRewardBox: ImageView  // 开奖箱图片
    private lateinit var mRewardBoxHeader: TextView
    private lateinit var mRewardBoxFooter: TextView  // 开奖控件

    /**
     * View-local coordinates of the last ACTION_DOWN. ACTION_MOVE measures the finger's shift from
     * them.
     */
    private var xDown: Float = 0f
    private var yDown: Float = 0f
    /**
     * Screen coordinates of the last ACTION_DOWN. ACTION_UP compares against them to tell a drag
     * from a tap.
     */
    private var rxDown: Float = 0f
    private var ryDown: Float = 0f
    /**
     * Seconds left on the countdown. The timer thread decrements it, and onClick reads it for the
     * wait toast.
     */
    private var timerSecond: Int = 0
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * 倒计时开始
     * @param second 剩余时间
     */
    private fun startCountdown(second: Long) {
        // The Long is narrowed to Int. A new Timer and task replace the stored ones on each call.
        timerSecond = second.toInt()
        timer = Timer()
        timerTask = object : TimerTask() {
            // run executes on the Timer's background thread, so the footer text update is posted
            // to the UI thread.
            override fun run() {
                runOnUiThread { mRewardBoxFooter.text = TimeFormatUtil.formatSeconds(timerSecond)}

                timerSecond -= 1
                // The check comes after the decrement, so the zero branch fires on the tick that
                // brings the count to 0. It opens the box and stops both timer and task.
                if (timerSecond == 0) {
                    this@InviteActivity.updateRewardBox(0)
                    timer!!.cancel()
                    timerTask!!.cancel()
                }
            }
        }
        // The first tick comes after 1 s and then every 1 s. For second = 3, the count goes
        // 3→2→1→0 at 1 s, 2 s and 3 s, and updateRewardBox(0) runs on the third tick.
        timer!!.schedule(timerTask, 1000, 1000)
    }

    /**
     * 设置开奖箱信息
     * @param time 宝箱开启时间，如果为 0 则表示可打开，如果是 -1 则无效，否则按照倒数时间
     */
    private fun updateRewardBox(time: Long) {
        // Everything runs through runOnUiThread because this is called from the timer thread as
        // well as from presenter callbacks.
        runOnUiThread {
            when (time) {
                // 0 means openable. isRewardBox = true is what lets onClick send the open request.
                0L -> {
                    mRewardBox.setImageResource(R.drawable.reward_box_icon)
                    mRewardBoxHeader.visibility = View.VISIBLE
                    mRewardBoxFooter.setBackgroundResource(R.drawable.reward_box_open_bg)
                    mRewardBoxFooter.text = getString(R.string.invite_open_reward_box)
                    isRewardBox = true
                }
                -1L -> {
                    // -1 shows the unavailable image with a fixed zero time, and no countdown
                    // starts.
                    mRewardBox.setImageResource(R.drawable.reward_box_unavailable)
                    mRewardBoxHeader.visibility = View.INVISIBLE
                    mRewardBoxFooter.setBackgroundResource(R.drawable.reward_box_counter_bg)
                    mRewardBoxFooter.text = "00:00:00"
                    isRewardBox = false
                }
                else -> {
                    // Any other value is treated as seconds to wait. The footer text is left for
                    // startCountdown's first tick to fill.
                    mRewardBox.setImageResource(R.drawable.reward_box_unavailable)
                    mRewardBoxHeader.visibility = View.INVISIBLE
                    mRewardBoxFooter.setBackgroundResource(R.drawable.reward_box_counter_bg)
                    startCountdown(time)
                    isRewardBox = false
                }
            }
            ViewUtil.refreshView(mRewardBoxL)
        }
    }

    /**
     * The value is passed through unchanged, so it follows the same 0 / -1 / seconds rule.
     */
    override fun showBalance(time: Long) {
        updateRewardBox(time)
    }

    /**
     * An empty result is shown as the unavailable state, with no countdown.
     */
    override fun showEmpty() {
        updateRewardBox(-1)
    }

    override fun showRewardBox(boxData: RewardBoxData) {
        // The box state is first updated to the next opening time carried in the response. The
        // dialog then shows the reward just received.
        updateRewardBox(boxData.treasuresTime)
        val dialog = RewardBoxDialog(this, boxData.info)
        // The dialog cannot be cancelled, so it closes only through its own buttons. Both
        // listeners are attached after show().
        dialog.setCancelable(false)
        dialog.show()
        dialog.setOnConfirmClickListener(object : RewardBoxDialog.ConfirmClickListener {
            override fun onConfirmClick() {
                // display interstitial ad
                InterADManager.INSTANCE.showInterAd(this@InviteActivity)

                (presenter as InvitePresenter?)?.also {
                    it.requestConsumeBox(boxData.info.infoId)
                }
            }
        })

        dialog.setOnDoubleRewardListener(object : RewardBoxDialog.DoubleRewardListener {
            override fun onDoubleRewardClick() {

                // show rewarded ad, the double reward is requested once it is closed
                SingletonGLRewardADHelper.INSTANCE.showReward(this@InviteActivity)
                // The close listener is set on the shared ad helper right after showReward.
                // runOnUiThread makes the double-reward request run on the main thread, whatever
                // thread onClosed arrives on.
                SingletonGLRewardADHelper.INSTANCE.setCloseListener(object : SingletonGLRewardADHelper.CloseCallback {
                    override fun onClosed() {
                        runOnUiThread {
                            (presenter as InvitePresenter?)?.also {
                                it.requestDoubleReward(boxData.info.infoId)
                            }
                        }
                    }
                })
            }
        })
    }

    override fun showDoubleReward(result: DoubleRewardData) {
        val string = getString(R.string.news_get_reward)
        // The string resource takes the gold amount as its format argument.
        val rewardText = String.format(string, result.gold)
        Toaster.showRewardToast(rewardText, "success")
    }

    override fun showConsumeBox(result: ConsumeBoxInfo) {
        // actionType values 2 to 5 each open a non-cancellable dialog with the same layout, and
        // any other value shows nothing. In every case the first button only dismisses; the second
        // button is what differs.
        when (result.actionType) {
            2 -> {
                val actionTitle = result.actionTitle
                val content = result.content
                val highlight = result.highlight
                val remarks = result.remarks
                val title = result.title

                // The content is cut just before the first occurrence of the highlight, which is
                // shown separately. For content "Get 50 gold now" and highlight "50 gold", index
                // is 4 and "Get " is shown. If the highlight is absent, index is -1 and the full
                // content is shown.
                val index = content.indexOf(highlight)

                CommonDialog.CommonDialogBuilder(this)
                        .setLayoutId(R.layout.dialog_box_extra_reward)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(title)
                        .setContent(if (index < 0) content else content.substring(0, index))
                        .setHighlight(highlight)
                        .setRemarks(remarks)
                        .setActionTitle(actionTitle)
                        .setFirstAction { it.dismiss() }
                        .setSecondAction {
                            // Type 2 posts CancelledState, if an EventBus instance exists, and
                            // closes this screen.
                            EventBus.getInstance()?.post(ApiResults.CancelledState())
                            it.dismiss()
                            finish()
                        }
                        .build().show()
            }
            3 -> {
                val actionTitle = result.actionTitle
                val content = result.content
                val highlight = result.highlight
                val remarks = result.remarks
                val title = result.title

                val index = content.indexOf(highlight)

                CommonDialog.CommonDialogBuilder(this)
                        .setLayoutId(R.layout.dialog_box_extra_reward)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(title)
                        .setContent(if (index < 0) content else content.substring(0, index))
                        .setHighlight(highlight)
                        .setRemarks(remarks)
                        .setActionTitle(actionTitle)
                        .setFirstAction { it.dismiss() }
                        .setSecondAction {
                            // Type 3 matches type 2 but posts RetryState.
                            EventBus.getInstance()?.post(ApiResults.RetryState())
                            it.dismiss()
                            finish()
                        }
                        .build().show()
            }
            4 -> {
                val actionTitle = result.actionTitle
                val content = result.content
                val highlight = result.highlight
                val remarks = result.remarks
                val title = result.title

                val index = content.indexOf(highlight)

                CommonDialog.CommonDialogBuilder(this)
                        .setLayoutId(R.layout.dialog_box_extra_reward)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(title)
                        .setContent(if (index < 0) content else content.substring(0, index))
                        .setHighlight(highlight)
                        .setRemarks(remarks)
                        .setActionTitle(actionTitle)
                        .setFirstAction { it.dismiss() }
                        .setSecondAction {
                            (presenter as InvitePresenter?)?.also {
                                // Type 4 checks the network, then fetches a single news item. Its
                                // handler is expected to end in showNews. The dialog is dismissed
                                // whether or not the request was sent.
                                if(!NetworkUtil.isNetworkAvailable(it.context)) {
                                    Toaster.showNetworkIssueToast()
                                } else {
                                    it.addDisposable(
                                        ApiRetrofit.INSTANCE.API.requestSingleNews(DeviceUtils.getDeviceInfo(it.context))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(InvitePresenter.SingleNewsHandler(it), InvitePresenter.ExceptionHandler)
                                    )
                                }
                            }
                            it.dismiss()
                        }
                        .build().show()
            }
            5 -> {
                val actionTitle = result.actionTitle
                val content = result.content
                val highlight = result.highlight
                val remarks = result.remarks
                val title = result.title

                val index = content.indexOf(highlight)

                CommonDialog.CommonDialogBuilder(this)
                        .setLayoutId(R.layout.dialog_box_extra_reward)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(title)
                        .setContent(if (index < 0) content else content.substring(0, index))
                        .setHighlight(highlight)
                        .setRemarks(remarks)
                        .setActionTitle(actionTitle)
                        .setFirstAction { it.dismiss() }
                        .setSecondAction {
                            (presenter as InvitePresenter?)?.also {
                                // Type 5 is the video counterpart of type 4 and uses
                                // RewardErrorHandler for failures.
                                if (!NetworkUtil.isNetworkAvailable(it.context)) {
                                    Toaster.showNetworkIssueToast()
                                } else {
                                    it.addDisposable(
                                            ApiRetrofit.INSTANCE.API.requestSingleVideo(DeviceUtils.getDeviceInfo(it.context))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(InvitePresenter.SingleVideoHandler(it), InvitePresenter.RewardErrorHandler)
                                    )
                                }
                            }
                            it.dismiss()
                        }
                        .build().show()
            }
        }
    }

    override fun showNews(singleNews: NewsBean.NewsBeanEntity) {
        LogUtil.log("singleNews ---> " + singleNews)
        // Opens the news detail screen from the item's id, title and subtitle.
        startActivity(NewsDetailActivity.createIntent(this, singleNews.newsId, singleNews.title, singleNews.subTitle))
    }

    override fun showVideo(singleVideo: VideoEntity) {
        startActivity(VideoDetailActivity.newIntent(this, singleVideo))
    }

    /**
     * Screen sizes in pixels, used as drag bounds for the container's layout coordinates.
     */
    private fun getScreenWidth(): Int = resources.displayMetrics.widthPixels
    private fun getScreenHeight(): Int = resources.displayMetrics.heightPixels

    /**
     * This flag is true only after updateRewardBox(0); every other branch sets it to false.
     */
    private var isRewardBox: Boolean = false

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.reward_box -> {
                // When the box is not openable, the toast shows timerSecond. That value reads 0
                // after onStop until a new countdown starts.
                if (isRewardBox) {
                    (presenter as InvitePresenter?)?.also {
                        if (!NetworkUtil.isNetworkAvailable(it.context)) {
                            Toaster.showNetworkIssueToast()
                        } else {
                            // The open-box request runs InviteUidCheck at subscription. Both
                            // success and error handlers receive the presenter.
                            it.addDisposable(ApiRetrofit.INSTANCE.API
                                    .requestOpenBox(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(it.context))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(InvitePresenter.InviteUidCheck(it))
                                    .subscribe(InvitePresenter.OpenBoxHandler(it), InvitePresenter.OpenBoxErrorHandler(it)))
                        }
                    }
                } else {
                    Toaster.showNormalToast("请在 ${TimeFormatUtil.formatSeconds(timerSecond)} 后再来开启~")
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The event is also passed to the activity's own touch handling, and its result is
        // ignored.
        super.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                // event is non-null here because its action matched. Since the view moves with its
                // container, event.x is relative to the current position, so moveX is the shift
                // since the last relayout.
                val moveX = (event!!.x - xDown).toInt()
                val moveY = (event.y - yDown).toInt()

                // 判断移动阈值，移动距离大于 10 才触发
                if (abs(moveX) > 10 || abs(moveY) > 10) {
                    var left = mRewardBoxL.left + moveX
                    var right = mRewardBoxL.right + moveX
                    var top = mRewardBoxL.top + moveY
                    var bottom = mRewardBoxL.bottom + moveY

                    // For example, with width 200 and screen width 1080, a left of -30 becomes 0
                    // with right 200. A right of 1100 becomes 1080 with left 880.
                    if (left < 0) {
                        left = 0
                        right = left + mRewardBoxL.width
                    }
                    else if (right > getScreenWidth()) {
                        right = getScreenWidth()
                        left = right - mRewardBoxL.width
                    }

                    // The vertical clamp works the same way against the screen height.
                    if (top < 0) {
                        top = 0
                        bottom = top + mRewardBoxL.height
                    }
                    else if (bottom > getScreenHeight()) {
                        bottom = getScreenHeight()
                        top = bottom - mRewardBoxL.height
                    }

                    // The new bounds are applied with layout() directly; the layout params are not
                    // changed.
                    mRewardBoxL.layout(left, top, right, bottom)
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // The press points are stored for the drag and tap tests in MOVE and UP.
                xDown = event!!.x
                yDown = event.y
                rxDown = event.rawX
                ryDown = event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // Raw screen distance from the press decides drag versus tap, with the same 10 px
                // threshold.
                val rxMove = abs(event!!.rawX - rxDown)
                val ryMove = abs(event.rawY - ryDown)

                var left = mRewardBoxL.left
                var right = mRewardBoxL.right
                val top = mRewardBoxL.top
                val bottom = mRewardBoxL.bottom
                if (rxMove > 10 || ryMove > 10) {
                    // The box snaps to the side holding its center. With width 200 on a 1080 px
                    // screen, left 500 puts the center at 600, which is past 540, so it moves
                    // right.
                    val moveRight: Boolean = left + mRewardBoxL.width / 2 > getScreenWidth() / 2

                    // 动画起点：相对新位置的原偏移量
                    var fromX = left

                    // 根据手指停留的位置，自动将控件移动到手机屏幕右侧/左侧
                    if (moveRight) {
                        // fromX is the old position measured from the new one. A right edge of 900
                        // gives -180, so the box slides in from 180 px left of its final spot. On
                        // the left side the new left is 0, so fromX stays the old left.
                        fromX = right - getScreenWidth()
                        right = getScreenWidth()
                        left = right - mRewardBoxL.width
                    } else {
                        left = 0
                        right = mRewardBoxL.width
                    }

                    // The animation moves only the drawing, from fromX to 0, over 600 ms with
                    // anticipate-overshoot. The layout() call right after sets the real final
                    // bounds.
                    val animation = TranslateAnimation(fromX.toFloat(), 0f, 0f, 0f)
                    animation.duration = 600
                    animation.interpolator = AnticipateOvershootInterpolator()
                    mRewardBoxL.startAnimation(animation)
                    mRewardBoxL.layout(left, top, right, bottom)
                } else {
                    // 未滑动距离，主动触发点击事件
                    mRewardBox.performClick()
                }
            }
        }
        // Returning true for every event keeps the whole gesture on this view and bypasses its own
        // click detection.
        return true
    }

    override fun onStop() {
        super.onStop()
        // Stopping the activity ends the countdown and resets the remaining time to 0; onRestart
        // asks the server for the time left and starts it again.
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        timerSecond = 0
    }

    override fun onRestart() {
        super.onRestart()
        (presenter as InvitePresenter?)?.requestTreasuresTime()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded to every attached fragment only while the pager is on its first
        // page. super is called afterwards in all cases.
        if (supportFragmentManager.fragments.size > 0) {
            val list = supportFragmentManager.fragments
            for (fragment: Fragment in list) {
                if (findViewById<ViewPager>(R.id.mInviteViewPager).currentItem == 0) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
