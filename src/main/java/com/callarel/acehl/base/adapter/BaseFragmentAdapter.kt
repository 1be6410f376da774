/*
 * Feeds a ViewPager from a fixed list of fragments. FragmentPagerAdapter keeps each page fragment
 * it creates in the FragmentManager, and the page count follows the list size.
 */
package com.callarel.acehl.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages come from mPageFragments in list order, added through fm.
 */
open class BaseFragmentAdapter protected constructor(fm: FragmentManager, private val mPageFragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mPageFragments[position]
    }

    override fun getCount(): Int {
        return mPageFragments.size
    }

}
