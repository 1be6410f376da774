/*
 * Shows video categories as a tab strip over a ViewPager, with one VideoListFragment per category.
 * A VideoCategoryPresenter loads categories and answers through VideoCategoryView; showCategories
 * and submitChannels each rebuild the tabs, pages and adapter contents from the entities they
 * receive. The last received list is kept in categories and sent to the channel screen when the
 * channel button is tapped. A success event triggers a reload with true, and tab selection
 * switches a title between large bold and normal styling.
 */
package com.callarel.acehl.video.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.video.activity.VideoChannelActivity
import com.callarel.acehl.video.adapter.VideoCategoryAdapter
import com.callarel.acehl.video.channel.VideoCategoryPresenter
import com.callarel.acehl.video.response.VideoCategoryEntity
import com.callarel.acehl.video.view.VideoCategoryView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.fragment_video.*
import java.io.Serializable

class VideoFragment : BaseFragment(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, VideoCategoryView {
    private lateinit var inflater: LayoutInflater
    private lateinit var pageAdapter: VideoCategoryAdapter
    private var loadingDialog: QMUITipDialog? = null
    /**
     * Non-null only while a rebuild assembles pages; the lists are handed to the adapter, which
     * copies them, and then reset to null.
     */
    private var pageFragments: ArrayList<VideoListFragment>? = null
    private var pageTitles: ArrayList<String>? = null
    /**
     * Holds the last non-empty category list received; an empty list never overwrites it.
     */
    private val categories: ArrayList<VideoCategoryEntity> = ArrayList()

    override fun createPresenter(): BasePresenter<*>? = VideoCategoryPresenter(requireContext())

    override fun getLayoutId(): Int = R.layout.fragment_video

    override fun initViews() {
        inflater = LayoutInflater.from(context)
        loadingDialog = QMUITipDialog.Builder(requireContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
    }

    override fun initData() {
        (presenter as VideoCategoryPresenter?)?.loadCategories(false)
        pageAdapter = VideoCategoryAdapter(childFragmentManager)
        mVideoViewPager.adapter = pageAdapter
        // Keeps up to 100 pages on each side of the current one alive, so list fragments within
        // that distance are not destroyed when switching tabs.
        mVideoViewPager.offscreenPageLimit = 100
        mVideoTabLayout.setupWithViewPager(mVideoViewPager)
        mVideoTabLayout.addOnTabSelectedListener(this)
        mChannelLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(categories.isNotEmpty()) {
                    // The ArrayList is passed as a Serializable extra under key "list"; CLEAR_TOP
                    // clears any activities above an existing channel screen in the task.
                    startActivity(Intent(requireContext(), VideoChannelActivity::class.java).putExtra("list", categories as Serializable).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            }
        })
    }

    override fun showLoading() {
        loadingDialog?.run {
            if(!isShowing) {
                show()
            }
        }
    }

    override fun hideLoading() {
        loadingDialog?.run {
            if(isShowing) {
                dismiss()
            }
        }
    }

    override fun showCategories(categories: List<VideoCategoryEntity>) {
        // An empty result leaves the current tabs, pages and categories untouched.
        if (categories.isEmpty()) {
            return
        }
        this.categories.clear()
        this.categories.addAll(categories)
        pageFragments = ArrayList()
        pageTitles = ArrayList()
        val length = categories.size

        for (i in 0 until length) {
             val title = categories[i].catName
            // Each page is keyed by the category's catId and titled by catName, so tab i, page i
            // and title i stay aligned; for example, categories [A, B] give two tabs, two
            // fragments and the titles [A.catName, B.catName].
            val fragment = VideoListFragment.newInstance(categories[i].catId)

            addTab(title)
            pageFragments?.add(fragment)
            pageTitles?.add(title)
        }

        if (pageFragments != null && pageTitles != null) {
            pageAdapter.updatePages(pageFragments!!, pageTitles!!)
            pageAdapter.notifyDataSetChanged()
            pageFragments = null
            pageTitles = null
        }
    }

    override fun submitChannels(channels: List<VideoCategoryEntity>) {
        if(channels.isEmpty()) {
            return
        }

        // Unlike showCategories, this removes existing tabs first, so the new channel order
        // replaces the strip instead of extending it.
        mVideoTabLayout.removeAllTabs()
        this.categories.clear()
        categories.addAll(channels)
        pageFragments = ArrayList()
        pageTitles = ArrayList()
        val length = channels.size

        for (i in 0 until length) {
             val title = channels[i].catName
            val fragment = VideoListFragment.newInstance(channels[i].catId)

            addTab(title)
            pageFragments?.add(fragment)
            pageTitles?.add(title)
        }

        if (pageFragments != null && pageTitles != null) {
            pageAdapter.updatePages(pageFragments!!, pageTitles!!)
            pageFragments = null
            pageTitles = null
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        userVisibleHint = true
    }

    @SuppressLint("InflateParams")
    private fun addTab(title: String) {
        // The parent is null because the tab takes the view through setCustomView; the selection
        // callbacks later look up its tab_item_title TextView.
        val tabItemView = inflater.inflate(R.layout.layout_tab_item, null)
        val tab = mVideoTabLayout.newTab()
        val tabItemTitle = tabItemView.findViewById<TextView>(R.id.tab_item_title)

        tabItemTitle.text = title
        // 16f is the unselected size; onTabSelected enlarges it to 20f and onTabUnselected
        // restores 16f.
        tabItemTitle.textSize = 16f
        tab.setCustomView(tabItemView)
        mVideoTabLayout.addTab(tab)
    }

    /**
     * Reselecting keeps the selected styling, so there is nothing to change.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val tabItemView = tab?.customView
        tabItemView?.findViewById<TextView>(R.id.tab_item_title)?.let {
            it.textSize = 16f
            it.typeface = Typeface.DEFAULT
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tabItemView = tab?.customView
        tabItemView?.findViewById<TextView>(R.id.tab_item_title)?.let {
            it.textSize = 20f
            it.typeface = Typeface.DEFAULT_BOLD
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter's backing list directly, because fragments returns that list itself.
        pageAdapter.fragments.clear()
    }

    override fun onEventReceived(event: ApiResults.ApiState) {
        // Only a success state triggers a reload, passing true where initData passes false; every
        // other state is ignored.
        when(event) {
            is ApiResults.SuccessState -> {
                (presenter as VideoCategoryPresenter?)?.loadCategories(true)
            }
        }
    }

    override fun isEventBusEnabled() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
