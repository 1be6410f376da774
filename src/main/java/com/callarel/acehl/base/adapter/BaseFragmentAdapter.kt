package com.callarel.acehl.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages come from mPageFragments in list order. Calling getItem or getCount before it is assigned
 * throws.
 */
open class BaseFragmentAdapter protected constructor() : FragmentPagerAdapter(null) {

    private lateinit var mPageFragments: ArrayList<Fragment>

    override fun getItem(position: Int): Fragment {
        return mPageFragments[position]
    }

    override fun getCount(): Int {
        return mPageFragments.size
    }

}
