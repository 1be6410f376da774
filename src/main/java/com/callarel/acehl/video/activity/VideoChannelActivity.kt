/*
 * Lets the user rearrange their video channel categories. The subscribed categories come from the
 * launching intent, and the full category list comes from VideoChannelPresenter through
 * loadCategories. showCategories splits the full list into subscribed and other groups and shows
 * both in mChannelView. When the view reports the chosen items through submitChannels, their
 * category ids are sent back through the presenter. Success posts a SuccessState on EventBus,
 * shows a toast and finishes; an error shows its message and also finishes.
 */
package com.callarel.acehl.video.activity

import android.support.v4.content.ContextCompat
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.channel.VideoChannelPresenter
import com.callarel.acehl.video.response.VideoCategoryEntity
import com.callarel.acehl.video.view.VideoListView
import com.callarel.acehl.widget.channel.ChannelItem
import com.callarel.acehl.widget.channel.ChannelView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_video_channel.*

class VideoChannelActivity : BaseActivity(), VideoListView, ChannelView.OnChannelItemClickListener {

    private var loadingDialog: QMUITipDialog? = null

    //当前选中频道对象
    private lateinit var channel: ChannelItem

    //其他选择频道对象List
    private var otherCategories: ArrayList<VideoCategoryEntity> = ArrayList()

    //默认选中分类对象List
    private val mSubscribeList: ArrayList<VideoCategoryEntity> by lazy {
        // Read only on first access, which happens in showCategories. The "list" extra must hold
        // an ArrayList of VideoCategoryEntity, or the cast fails.
        intent.getSerializableExtra("list") as ArrayList<VideoCategoryEntity>
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_channel
    }

    override fun createPresenter(): BasePresenter<*> {
        return VideoChannelPresenter(this)
    }

    override fun initViews() {
        (presenter as VideoChannelPresenter?)?.loadCategories()
    }

    override fun initData() {
        loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()

        mCloseIv.setOnClickListener {
            finish()
        }
    }

    override fun showLoading() {
        // Relies on initData having already built loadingDialog, because the non-null assertion
        // throws while it is still null.
        if (!loadingDialog?.isShowing!!) {
            loadingDialog?.show()
        }
    }

    override fun hideLoading() {
        if (loadingDialog?.isShowing!!) {
            loadingDialog?.dismiss()
        }
    }

    override fun showCategories(categoryList: List<VideoCategoryEntity>) {
        if (categoryList.isNullOrEmpty()) {
            return
        }

        if (mSubscribeList.isNullOrEmpty()) {
            return
        }

        //获取其他分类频道集合
        otherCategories.addAll(categoryList)
        // Subtracts by VideoCategoryEntity equality. For example, all categories [A, B, C] with
        // subscribed [B] leave [A, C].
        otherCategories.removeAll(mSubscribeList)

        val mSubscribeItems = ArrayList<ChannelItem>()
        val otherItems = ArrayList<ChannelItem>()

        if (mSubscribeList.isNotEmpty()) {
            for (i in 0 until mSubscribeList.size) {
                val id = mSubscribeList[i].catId
                val name = mSubscribeList[i].catName

                channel = ChannelItem(name, 2, ContextCompat.getDrawable(this, R.drawable.bg_channel_selected), id)
                mSubscribeItems.add(channel)
            }
        }

        if (otherCategories.isNotEmpty()) {
            for(category in otherCategories) {
                val id = category.catId
                val name = category.catName
                otherItems.add(ChannelItem(name, 1, ContextCompat.getDrawable(this, R.drawable.bg_channel_normal), id))
            }
        }

        mChannelView.channelFixedCount = 1
        mChannelView.addChannelGroup(getString(R.string.common_selected_video_channel), mSubscribeItems)
        mChannelView.addChannelGroup(getString(R.string.common_selected_your_video_channel), otherItems)

        // Both groups must be added before refresh so the view draws them together; the click
        // listener is attached only afterwards.
        mChannelView.refresh()
        mChannelView.onChannelItemClickListener = this
    }

    override fun onSubmitSuccess() {
        EventBus.getInstance()?.post(ApiResults.SuccessState())
        Toaster.showNormalToast(getString(R.string.userDetail_finish_modify))
        finish()
    }

    override fun onError(msg: String) {
        Toaster.showNormalToast(msg)
        finish()
    }

    // Called with the items the view reports; a null or empty list returns without submitting
    // anything.
    override fun submitChannels(list: MutableList<ChannelItem>?) {
        val channelList: ArrayList<String> = ArrayList()
        if (list.isNullOrEmpty()) {
            return
        }

        for(channelItem in list) {
            channelList.add(channelItem.catId.toString())
        }

        // joinToString uses the default ", " separator, so category ids 3 and 7 become "3, 7".
        val selectedCategories = channelList.joinToString()
        (presenter as VideoChannelPresenter?)?.submitChannel("", selectedCategories)
    }

    companion object
}
