/*
 * Shows one news article and its recommended items, and runs a timed reward for reading it. The
 * news id, title and subtitle come from the launching intent, initViews asks NewsDetailPresenter
 * for the detail, and showNewsDetail renders the returned HTML in a WebView built at runtime. A
 * reward box appears when the response has no reward yet and a nonzero countDown:
 * RewardCountDownTimer sets hasGetReward when it ends, and the scroll listener sets rewardOpened
 * once the recommend header is reached. claimReward sends the request only when both flags are
 * set, so either event may come last. Pausing stops the timer on its next tick, and onResume
 * restarts it from the saved remaining time.
 */
package com.callarel.acehl.news.activity

import io.reactivex.functions.Consumer
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.ad.admodel.GLNativeADModel
import com.callarel.acehl.ad.sdk.banner.manager.BannerAdManager
import com.callarel.acehl.ad.sdk.nativeads.manager.NativeAdManager
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.activity.bindClick
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.news.adapter.NewsRecommendRvAdapter
import com.callarel.acehl.news.guide.NewsGuideDialog
import com.callarel.acehl.news.presenter.NewsDetailPresenter
import com.callarel.acehl.news.view.NewsDetailView
import com.callarel.acehl.news.response.NewsDetailResponse
import com.callarel.acehl.news.viewModel.NewsRecommendVM
import com.callarel.acehl.util.HtmlImageStyler
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.ScreenUtils
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.widget.CounterFloatingActionButton
import com.callarel.acehl.widget.VerticallScrollView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.webview.QMUIWebView

class NewsDetailActivity : BaseActivity(), NewsDetailView {

    /**
     * Read lazily on first access; null if the intent has no such extra.
     */
    private val mTitle by lazy {
        intent.getStringExtra("title")
    }

    private val mSubTitle by lazy {
        intent.getStringExtra("subTitle")
    }

    /**
     * Sent to the presenter for the detail, reward and collect requests.
     */
    private val mNewsId by lazy {
        intent.getStringExtra("newsId")
    }

    /**
     * Built in showNewsDetail and set back to null in onDestroy, so it is null before the detail
     * arrives and after teardown.
     */
    private var webView: QMUIWebView? = null
    private lateinit var recommendAdapter: NewsRecommendRvAdapter

    private var countDownTimer: CountDownTimer? = null

    private var isPause = false
    /**
     * Set true by RewardCountDownTimer.onFinish and cleared by claimReward once the request is
     * sent, so one finished countdown yields at most one request.
     */
    private var hasGetReward = false
    /**
     * Set once by the scroll listener and never reset, so the box opens only once per activity.
     */
    private var rewardOpened = false
    /**
     * Milliseconds left when a pause cancelled the timer; 0 means there is nothing to resume.
     */
    private var countDownRemainingTime: Long = 0
    /**
     * Flipped by CollectClickConsumer before the presenter answers, then read by hideLoading to
     * redraw the button.
     */
    private var mCollected = false

    /**
     * Created in showAdTitleContent; until then showEmpty and showLoading do nothing.
     */
    private var loadingDialog: QMUITipDialog? = null

    /**
     * The adapter is built on this same list, so changes reach the screen only after
     * notifyDataSetChanged.
     */
    private val recommendList: MutableList<NewsRecommendVM> = ArrayList()

    override fun createPresenter(): BasePresenter<*> {
        return NewsDetailPresenter(this)
    }

    @SuppressLint("RestrictedApi")
    override fun initData() {
        window.setFormat(PixelFormat.TRANSLUCENT)
        setSupportActionBar(findViewById(R.id.mToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.mToolbar).setNavigationOnClickListener {
            finish()
        }

        // Vertical scrolling is turned off, so the recommend list never scrolls by itself.
        val layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.mRecommendNewsRv).layoutManager = layoutManager
        recommendAdapter = NewsRecommendRvAdapter(recommendList)
        findViewById<RecyclerView>(R.id.mRecommendNewsRv).adapter = recommendAdapter

        val itemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        // getDrawable can return null; the decoration then keeps its default divider.
        val divider = ContextCompat.getDrawable(this, R.drawable.insert_rv_divider)
        if (divider != null) {
            itemDecoration.setDrawable(divider)
        }
        findViewById<RecyclerView>(R.id.mRecommendNewsRv).addItemDecoration(itemDecoration)

        recommendAdapter.onItemClickListener = RecommendClickListener(this)

        // A status of 0 is treated elsewhere as not logged in: collect is refused, and neither the
        // scroll listener nor claimReward act on it.
        val status = SpUtils.getDefault().getInt("sp_user_status")
        LogUtil.log("user status ---> $status")

        showAdTitleContent(status)
    }

    override fun initViews() {
        //收藏按钮
        val collectDisposable = findViewById<TextView>(R.id.mCollectTv).bindClick().subscribe(CollectClickConsumer(this))
        // Kept in BaseActivity's disposables together with the other subscriptions.
        disposables.add(collectDisposable)
        //详情请求
        (presenter as NewsDetailPresenter?)?.startRequestNewsDetail(mNewsId)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_detail
    }

    /**
     * Shows the loading dialog, but not while the activity is finishing.
     */
    override fun showEmpty() {
        if (!isFinishing) {
            loadingDialog?.show()
        }
    }

    /**
     * Dismisses the loading dialog unless the activity is finishing.
     */
    override fun showLoading() {
        if (!isFinishing) {
            loadingDialog?.dismiss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun showNewsDetail(result: NewsDetailResponse.NewsDetailData) {
        findViewById<TextView>(R.id.mNewsTitle).text = mTitle
        findViewById<TextView>(R.id.mNewDate).text = mSubTitle

        // WRAP_CONTENT height lets the WebView grow with the page inside the fixed-height frame
        // set in showAdTitleContent.
        val webViewLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        webView = QMUIWebView(this)
        webView?.layoutParams = webViewLp
        findViewById<FrameLayout>(R.id.mArticleWebView).addView(webView)
        // The content is run through HtmlImageStyler before loading, with no base URL or history
        // URL.
        webView?.loadDataWithBaseURL(null, HtmlImageStyler.applyBlockImageStyle(result.content), "text/html", "charset=UTF-8", null)
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar is filled, then hidden a second later, and the frame switches
                // from its placeholder height to WRAP_CONTENT so it fits the loaded page.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.mArticleProgress).progress = newProgress
                    findViewById<ProgressBar>(R.id.mArticleProgress).postDelayed(
                            {
                                findViewById<ProgressBar>(R.id.mArticleProgress).visibility = View.INVISIBLE
                            },
                            1000
                    )
                    val articleLayoutParams = findViewById<FrameLayout>(R.id.mArticleWebView).layoutParams
                    articleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    articleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    findViewById<FrameLayout>(R.id.mArticleWebView).layoutParams = articleLayoutParams
                } else {
                    findViewById<ProgressBar>(R.id.mArticleProgress).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.mArticleProgress).progress = newProgress
                }
            }
        }

        val webSettings = webView?.settings
        webSettings?.defaultTextEncodingName = "UTF-8"

        if (!result.reward) {
            // countDown is turned into milliseconds, e.g. 15 becomes 15000; a result of 0 hides
            // the box and stops any running timer.
            val countDownTime = result.countDown * 1000
            if (countDownTime == 0) {
                cancelCountDown()
                findViewById<LinearLayout>(R.id.ll_receive_hong_bao).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_receive_hong_bao).visibility = View.VISIBLE

                // totalProgress holds the full time in milliseconds, so onTick can show elapsed
                // time as totalProgress minus what is left.
                findViewById<CounterFloatingActionButton>(R.id.mRewardCountDownView).totalProgress = countDownTime.toDouble()
                // Both lengths are the same, so the first run covers the whole period; onResume
                // builds later timers from the remaining time.
                countDownTimer = RewardCountDownTimer(this, countDownTime.toLong(), countDownTime.toLong()).start()

                // Tapping the hint opens the guide dialog with hideNotAgain set.
                findViewById<LinearLayout>(R.id.tv_toast_to_receive).setOnClickListener {
                    NewsGuideDialog(this).apply {
                        hideNotAgain = true
                    }.show()
                }
            }
        } else {
            cancelCountDown()
            findViewById<LinearLayout>(R.id.ll_receive_hong_bao).visibility = View.GONE
        }

        addRecommendNews(result.recommend)

        // The server's collect flag seeds the local toggle and the button's text and selected
        // state.
        mCollected = result.collect
        if (result.collect) {
            findViewById<TextView>(R.id.mCollectTv).text = getString(R.string.news_unsaved)
            findViewById<TextView>(R.id.mCollectTv).isSelected = true
        } else {
            findViewById<TextView>(R.id.mCollectTv).text = getString(R.string.news_save)
            findViewById<TextView>(R.id.mCollectTv).isSelected = false
        }
    }

    /**
     * Adds the recommended items as vmType 1 rows, then places one native ad after every two
     * items. With five items adCount is 5 / 2 = 2: i = 0 inserts at index 2 (r0 r1 A r2 r3 r4) and
     * i = 1 at index 5 (r0 r1 A r2 r3 A r4). The indexes count from the start of recommendList, so
     * they assume the list was empty before this call. An empty newsList changes nothing and does
     * not notify the adapter.
     */
    private fun addRecommendNews(newsList: List<NewsDetailResponse.RecommendNewsInfo>) {
        if (!newsList.isEmpty()) {
            for (info in newsList) {
                recommendList.add(NewsRecommendVM().apply {
                    entityItem = info
                    vmType = 1
                })
            }

            // one ad for every two recommended items
            val adCount = newsList.size / 2
            // Asks for adCount ads from ad position 102; each round takes the head of the list and
            // removes it, so ads are used in the order returned.
            val glNativeADModelList = NativeAdManager.getInstance().getGLNativeADModels(102, adCount) as ArrayList<GLNativeADModel>
            if (!glNativeADModelList.isEmpty()) {
                for (i in 0 until adCount) {
                    val oneNativeAd = glNativeADModelList[0]
                    recommendList.add((i * 3) + 2, NewsRecommendVM().apply {
                        ad = oneNativeAd
                        setVmTypeIfAdNotNull()
                    })
                    glNativeADModelList.removeAt(0)
                }
            }

            // A full refresh, since both items and ads were inserted.
            recommendAdapter.notifyDataSetChanged()
        }


    }

    /**
     * Runs after a collect request and redraws the button from mCollected, which
     * CollectClickConsumer already flipped. It toasts news_unsaved when collected and
     * news_unsaved_success when not.
     */
    override fun hideLoading() {
        if (mCollected) {
            findViewById<TextView>(R.id.mCollectTv).text = getString(R.string.news_unsaved)
            findViewById<TextView>(R.id.mCollectTv).isSelected = true
            mCollected = true
            Toaster.showNormalToast(getString(R.string.news_unsaved))
        } else {
            findViewById<TextView>(R.id.mCollectTv).text = getString(R.string.news_save)
            findViewById<TextView>(R.id.mCollectTv).isSelected = false
            mCollected = false
            Toaster.showNormalToast(getString(R.string.news_unsaved_success))
        }
    }

    /**
     * Puts count into the news_get_reward text and shows it as a reward toast.
     */
    override fun showCommentCount(count: Int) {
        Toaster.showRewardToast(
                String.format(resources.getString(R.string.news_get_reward), count),
                getString(R.string.invite__to_mission_center_get_gold)
        )
    }

    @SuppressLint("RestrictedApi")
    override fun showTitle(msg: String) {
        cancelCountDown()
        findViewById<LinearLayout>(R.id.ll_receive_hong_bao).visibility = View.GONE
        Toaster.showNormalToast(msg)
    }

    override fun showSource(msg: String) {
        Toaster.showNormalToast(msg)
    }

    override fun onPause() {
        // Flag read by RewardCountDownTimer.onTick, which cancels itself and saves the time left.
        super.onPause()
        isPause = true
    }

    /**
     * A countdown stopped by onPause goes on from the time it had left.
     */
    override fun onResume() {
        super.onResume()
        if (isPause && countDownRemainingTime > 0) {
            countDownTimer = RewardCountDownTimer(this, countDownRemainingTime, countDownRemainingTime).start()
            // Clearing the saved time keeps a later resume with no new pause from starting a
            // second timer.
            countDownRemainingTime = 0
        }
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // The WebView is cleared and stopped, taken out of its frame, then destroyed and dropped.
        if (webView != null) {
            webView?.run {
                clearCache(true)
                clearFormData()
                clearHistory()
                stopLoading()
                this@NewsDetailActivity.findViewById<FrameLayout>(R.id.mArticleWebView).removeView(this)
                this@NewsDetailActivity.findViewById<FrameLayout>(R.id.mArticleWebView).removeAllViews()
                destroy()
                webView = null
            }
        }
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed.
        cancelCountDown()
        BannerAdManager.getInstance().cancelBannerTimer()
    }

    /**
     * Called both when the timer ends and when the user scrolls to the recommend header; only the
     * call that finds hasGetReward, rewardOpened and a nonzero status all set sends
     * requestReward(mNewsId, 1). It then clears hasGetReward so no second request follows, and
     * hides the box 500 ms later.
     */
    private fun claimReward(activity: NewsDetailActivity, status: Int) {
        if (activity.hasGetReward && status != 0 && activity.rewardOpened) {
            (activity.presenter as NewsDetailPresenter?)?.requestReward(activity.mNewsId, 1)
            activity.hasGetReward = false
            activity.findViewById<LinearLayout>(R.id.ll_receive_hong_bao).postDelayed({
                activity.findViewById<LinearLayout>(R.id.ll_receive_hong_bao).visibility = View.GONE
            }, 500)
        }
    }

    // type 1 collects the news
    private fun requestCollect() {
        (presenter as NewsDetailPresenter?)?.collectNews(1, mNewsId)
    }

    // type 2 removes the news from the collection
    private fun requestUncollect() {
        (presenter as NewsDetailPresenter?)?.collectNews(2, mNewsId)
    }

    /**
     * Also nulls the field, so a later cancel is a no-op and onResume sees no live timer.
     */
    private fun cancelCountDown() {
        countDownTimer?.run {
            cancel();countDownTimer = null
        }
    }

    /**
     * Builds the loading dialog, sizes the article frame, shows both banners, and attaches the
     * scroll listener that opens the reward.
     */
    private fun showAdTitleContent(status: Int?) {
        loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()

        val articleLayoutParams = findViewById<FrameLayout>(R.id.mArticleWebView).layoutParams
        // Integer division comes first: a 1920 px screen gives (1920 / 2) * 3 = 2880 px. This
        // placeholder height holds until the page reaches 100 in onProgressChanged.
        articleLayoutParams.height = (ScreenUtils.getScreenHeight() / 2) * 3
        articleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<FrameLayout>(R.id.mArticleWebView).layoutParams = articleLayoutParams

        BannerAdManager.getInstance().showBannerAd(this@NewsDetailActivity, findViewById<FrameLayout>(R.id.fl_small_banner))
        BannerAdManager.getInstance().showBigBannerAd(this@NewsDetailActivity, findViewById<FrameLayout>(R.id.fl_big_banner))

        // With a null status no listener is attached, so scrolling never opens the reward.
        if (status != null) {
            findViewById<VerticallScrollView>(R.id.nested_scroll).setOnVertivalScrollListener(object :
                    VerticallScrollView.OnVerticalScrollListener {
                var recommendY = 0f
                var targetPercent = 0
                var scrollPercent = 0
                var nestedScrollHeight = 0
                var childHeight = 0

                // Compares how far the bottom of the viewport has reached with where
                // tv_about_recommend sits, both as percentages of the content height. For a
                // content height of 4000 with the header at 3000, target is 75; a viewport of 1600
                // scrolled by 1500 gives (3100 / 4000) * 100 = 77, which meets it. The box opens
                // only if it is visible, the status is nonzero and it has not opened yet.
                override fun onVerticalScroll(scrollY: Int) {
                    nestedScrollHeight = findViewById<VerticallScrollView>(R.id.nested_scroll).getMeasuredHeight()
                    childHeight = findViewById<VerticallScrollView>(R.id.nested_scroll).getChildAt(0).getMeasuredHeight()
                    recommendY = findViewById<TextView>(R.id.tv_about_recommend).getY()
                    targetPercent = ((recommendY / childHeight) * 100).toInt()
                    scrollPercent = (((nestedScrollHeight + scrollY).toFloat() / childHeight) * 100).toInt()

                    if (scrollPercent >= targetPercent) {
                        if (findViewById<LinearLayout>(R.id.ll_receive_hong_bao).visibility == View.VISIBLE) {
                            if (status != 0 // 用户已登陆
                                    && !rewardOpened) {
                                findViewById<CounterFloatingActionButton>(R.id.mRewardCountDownView).apply {
                                    setImageResource(R.drawable.ic_reward_open_hong_bao)
                                }

                                rewardOpened = true
                                claimReward(this@NewsDetailActivity, status)
                            }
                        }
                    }

                    LogUtil.log("NewsDetailActivity -- *********************************************")
                    LogUtil.log("NewsDetailActivity -- scrollY: $scrollY")
                    LogUtil.log("NewsDetailActivity -- 目标控件在屏幕上的绝对Y轴值: $recommendY")
                    LogUtil.log("NewsDetailActivity -- 滑动的比例： $scrollPercent")
                    LogUtil.log("NewsDetailActivity -- 目标占整个页面的比例：$targetPercent")
                    LogUtil.log("NewsDetailActivity -- *********************************************")
                }
            })
        }
    }

    companion object {

        /**
         * CLEAR_TOP together with NEW_TASK lets the intent start from any Context, including a
         * recommended item's click.
         */
        fun createIntent(context: Context, newsId: String, newsTitle: String, subTitle: String): Intent {
            return Intent(context, NewsDetailActivity::class.java)
                    .putExtra("newsId", newsId)
                    .putExtra("title", newsTitle)
                    .putExtra("subTitle", subTitle)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    internal class RecommendClickListener(private val newsDetailActivity: NewsDetailActivity) :
            BaseQuickAdapter.OnItemClickListener {
        /**
         * position indexes recommendList directly; rows without an entityItem are ignored.
         */
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            val newsDetailData = newsDetailActivity.recommendList[position].entityItem ?: return
            newsDetailActivity.startActivity(
                    NewsDetailActivity.createIntent(
                            newsDetailActivity,
                            newsDetailData.newsId,
                            newsDetailData.title,
                            newsDetailData.subTitle
                    )
            )
        }
    }

    /**
     * Acts only when the emitted item is the mCollectTv view itself. A status of 0 shows a login
     * toast and leaves the state unchanged. Otherwise mCollected flips before the presenter
     * answers, and the collect or uncollect request is chosen from its old value.
     */
    internal class CollectClickConsumer(private val activity: NewsDetailActivity) : Consumer<Any> {
        override fun accept(clicked: Any?) {
            if (clicked == activity.findViewById<TextView>(R.id.mCollectTv)) {
                val status = SpUtils.getDefault().getInt("sp_user_status")
                LogUtil.log("status status ---> $status")
                if (status == 0) {
                    Toaster.showNormalToast(activity.getString(R.string.user_please_log_in))
                    return
                }
                activity.mCollected = if (!activity.mCollected) {
                    activity.requestCollect()
                    true
                } else {
                    activity.requestUncollect()
                    false
                }
            }
        }
    }

    /**
     * Ticks every 10 ms, so the progress button updates smoothly.
     */
    internal class RewardCountDownTimer(
            private val activity: NewsDetailActivity,
            private val countDownTime: Long,
            millisInFuture: Long
    ) : CountDownTimer(
            millisInFuture, 10
    ) {

        /**
         * If the box has not been opened by scrolling, the guide dialog is shown; this happens at
         * most as many times as the stored counter allows, starting from 3 and going down by one
         * per showing. Then hasGetReward is set and claimReward decides whether to send the
         * request.
         */
        override fun onFinish() {
            if (!activity.rewardOpened) {
                var hasGuideTimes =
                        SpUtils.getDefault().sp?.getInt("SP_NEWS_HONG_BAO_GUIDE_TIMES", 3)

                hasGuideTimes?.run {
                    if (this > 0) {
                        NewsGuideDialog(activity).show()
                        SpUtils.getDefault().putInt("SP_NEWS_HONG_BAO_GUIDE_TIMES", (this - 1))
                    }
                }
            }

            val status = SpUtils.getDefault().getInt("sp_user_status")
            activity.hasGetReward = true

            status?.run {
                activity.claimReward(activity, this)
            }
        }

        /**
         * While paused and not yet rewarded, the time left is saved and the timer stops, for
         * onResume to restart. Otherwise progress is the elapsed time, e.g. a total of 15000 with
         * 6000 left shows 9000.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (activity.isPause && !activity.hasGetReward) {
                activity.countDownRemainingTime = millisUntilFinished
                cancel()
            } else {
                activity.findViewById<CounterFloatingActionButton>(R.id.mRewardCountDownView).progress = (activity.findViewById<CounterFloatingActionButton>(R.id.mRewardCountDownView).totalProgress - millisUntilFinished).toLong()

                LogUtil.log("get reward progress ---> ${activity.findViewById<CounterFloatingActionButton>(R.id.mRewardCountDownView).progress}")
            }
        }

    }

}
