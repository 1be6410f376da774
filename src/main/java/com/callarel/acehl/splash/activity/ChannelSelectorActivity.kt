/*
 * Lets the user pick news and video channels, accept the terms, and submit the choice. initViews
 * starts requests for news and video categories through the SplashPresenter, whose callbacks feed
 * showNewsCategories and showVideoCategories. These fill the lists behind two four-column grids
 * that initData sets up. Item taps toggle selection through the two click listeners, and the
 * finish button sends the chosen ids. Each subscription is added to the presenter's disposables,
 * and the loading dialog is shown by hideLoading and dismissed by navigateToMain.
 */
package com.callarel.acehl.splash.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.main.activity.MainActivity
import com.callarel.acehl.news.response.NewsCategoryEntity
import com.callarel.acehl.splash.adapter.NewsChannelRvAdapter
import com.callarel.acehl.splash.adapter.VideoChannelRvAdapter
import com.callarel.acehl.splash.presenter.SplashPresenter.ChannelCheckCallback
import com.callarel.acehl.splash.presenter.SplashPresenter.NewsCategoryCallback
import com.callarel.acehl.splash.presenter.SplashPresenter.NewsErrorCallback
import com.callarel.acehl.splash.presenter.SplashPresenter
import com.callarel.acehl.splash.presenter.SplashPresenter.SubmitChannelCallback
import com.callarel.acehl.splash.presenter.SplashPresenter.SubmitErrorCallback
import com.callarel.acehl.splash.presenter.SplashPresenter.VideoCategoryCallback
import com.callarel.acehl.splash.presenter.SplashPresenter.VideoErrorCallback
import com.callarel.acehl.splash.view.CategoryView
import com.callarel.acehl.user.activity.WebViewActivity
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.response.VideoCategoryEntity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_channel_seclector.*

class ChannelSelectorActivity : BaseActivity(), View.OnClickListener, CategoryView {

    // Set in initData and read by the click listeners, so taps must come after initData.
    internal lateinit var mNewsChannelAdapter: NewsChannelRvAdapter
    internal lateinit var mVideoChannelAdapter: VideoChannelRvAdapter

    // Filled only by showNewsCategories. NewsItemClickListener indexes it by grid position.
    internal var newsCategories: MutableList<NewsCategoryEntity> = mutableListOf()
    internal var videoCategories: MutableList<VideoCategoryEntity> = mutableListOf()

    // Created in initData and shown or dismissed only through hideLoading and navigateToMain.
    private var dialog: QMUITipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_channel_seclector
    }

    override fun createPresenter(): BasePresenter<*> {
        return SplashPresenter(this)
    }

    override fun initViews() {
        (presenter as SplashPresenter?)?.let {
            // When offline, no news request is made: a toast shows and navigateToMain dismisses
            // the loading dialog if it is up. The video request below still runs, because it sits
            // in a separate block with no network check.
            if (!NetworkUtil.isNetworkAvailable(it.context)) {
                Toaster.showNetworkIssueToast()
                it.view?.navigateToMain()

            } else {
                // Shows the loading dialog before the news request. It is dismissed once a
                // non-empty video list arrives.
                it.view?.hideLoading()
                // Fetched on an IO thread and delivered on the main thread, so the callbacks can
                // touch views.
                val disposable = ApiRetrofit.INSTANCE.API.getNewsCategory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        NewsCategoryCallback(it),
                        NewsErrorCallback(it)
                    )
                // Kept in the presenter's disposables so the request can be disposed with the
                // presenter.
                it.disposables.add(disposable)
            }
        }
        (presenter as SplashPresenter?)?.let {
            it.view?.hideLoading()
            // The video request also sends device info from DeviceUtils.
            val disposable = ApiRetrofit.INSTANCE.API
                .getVideoCategory(DeviceUtils.getDeviceInfo(it.context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    VideoCategoryCallback(it),
                    VideoErrorCallback(it)
                )
            it.disposables.add(disposable)
        }
    }

    override fun initData() {
        dialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()

        mNewsChannelAdapter = NewsChannelRvAdapter(newsCategories)
        // Both grids show four columns per row.
        val newsGridLayoutManager = GridLayoutManager(this, 4)
        mNewsChannelRv.layoutManager = newsGridLayoutManager
        mNewsChannelRv.adapter = mNewsChannelAdapter
        // The listener gets the activity so it can reach newsCategories and the news adapter.
        mNewsChannelAdapter.setOnItemClickListener(NewsItemClickListener(this))

        mVideoChannelAdapter = VideoChannelRvAdapter(videoCategories)
        val videoGridLayoutManager = GridLayoutManager(this, 4)
        mVideoChannelRv.layoutManager = videoGridLayoutManager
        mVideoChannelRv.adapter = mVideoChannelAdapter
        mVideoChannelAdapter.setOnItemClickListener(VideoItemClickListener(this))

        mFinishBtn.setOnClickListener(this)
        mAgreeTv.setOnClickListener(this)
        mTermsTv.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mAgreeTv -> {
                // The text's selected state serves as the agreement checkbox, and each tap flips
                // it.
                mAgreeTv.isSelected = !mAgreeTv.isSelected
            }
            R.id.mFinishBtn -> {
                // Nothing is sent until the agreement is ticked.
                if (!mAgreeTv.isSelected) {
                    Toaster.showNormalToast(getString(R.string.common_please_check_agree))
                    return
                }
                val selectedChannels = mutableListOf<Int>()
                for (item in mNewsChannelAdapter.selectedChannels) {
                    selectedChannels.add(item.catId)
                }
                // Selected news ids are joined with commas, so ids 5 and 2 give "5,2". Video ids
                // are joined the same way below.
                val selectedNewsCats = selectedChannels.joinToString(",")
                val selectedCatIds = mVideoChannelAdapter.getSelectedCatIds()
                val selectedVideoCats = selectedCatIds.joinToString(",")

                (presenter as SplashPresenter?)?.let {ctx->
                    val disposable = ApiRetrofit.INSTANCE.API
                        .requestSubmitChannel(RequestParam.requestChannelParam(selectedNewsCats, selectedVideoCats),
                            DeviceUtils.getDeviceInfo(ctx.context))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(ChannelCheckCallback(ctx, selectedNewsCats, selectedVideoCats))
                        .subscribe(
                            SubmitChannelCallback(ctx),
                            SubmitErrorCallback(ctx)
                        )
                    ctx.disposables.add(disposable)
                }
            }
            R.id.mTermsTv -> {
                // Opens the terms page in the in-app web view, with common_ace_terms as the title.
                startActivity(
                    WebViewActivity.createIntent(
                        this,
                        getString(R.string.common_ace_terms),
                        "https://app.example/view/conditions"
                    )
                )
            }
        }
    }

    // shows the loading dialog
    override fun hideLoading() {
        // Shows the dialog only if it is not already showing, so repeated calls do not show it
        // twice.
        if (!dialog?.isShowing!!) {
            dialog?.show()
        }
    }

    // dismisses the loading dialog
    override fun navigateToMain() {
        // Called when video categories arrive and when the device is offline at start.
        if (dialog?.isShowing!!) {
            dialog?.dismiss()
        }
    }

    // Id 2 is moved to the front, so [5, 2, 7] becomes [2, 5, 7]. If several items have id 2, the
    // last one ends up first. An empty list changes nothing. The news grid is refreshed here too,
    // as the video list may have come first.
    override fun showNewsCategories(categoryList: List<NewsCategoryEntity>) {
        val tempList = mutableListOf<NewsCategoryEntity>()

        if (categoryList.isNotEmpty()) {
            for (item in categoryList) {
                if (item.catId == 2) {
                    tempList.add(0, item)
                }else {
                    tempList.add(item)
                }
            }
            newsCategories.addAll(tempList)
            mNewsChannelAdapter.notifyDataSetChanged()
        }
    }

    // Id 8 moves to the front, so [3, 8, 4] becomes [8, 3, 4]. Both grids are refreshed and the
    // loading dialog is dismissed only when the list is non-empty. An empty list leaves the dialog
    // showing.
    override fun showVideoCategories(categoryList: List<VideoCategoryEntity>) {
        val vTempList = mutableListOf<VideoCategoryEntity>()
        if (categoryList.isNotEmpty()) {
            for (item in categoryList) {
                if (item.catId == 8){
                    vTempList.add(0, item)
                }else {
                    vTempList.add(item)
                }
            }
            videoCategories.addAll(vTempList)

            mNewsChannelAdapter.notifyDataSetChanged()
            mVideoChannelAdapter.notifyDataSetChanged()

            navigateToMain()
        }
    }

    // Skips channel selection: the first-install flag is cleared, MainActivity opens, and this
    // activity finishes so Back does not return here.
    override fun onDataError() {
        //user install for the first time
        SpUtils.getDefault().putBoolean("sp_user_first_install", false)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
