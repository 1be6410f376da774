/*
 * Backs a tabbed pager with a list of VideoListFragment pages and a parallel list of titles, and
 * updatePages replaces both together. getItemPosition returns a page's current index, or
 * POSITION_NONE when the fragment is no longer in the list, so the pager drops pages that a
 * replacement removed.
 */
package com.callarel.acehl.video.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.callarel.acehl.base.adapter.BaseFragmentStateAdapter
import com.callarel.acehl.video.fragment.VideoListFragment

class VideoCategoryAdapter(manager: FragmentManager?) : BaseFragmentStateAdapter(manager) {
    private val pageFragments: ArrayList<VideoListFragment> = ArrayList()

    val fragments: ArrayList<VideoListFragment>
        get() = pageFragments
    private val pageTitles: ArrayList<String> = ArrayList()

    override fun getItem(position: Int): Fragment = pageFragments[position]

    override fun getCount(): Int = pageFragments.size

    override fun getPageTitle(position: Int): CharSequence = pageTitles[position]

    override fun getItemPosition(item: Any): Int {
        val position = pageFragments.indexOf(item as VideoListFragment)

        return if (position >= 0) position else POSITION_NONE
    }

    /**
     * Copies both lists into its own, so the caller may discard or null its lists afterwards;
     * pages[i] must match titles[i].
     */
    fun updatePages(pages: List<VideoListFragment>, titles: List<String>) {
        pageFragments.clear()
        pageTitles.clear()
        pageFragments.addAll(pages)
        pageTitles.addAll(titles)
        notifyDataSetChanged()
    }
}
