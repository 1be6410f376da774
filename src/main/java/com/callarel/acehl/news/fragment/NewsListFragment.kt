/*
 * Shows one category's news as a paged list in a RecyclerView inside a pull-to-refresh layout, and
 * acts as the view that NewsListPresenter drives. initViews wires the adapter over mNewsItemData
 * and sets up the refresh and load-more listeners; these call the presenter's loadNews with
 * firstNewsId and 0 to refresh, or with lastNewsId and 1 to load more. The presenter answers
 * through showNews, which replaces the list, or showMoreNews, which appends a page. Both spread
 * native ads through the news, and insertPosition and isLastPage carry paging state between calls.
 * mAdapter is lateinit, so initViews must run before any show callback.
 */
package com.callarel.acehl.news.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.ad.nativead.render.helper.AdHelper
import com.callarel.acehl.ad.admodel.GLNativeADModel
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.news.activity.NewsDetailActivity
import com.callarel.acehl.news.adapter.NewsPageRvAdapter
import com.callarel.acehl.news.presenter.NewsListPresenter
import com.callarel.acehl.news.response.NewsBean
import com.callarel.acehl.news.view.NewsListView
import com.callarel.acehl.news.viewModel.NewsBeanEntityVM
import com.callarel.acehl.util.SpUtils
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_news_list.*

class NewsListFragment : BaseFragment(), NewsListView {


    private lateinit var mAdapter: NewsPageRvAdapter
    // This is the list given to the adapter in initViews, so each change here is followed by a
    // notify call on mAdapter.
    private val mNewsItemData: MutableList<NewsBeanEntityVM> by lazy { arrayListOf<NewsBeanEntityVM>() }

    // Stays -1 until initData reads the "catId" argument; -1 is also used when the argument is
    // missing.
    private var catId = -1

    // Cursor passed for refreshes; it is still empty on the first load.
    private var firstNewsId: String = ""

    private var lastNewsId: String = ""

    //数据分类后存放项
    private var pendingItems: ArrayList<NewsBeanEntityVM>? = null

    // Set only by showMoreNews; the load-more listener reads it, so the footer appears on the next
    // pull rather than at once.
    private var isLastPage = false

    // Adapter index where the next page starts: the number of news and ad rows added so far,
    // footer excluded.
    private var insertPosition: Int = 0

    override fun createPresenter() = NewsListPresenter(requireContext())

    override fun showLoading() {
        mNewsListRefreshLayout.autoRefresh(0, 800, 0.5F, true)
        // The cast throws ClassCastException if the image's drawable is not an AnimationDrawable.
        val idAnimIv = mNewsListRefreshIv.drawable
        (idAnimIv as (AnimationDrawable)).start()
    }

    override fun hideLoading() {
        mNewsListRefreshLayout.postDelayed({
            // The ?. skips the call if the view is gone by the time the 1.5 s delay ends.
            mNewsListRefreshLayout?.finishRefresh()
        }, 1500)
    }

    override fun showLoadMoreAnimation() {
        val idAnimIv = mNewsListLoadMoreIv.drawable
        (idAnimIv as (AnimationDrawable)).start()
        mNewsListRefreshLayout.autoLoadMore()
    }


    override fun stopRefresh() {
        mNewsListRefreshLayout.finishLoadMore()
    }


    override fun showNews(result: NewsBean.NewsBeanData) {
        mNewsItemData.clear()
        val newsList = result.news
        pendingItems = arrayListOf()

        newsList.forEach { newsItem ->
            pendingItems?.add(NewsBeanEntityVM().apply {
                entityItem = newsItem
            })
        }

        // Example: 10 news give 3 ad slots. The inserts at 3, 7 and 11 grow the list to 11, 12 and
        // 13 rows, so each ad follows three news rows.
        val adNumber = newsList.size / 3

        var nativeAdList = AdHelper.getNativeAds(101, adNumber)
                as ArrayList<GLNativeADModel>

        val hasAdd = nativeAdList.isNotEmpty()

        if (nativeAdList.isNotEmpty()) {

            for (index in 0 until adNumber) {

                val ad = nativeAdList[0]

                pendingItems?.add((index * 4) + 3, NewsBeanEntityVM().apply {
                    this.ad = ad
                    setVmTypeIfAdNotNull()
                })

                // Dropping the head means the next pass takes the next ad.
                nativeAdList.removeAt(0)
            }
        }


        mNewsItemData.addAll(pendingItems!!)
        mAdapter.notifyDataSetChanged()

        pendingItems = null

        mNewsListRv.scrollToPosition(0)

        // first() and last() throw if the page has no news.
        firstNewsId = newsList.first().newsId

        lastNewsId = newsList.last().newsId

        // A refresh starts paging over; only a last page ends it again.
        isLastPage = false
        mNewsListRefreshLayout.setEnableLoadMore(true)
        if (result.isLast) {
            addFooter()
            mNewsListRefreshLayout.setEnableLoadMore(false)
        }

        // With 10 news and ads added this is 13, the next page's start index.
        insertPosition = if (hasAdd) {
            newsList.size + adNumber
        } else {
            newsList.size
        }
    }

    override fun showMoreNews(result: NewsBean.NewsBeanData) {


        // The footer is not added here; the next load-more trigger adds it and disables loading.
        if (result.isLast) {
            isLastPage = true
        }

        val newsList = result.news
        pendingItems = arrayListOf()

        newsList.forEach { newsItem ->
            pendingItems?.add(NewsBeanEntityVM().apply {
                entityItem = newsItem
            })
        }

        val adNumber = newsList.size / 3

        val nativeAdList = AdHelper.getNativeAds(101, adNumber)
                as ArrayList<GLNativeADModel>


        val hasAdd = nativeAdList.isNotEmpty()

        if (nativeAdList.isNotEmpty()) {

            for (index in 0 until adNumber) {

                val ad = nativeAdList[0]

                pendingItems?.add((index * 4) + 3, NewsBeanEntityVM().apply {
                    this.ad = ad
                    setVmTypeIfAdNotNull()
                })


                nativeAdList.removeAt(0)
            }
        }


        mNewsItemData.addAll(pendingItems!!)

        // insertPosition equals the list size before addAll, so the new rows are announced where
        // they landed.
        mAdapter.notifyItemRangeInserted(insertPosition, pendingItems!!.size)

        pendingItems = null

        lastNewsId = result.news.last().newsId

        // Advances by the rows just appended so the following page lines up too.
        insertPosition += if (hasAdd) {
            result.news.size + adNumber
        } else {
            result.news.size
        }
    }

    private fun addFooter() {
        // Has neither entityItem nor ad, so the click handler ignores it.
        mNewsItemData.add(NewsBeanEntityVM().apply {
            // footer item type
            vmType = 4
        })
        mAdapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        // Changes visibility only when it differs from the requested state.
        if (mAdapter.emptyView.visibility == View.GONE) {
            mAdapter.emptyView.visibility = View.VISIBLE

        }

    }

    override fun hideEmpty() {
        if (mAdapter.emptyView.visibility == View.VISIBLE) {
            mAdapter.emptyView.visibility = View.GONE
        }
    }

    override fun initData() {
        // arguments!! throws unless the fragment was given arguments, as newInstance does.
        catId = arguments!!.getInt("catId", -1)
        (presenter as NewsListPresenter?)?.loadNews(catId, firstNewsId, 0)
    }

    override fun onEventReceived(event: ApiResults.ApiState) {
        if (event is ApiResults.OfflineState) {
            // Only the fragment the user is looking at reloads from the top when an OfflineState
            // event arrives.
            if (userVisibleHint) {
                mNewsListRv.scrollToPosition(0)
                (presenter as NewsListPresenter?)?.loadNews(catId, firstNewsId, 0)
            }
        }
    }


    override fun initViews() {

        mNewsListRefreshLayout.d()
        mNewsListRefreshLayout.e()
        mNewsListRefreshLayout.b()

        mAdapter = NewsPageRvAdapter(mNewsItemData)
        mAdapter.setEmptyView(LayoutInflater.from(requireContext())
                .inflate(R.layout.base_layout_no_data, null))

        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mNewsListRv.layoutManager = linearLayoutManager
        mNewsListRv.adapter = mAdapter

        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.insert_rv_divider)
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
        }

        mNewsListRv.addItemDecoration(itemDecoration)

        mAdapter.setOnItemClickListener { adapter, _, position ->

            val item = mNewsItemData[position].entityItem ?: return@setOnItemClickListener

            startActivity(NewsDetailActivity.createIntent(requireContext(), item.newsId, item.title,
                    item.subTitle))

            // Recolors the clicked title right away instead of rebinding the row.
            adapter.getViewByPosition(mNewsListRv, position, R.id.mNewsTitle).let {
                val itemColor = ContextCompat.getColor(requireContext(), R.color.tab_item_text_color)
                (it as TextView).setTextColor(itemColor)
            }

            // Stores true under the news id in SpUtils' default store.
            SpUtils.getDefault().putBoolean(item.newsId, true)

        }


        mNewsListRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Once the last page has loaded, the next pull ends loading, adds the footer and
            // disables further loading, so the footer is added once.
            if (isLastPage) {
                stopRefresh()
                addFooter()
                mNewsListRefreshLayout.setEnableLoadMore(false)
            } else {
                (presenter as NewsListPresenter?)?.loadNews(catId, lastNewsId, 1)
            }
        })

        // Reloads from firstNewsId in mode 0; showNews then replaces everything and resets paging.
        mNewsListRefreshLayout.setOnRefreshListener(OnRefreshListener {
            (presenter as NewsListPresenter?)?.loadNews(catId, firstNewsId, 0)
        })
    }

    override fun getLayoutId() = R.layout.fragment_news_list

    override fun isEventBusEnabled() = true

    companion object {
        /**
         * Puts catId in the arguments that initData reads.
         */
        fun newInstance(catId: Int): NewsListFragment {
            val args = Bundle().apply { putInt("catId", catId) }
            return NewsListFragment().apply {
                arguments = args
            }
        }
    }

}
