/*
 * Supplies a fragment pager with news list pages and their category titles, held in two parallel
 * lists that updatePages replaces together before notifying the pager.
 */
package com.callarel.acehl.news.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.callarel.acehl.base.adapter.BaseFragmentStateAdapter
import com.callarel.acehl.news.fragment.NewsListFragment

class NewsCategoryAdapter(
    manager: FragmentManager
) : BaseFragmentStateAdapter(manager) {

    /**
     * Index i of pageFragments and of pageTitles describe the same page, so getPageTitle needs a
     * title for every fragment position.
     */
    private val pageFragments = ArrayList<NewsListFragment>()
    private val pageTitles = ArrayList<String>()

    val fragments: ArrayList<NewsListFragment>
        get() = pageFragments

    override fun getItem(position: Int): Fragment {
        return pageFragments[position]
    }

    override fun getCount(): Int {
        return pageFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }

    /**
     * After notifyDataSetChanged the pager asks this for each fragment it holds: one still in the
     * list reports its new index, one no longer present gets POSITION_NONE and is dropped.
     */
    override fun getItemPosition(objectIn: Any): Int {
        val index = pageFragments.indexOf(objectIn as NewsListFragment)
        if (index >= 0) {
            return index
        }
        return POSITION_NONE
    }

    /**
     * categoryNames must line up with pages one to one.
     */
    fun updatePages(pages: List<NewsListFragment>, categoryNames: List<String>) {
        pageFragments.clear()
        pageTitles.clear()
        pageFragments.addAll(pages)
        pageTitles.addAll(categoryNames)
        notifyDataSetChanged()
    }
}
