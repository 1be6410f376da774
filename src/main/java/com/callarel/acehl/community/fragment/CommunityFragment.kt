/*
 * Hosts the community screen: a ViewPager of four page fragments linked to a TabLayout with custom
 * tab views, plus a search entry. initViews registers the listeners, builds the pages and title
 * ids, creates the tabs, then hands both lists to the adapter and notifies it. On a page change, a
 * playing video is paused, and the recommend or video page is told to start auto-play. Activity
 * results are forwarded to the child fragment at the current pager index. The view callbacks and
 * the loading hooks do nothing here.
 */
package com.callarel.acehl.community.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdMgr
import com.callarel.acehl.R
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.community.activity.HotSearchActivity
import com.callarel.acehl.community.adapter.CommunityVpAdapter
import com.callarel.acehl.community.view.CommunityView
import com.callarel.acehl.community.bean.CommunityPageDataBean
import com.callarel.acehl.community.fragment.page.PhotoPageFragment
import com.callarel.acehl.community.fragment.page.RecommendPageFragment
import com.callarel.acehl.community.fragment.page.TextPageFragment
import com.callarel.acehl.community.fragment.page.VideoPageFragment
import com.callarel.acehl.community.presenter.CommunityPresenter
import kotlinx.android.synthetic.main.fragment_community.*

class CommunityFragment : BaseFragment(), TabLayout.OnTabSelectedListener, CommunityView {


    // Filled in initViews; its order matches pageFragments and the adapter positions.
    private var tabTitles: Array<Int>? = null
    private var pageFragments: ArrayList<Fragment>? = null
    // Written on every onPageScrolled, which reports the left-hand page in view, so during a swipe
    // between pages 1 and 2 it is 1 in either direction.
    private var currentPage: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_community
    }

    override fun createPresenter(): BasePresenter<*> {
        // The non-null assertion on context throws if this is called while the fragment is
        // detached.
        return CommunityPresenter(context!!)
    }

    override fun getDisposables() {

    }

    override fun initData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userVisibleHint = true
    }

    //tab标签默认选中
    private fun initTabs() {
//第一步添加全部标签  默认选中
        tabTitles?.let {
            // Each title gets its own inflated view, whose tv_tab_item is later restyled by
            // onTabSelected and onTabUnselected. Inflating with a null parent drops the root
            // layout params.
            for (item in it) {
                val viewTab = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_community_tab_item, null)
                val viewTag = mCommunityTablayout.newTab()
                viewTab.findViewById<TextView>(R.id.tv_tab_item).setText(item)
                viewTag.customView = viewTab
                mCommunityTablayout.addTab(viewTag)
            }
        }
        // Resets the pager to the first page once the tabs exist.
        mCommunityViewpager.currentItem = 0
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val tabText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_item)
        // Unselected tabs use 16sp normal text and selected tabs use 20sp bold, so keep the two
        // handlers in step when changing either style.
        tabText?.setTextColor(resources.getColor(R.color.text_unselected_color))
        tabText?.typeface = Typeface.DEFAULT
        tabText?.textSize = 16f
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tabText = tab?.customView?.findViewById<TextView>(R.id.tv_tab_item)
        tabText?.setTextColor(resources.getColor(R.color.status_bar))
        tabText?.typeface = Typeface.DEFAULT_BOLD
        tabText?.textSize = 20f
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Relies on the childFragmentManager list order matching the pager positions, because the
        // list is indexed by currentItem.
        if (childFragmentManager.fragments.size > 0) {
            val fragments = childFragmentManager.fragments
            fragments[mCommunityViewpager.currentItem].onActivityResult(requestCode, resultCode, data)
        }
        // The result goes to the child page before the base handler runs.
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onDestroyView() {

        super.onDestroyView()
    }
    override fun initViews() {
        mCommunitySearchTv.setOnClickListener { startActivity(Intent(context, HotSearchActivity::class.java)) }
        val adapter = CommunityVpAdapter(childFragmentManager)
        mCommunityViewpager.adapter = adapter
        // Keeps two pages alive on each side, so from page 0 both pages 1 and 2 stay created.
        mCommunityViewpager.offscreenPageLimit = 2
        // Not refreshed from the adapter, which would drop the custom tabs initTabs adds.
        mCommunityTablayout.setupWithViewPager(mCommunityViewpager, false)

        // Added after setupWithViewPager, so tab styling runs alongside the pager's own tab
        // listener.
        mCommunityTablayout.addOnTabSelectedListener(this)
        mCommunityViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                currentPage = position
            }

            override fun onPageSelected(position: Int) {
                //翻页时检测是否需要停止播放
                if ((currentPage == 1 || currentPage == 0) && JzvdMgr.getCurrentJzvd() != null && JzvdMgr.getCurrentJzvd().currentState == Jzvd.CURRENT_STATE_PLAYING) {
                    // Pauses only when the page being left, as recorded by currentPage, is 0 or 1
                    // and the current player is actually playing.
                    Jzvd.goOnPlayOnPause()
                }
                //滑动到推荐或者视频tab时通知对应页面，其他页不需要处理
                when (position) {
                    // The casts assume pageFragments is filled and in this order: index 0 is the
                    // recommend page and index 1 is the video page.
                    0 -> {
                        (pageFragments?.get(position) as RecommendPageFragment).triggerAutoPlay()
                    }
                    1 -> {
                       (pageFragments?.get(position) as VideoPageFragment).triggerAutoPlay()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Built after the listeners are registered; the adapter only receives the list at the
        // later assignment.
        pageFragments = ArrayList()
        //设置所有的 fragment页
        val firstPage = RecommendPageFragment().apply { arguments = Bundle().apply { putInt("KEY_TAB_ID", 1) } }
        val secondPage = VideoPageFragment().apply { arguments = Bundle().apply { putInt("KEY_TAB_ID", 2) } }
        val thirdPage = PhotoPageFragment().apply { arguments = Bundle().apply { putInt("KEY_TAB_ID", 3) } }
        // Built through its own factory, without the KEY_TAB_ID bundle the other three pages get.
        val fourthPage = TextPageFragment.newInstance()


        pageFragments?.add(firstPage)
        pageFragments?.add(secondPage)
        pageFragments?.add(thirdPage)
        pageFragments?.add(fourthPage)
//        设置所有的  tab标题
        tabTitles = arrayOf(R.string.community_tab_recommend, R.string.community_tab_video,
                R.string.community_tab_photo,R.string.community_tab_word)
        // Tabs are made from tabTitles before the adapter holds its lists.
        initTabs()
        // Both were just assigned above, so this check always passes here.
        if (pageFragments != null && tabTitles != null) {
            adapter.fragments = pageFragments!!
            adapter.titleResIds = tabTitles!!
        }
        // Notifies the adapter so the pager creates the four pages from the lists it now holds.
        adapter.notifyDataSetChanged()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // These CommunityView callbacks have empty bodies in this fragment.
    override fun setMoments(moment: MutableList<CommunityPageDataBean.Moment>) {
    }
    override fun appendMoments(moment: MutableList<CommunityPageDataBean.Moment>) {

    }

    override fun addMoments(moment: MutableList<CommunityPageDataBean.Moment>) {

    }
    override fun onActionSuccess(momentId: String?, position: Int?) {

    }
    override fun showNoData() {
    }

    companion object
}
