/*
 * Supplies a ViewPager with two pages, a NewsSavedFragment at position 0 and a VideoSavedFragment
 * at position 1; any other position also falls back to a VideoSavedFragment.
 */
package com.callarel.acehl.user.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.callarel.acehl.user.fragment.NewsSavedFragment
import com.callarel.acehl.user.fragment.VideoSavedFragment

class CollectionPageAdapter(manager: FragmentManager)
    : FragmentPagerAdapter(manager) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> NewsSavedFragment()
            1 -> VideoSavedFragment()
            else -> VideoSavedFragment()
        }
    }
}
