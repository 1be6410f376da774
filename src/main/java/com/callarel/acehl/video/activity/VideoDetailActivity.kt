/*
 * Plays one video taken from the intent and lists recommended ones. initData builds a JzvdStd
 * player whose end-of-playback callback asks VideoActionPresenter for the watch reward, and sets
 * up the recommendation adapter; initViews wires the collect button and requests recommendations.
 * The presenter answers through RecommendView: showRecommendVideos sets the collect state and
 * fills recommendList with ads mixed in, and the other callbacks show toasts. onPause and
 * onDestroy pause and release the player.
 */
package com.callarel.acehl.video.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.FrameLayout
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.callarel.acehl.R
import com.callarel.acehl.ad.sdk.nativeads.manager.NativeAdManager
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.adapter.VideoRecommendRvAdapter
import com.callarel.acehl.video.channel.VideoActionPresenter
import com.callarel.acehl.video.response.RecommendVideoResponse
import com.callarel.acehl.video.response.VideoEntity
import com.callarel.acehl.video.view.RecommendView
import com.callarel.acehl.video.viewmodel.VideoEntityVM
import kotlinx.android.synthetic.main.activity_video_detail.*

/**
 * A video: the player, collect, the watch reward once it has played to the end, and recommended
 * videos with a small ad after every two.
 */
class VideoDetailActivity : BaseActivity(), RecommendView {

    // Read on first use; the cast throws when the extra is missing or of another type, and
    // newIntent sets it.
    private val video by lazy { intent.getSerializableExtra("video") as VideoEntity }
    // Backing list of the adapter, changed in place and then followed by notifyDataSetChanged.
    private val recommendList = mutableListOf<VideoEntityVM>()
    private lateinit var recommendAdapter: VideoRecommendRvAdapter
    // Local collect state; the server's value replaces it in showRecommendVideos.
    private var mCollected = false

    override fun getLayoutId() = R.layout.activity_video_detail

    override fun createPresenter(): BasePresenter<*> = VideoActionPresenter(this)

    override fun initData() {
        val player = object : JzvdStd(this) {
            // Runs on each playback completion, so every finished play asks for the reward again.
            override fun onStateAutoComplete() {
                super.onStateAutoComplete()
                (presenter as VideoActionPresenter?)?.loadReward(video.id)
            }
        }
        player.setUp(video.url, video.title)
        ImageLoader.loadImage(this, video.imgUrl, player.thumbImageView)
        mVideoPlayerFl.addView(player, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mVideoTitleTv.text = video.title
        recommendAdapter = VideoRecommendRvAdapter(recommendList)
        mRecommendVideoRv.layoutManager = LinearLayoutManager(this)
        mRecommendVideoRv.adapter = recommendAdapter
        // A row whose entityItem is null opens nothing; a video row opens another detail screen.
        recommendAdapter.setOnItemChildClickListener { _, _, position ->
            recommendList[position].entityItem?.let { startActivity(newIntent(this, it)) }
        }
    }

    override fun initViews() {
        mVideoCollectTv.setOnClickListener {
            // A stored status of 0 stops the toggle and shows the log-in toast.
            if (SpUtils.getDefault().getInt("sp_user_status") == 0) {
                Toaster.showNormalToast(getString(R.string.user_please_log_in))
                return@setOnClickListener
            }
            // The state flips before the request, so 1 is sent when it becomes collected and 2
            // otherwise; the button redraws only in onCollectSuccess.
            mCollected = !mCollected
            (presenter as VideoActionPresenter?)?.collect(if (mCollected) 1 else 2, video.id)
        }
        (presenter as VideoActionPresenter?)?.loadRecommendVideos(video.id)
    }

    private fun showCollected() {
        mVideoCollectTv.isSelected = mCollected
        mVideoCollectTv.text = getString(if (mCollected) R.string.news_unsaved else R.string.news_save)
    }

    // Uses recommendAdapter, which is lateinit and set in initData.
    override fun showRecommendVideos(response: RecommendVideoResponse) {
        mCollected = response.data.collect
        showCollected()
        recommendList.clear()
        response.data.videos.forEach { recommendList.add(VideoEntityVM().apply { entityItem = it }) }
        // Asks for half as many ads as videos, rounded down: 5 videos ask for 2.
        val ads = NativeAdManager.getInstance().getGLNativeADModels(102, recommendList.size / 2)
        // Each ad goes at i*3+2 in the growing list: videos v0 to v4 with two ads become v0 v1 ad
        // v2 v3 ad v4, an ad after every two videos.
        ads.forEachIndexed { i, ad -> recommendList.add(i * 3 + 2, VideoEntityVM().apply { this.ad = ad; setVmTypeIfAdNotNull() }) }
        recommendAdapter.notifyDataSetChanged()
    }

    override fun onCollectSuccess() {
        showCollected()
        Toaster.showNormalToast(getString(if (mCollected) R.string.news_unsaved else R.string.news_unsaved_success))
    }

    override fun showReward(reward: Int) {
        Toaster.showRewardToast(String.format(getString(R.string.news_get_reward), reward), getString(R.string.invite__to_mission_center_get_gold))
    }

    override fun showRewardWarning(msg: String) = Toaster.showNormalToast(msg)

    override fun showRewardMessage(msg: String) = Toaster.showNormalToast(msg)

    override fun onPause() {
        super.onPause()
        // Pauses the playing Jzvd player when the activity leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all Jzvd players once the activity is destroyed.
        Jzvd.releaseAllVideos()
    }

    companion object {
        fun newIntent(context: Context, video: VideoEntity): Intent = Intent(context, VideoDetailActivity::class.java).putExtra("video", video)
    }
}
