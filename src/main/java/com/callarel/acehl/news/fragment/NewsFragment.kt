/*
 * Shows news categories as tabs over a ViewPager of NewsListFragment pages, one page per category.
 * NewsCategoryPresenter loads categories in initData, and again after a timeout event, then calls
 * showCategories or replaceCategories. Each of those rebuilds the tabs, the categories list and
 * the adapter pages together. initViews must run before these callbacks because they use the
 * inflater, adapter and dialog it sets up. The channel button passes the current categories to
 * NewsChannelActivity, and the tab listener restyles the custom tab titles.
 */
package com.callarel.acehl.news.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.design.widget.TabLayout.Tab
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.news.activity.NewsChannelActivity
import com.callarel.acehl.news.adapter.NewsCategoryAdapter
import com.callarel.acehl.news.presenter.NewsCategoryPresenter
import com.callarel.acehl.news.response.NewsCategoryEntity
import com.callarel.acehl.news.view.NewsCategoryView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.fragment_news_page.*
import java.io.Serializable

class NewsFragment : BaseFragment(), TabLayout.BaseOnTabSelectedListener<Tab>,
    OnClickListener, NewsCategoryView {

    /**
     * Built in initViews, so using it before then throws, because it is an uninitialized lateinit.
     */
    private lateinit var mPageAdapter: NewsCategoryAdapter
    /**
     * Scratch lists that are filled while pages are built and set back to null once handed to the
     * adapter, so they are non-null only inside showCategories or replaceCategories.
     */
    private var fragments: ArrayList<NewsListFragment>? = null
    private var titles: ArrayList<String>? = null
    /**
     * Holds the last non-empty category list received; an empty result leaves it unchanged, and
     * the channel button does nothing while it is empty.
     */
    private val categories = ArrayList<NewsCategoryEntity>()
    private lateinit var mInflater: LayoutInflater
    private var tabDialog: QMUITipDialog? = null

    override fun createPresenter(): BasePresenter<*> {
        return NewsCategoryPresenter(requireContext())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_page
    }

    override fun initViews() {
        mInflater = LayoutInflater.from(requireContext())
        mPageAdapter = NewsCategoryAdapter(childFragmentManager)
        mNewsViewPager.adapter = mPageAdapter
        // Keeps up to 100 pages on each side of the current one alive, so with fewer categories
        // than that, no list page is destroyed and rebuilt when swiping away from it.
        mNewsViewPager.offscreenPageLimit = 100
        mNewsTabLayout.setupWithViewPager(
            mNewsViewPager
        )
        mNewsTabLayout.addOnTabSelectedListener(this)
        mChannelLl.setOnClickListener(this)
        tabDialog = QMUITipDialog.Builder(requireContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mChannelLl -> {
                // Opens the channel screen only after categories have arrived; the whole list is
                // sent as a Serializable extra under the key list.
                if (categories.isNotEmpty()) {
                    val toNewsChannel = Intent(
                        requireContext(),
                        NewsChannelActivity::class.java
                    ).putExtra("list", categories as Serializable)
                        .setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    startActivity(toNewsChannel)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks the fragment as visible to the user once its activity has been created.
        setUserVisibleHint(true)
    }

    override fun initData() {
        (presenter as NewsCategoryPresenter?)?.loadCategories(false)
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun showLoading(){
        tabDialog?.apply {
            // The isShowing checks mean repeated calls neither show the dialog twice nor dismiss
            // one that is not showing.
            if (!isShowing) {
                show()
            }
        }
    }

    override fun hideLoading() {
        tabDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun showCategories(categoryList: List<NewsCategoryEntity>) {
        // An empty list changes nothing, so the old tabs and pages stay. Each category adds one
        // tab, one NewsListFragment keyed by catId and one title at the same index, so three
        // categories give tabs, pages and titles 0 to 2 in matching order.
        if (categoryList.isNotEmpty()) {
            categories.clear()
            categories.addAll(categoryList)
            fragments = ArrayList()
            titles = ArrayList()
            for (i in categoryList.indices) {
                val title = categoryList[i].catName
                val fragment = NewsListFragment.newInstance(categoryList[i].catId)
                addTab(title)
                fragments?.add(fragment)
                titles?.add(title)
            }
            if (fragments != null && titles != null) {
                mPageAdapter.updatePages(fragments!!,titles!!)
                mPageAdapter.notifyDataSetChanged()
                fragments = null
                titles = null
            }
        }
    }

    override fun replaceCategories(categoryList: List<NewsCategoryEntity>) {
        if (categoryList.isNotEmpty()) {
            // Unlike showCategories, this removes the existing tabs first and does not call
            // notifyDataSetChanged.
            mNewsTabLayout.removeAllTabs()
            categories.clear()
            categories.addAll(categoryList)
            fragments = ArrayList()
            titles = ArrayList()
            for (i in categoryList.indices) {
                val title = categoryList[i].catName
                val fragment =
                    NewsListFragment.newInstance(categoryList[i].catId)
                addTab(title)
                fragments?.add(fragment)
                titles?.add(title)
            }
            if (fragments != null && titles != null) {
                mPageAdapter.updatePages(fragments!!,titles!!)
                fragments = null
                titles = null
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun addTab(title: String) {
        // Inflated without a parent; the title starts at 16sp, which matches the unselected style.
        val tabView = mInflater.inflate(R.layout.layout_tab_item, null)
        val tab = mNewsTabLayout.newTab()
        val item = tabView.findViewById<TextView>(R.id.tab_item_title)
        item.text = title
        item.textSize = 16F
        tab.customView = tabView
        mNewsTabLayout.addTab(tab)
    }

    override fun onTabUnselected(tab: Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tab_item_title)?.apply {
            textSize = 16f
            typeface = Typeface.DEFAULT
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    override fun onTabSelected(tab: Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tab_item_title)
            ?.apply {
                // The selected tab grows to 20sp bold, and onTabUnselected restores 16sp and the
                // default typeface; both keep white text.
                textSize = 20f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
    }


    override fun onTabReselected(tab: Tab?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the adapter's fragment list when this fragment is destroyed.
        mPageAdapter.fragments.clear()
    }

    override fun onEventReceived(event: ApiResults.ApiState) {
        // Only a timeout result triggers a reload; all other states are ignored.
        when (event) {
            is ApiResults.TimeoutState -> {
                (presenter as NewsCategoryPresenter?)?.loadCategories(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
