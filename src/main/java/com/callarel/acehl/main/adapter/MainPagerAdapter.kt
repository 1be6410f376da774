package com.callarel.acehl.main.adapter

import android.support.v4.app.Fragment

import com.callarel.acehl.base.adapter.BaseFragmentAdapter

class MainPagerAdapter : BaseFragmentAdapter() {

    private lateinit var pageFragments : ArrayList<Fragment>

    /**
     * getCount and getItem both read pageFragments, so it must be assigned before the pager asks
     * for pages; reading an unassigned lateinit throws.
     */
    override fun getCount(): Int {
        return pageFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return pageFragments[position]
    }

}
