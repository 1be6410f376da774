package com.callarel.acehl.main.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.callarel.acehl.base.adapter.BaseFragmentAdapter

class MainPagerAdapter(fm: FragmentManager, private val pageFragments : ArrayList<Fragment>) : BaseFragmentAdapter(fm, pageFragments) {

    /**
     * getCount and getItem both read pageFragments, the pages it was given.
     */
    override fun getCount(): Int {
        return pageFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return pageFragments[position]
    }

}
