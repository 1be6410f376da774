/*
 * Lets the user review their news channels. The category list is fetched over the API on an IO
 * thread and observed on the main thread, with ChannelPresenter callbacks taking the results.
 * showChannels lays the categories out as two groups: subscribed ones first, the rest second.
 * submitChannels joins the ids of the picked channels and posts them, again handing the outcome to
 * presenter callbacks. The tip dialog built in initData is shared by showEmpty and showLoading, so
 * it has to exist before either of them runs.
 */
package com.callarel.acehl.news.activity

import android.support.v4.content.ContextCompat
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.news.presenter.ChannelPresenter
import com.callarel.acehl.news.response.NewsCategoryEntity
import com.callarel.acehl.news.view.NewsChannelView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.widget.channel.ChannelItem
import com.callarel.acehl.widget.channel.ChannelView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_news_channel.*

class NewsChannelActivity : BaseActivity(), NewsChannelView,ChannelView.OnChannelItemClickListener {

    override fun getLayoutId(): Int = R.layout.activity_news_channel

    override fun createPresenter(): BasePresenter<*> = ChannelPresenter(this@NewsChannelActivity)

    private var dialog: QMUITipDialog? = null
    // Read once, on first use, from the launching intent; the extra under "list" must be an
    // ArrayList of NewsCategoryEntity or the cast throws.
    private val mSubscribeList: ArrayList<NewsCategoryEntity> by lazy { intent.getSerializableExtra("list") as ArrayList<NewsCategoryEntity> }

    override fun initViews() {
        (presenter as ChannelPresenter?)?.apply {
            // With a network, the tip dialog is shown through showEmpty and the fetch goes ahead;
            // without one, a toast appears, the dialog is dismissed through showLoading, and no
            // request is made.
            if (NetworkUtil.isNetworkAvailable(context)) view?.showEmpty() else Toaster.showNetworkIssueToast().also {
                view?.showLoading()
                return
            }
            ApiRetrofit.INSTANCE.API.getNewsCategory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChannelPresenter.CategoriesCallback(this@apply), ChannelPresenter.CategoriesErrorCallback(this@apply))
                    .let { disposables.add(it) }
        }
    }

    override fun initData() {
        dialog = QMUITipDialog.Builder(this@NewsChannelActivity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()

        mCloseIv.setOnClickListener { finish() }

    }

    override fun showEmpty() {
        // The !! needs dialog to be non-null, so initData must have run first; a dialog that is
        // already showing is left alone.
        if (dialog?.isShowing!!){

        }else dialog?.show()

    }

    override fun showLoading() {
        if (dialog?.isShowing!!) dialog?.dismiss()
    }

    override fun showChannels(categoryList: List<NewsCategoryEntity>) {
        // If the fetched list is empty, nothing is added and the channel view stays unpopulated.
        // With no subscribed channels yet, every fetched one is offered to pick.
        if (categoryList.isEmpty()) return
        otherCategories.addAll(categoryList)
        // Drops fetched entries equal to a subscribed one; for example, fetched A, B, C with B
        // subscribed leaves A and C here.
        otherCategories.removeAll(mSubscribeList)
        val itemArrayList = ArrayList<ChannelItem>()
        val otherItemArrayList = ArrayList<ChannelItem>()
        if (!mSubscribeList.isEmpty()){
            for (subscribeCategory in 0 until mSubscribeList.size){
                // Subscribed channels get type 2 and the selected background; the others, built
                // below, get type 1 and the normal background.
                channel = ChannelItem(mSubscribeList[subscribeCategory].catName, 2
                        , ContextCompat.getDrawable(this@NewsChannelActivity, R.drawable.bg_channel_selected)
                        ,mSubscribeList[subscribeCategory].catId)
                itemArrayList.add(channel)
            }
        }
        if (!otherCategories.isEmpty()){
            for (otherCategory in otherCategories) ChannelItem(otherCategory.catName,1
                    , ContextCompat.getDrawable(this@NewsChannelActivity, R.drawable.bg_channel_normal ),otherCategory.catId).apply {
                otherItemArrayList.add(this)
            }
        }

        // Continuing the example, the first group holds B and the second holds A and C.
        with(mChannelView){
            setChannelFixedCount(1)
            addChannelGroup(getString(R.string.common_selected_news_channel), itemArrayList)
            addChannelGroup(getString(R.string.common_selected_your_news_channel), otherItemArrayList)
            inflateData()
            setOnChannelItemClickListener(this@NewsChannelActivity)
        }

    }

    override fun submitChannels(channels: MutableList<ChannelItem>?) {
        val catIdArrayList = mutableListOf<String>()
        var catId = ""
        // A null or empty selection returns before any request is built.
        if (channels.isNullOrEmpty()) return
        channels.forEach { catIdArrayList.add(it.id.toString()) }
        // joinToString uses its default ", " separator, so ids 3 and 7 become "3, 7".
        catId = catIdArrayList.joinToString()
        (presenter as ChannelPresenter?)?.apply {
            ApiRetrofit.INSTANCE.API.requestSubmitChannel(RequestParam.requestChannelParam(catId,""), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ChannelPresenter.SubscribeStartAction(this@apply, catId, ""))
                .subscribe(ChannelPresenter.SubmitResponseCallback(this@apply), ChannelPresenter.SubmitErrorCallback(this@apply))
                .let { disposables.add(it) }
        }
    }

    override fun hideLoading() {
        // Posts a TimeoutState event, confirms with a toast and closes the screen.
        EventBus.getInstance()?.post(ApiResults.TimeoutState())
        Toaster.showNormalToast(getString(R.string.userDetail_finish_modify))
        finish()
    }

    override fun showError(msg: String) {
        Toaster.showNormalToast(msg)
        // An error also closes the screen once the message has been shown.
        finish()
    }

    // Assigned in each pass of the subscribed loop before it is added, so it is only read after
    // being set.
    private lateinit var channel: ChannelItem
    // Holds the fetched categories minus the subscribed ones; showChannels fills it.
    private var otherCategories = arrayListOf<NewsCategoryEntity>()

    companion object
}
