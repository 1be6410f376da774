/*
 * Pager adapter whose pages are whatever callers put into mPageFragments. The state variant can
 * destroy off-screen fragments while keeping their saved state.
 */
package com.callarel.acehl.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

open class BaseFragmentStateAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

    val mPageFragments: ArrayList<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return mPageFragments[position]
    }

    override fun getCount(): Int {
        return mPageFragments.size
    }

}
