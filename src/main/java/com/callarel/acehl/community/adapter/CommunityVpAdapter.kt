/*
 * Serves a caller-supplied list of fragments as pager pages, with titles read from string resource
 * ids. Both fields are set after construction, and the pager has zero pages while fragments is
 * null.
 */
package com.callarel.acehl.community.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.callarel.acehl.base.AppHolder

class CommunityVpAdapter(private val fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    var fragments: ArrayList<Fragment>? = null
    var titleResIds: Array<Int>? = null

    override fun getItem(position: Int): Fragment? {
        return fragments?.get(position) ?: return null
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        // titleResIds needs an entry for every fragment position; a null array gives an empty
        // title.
        return titleResIds?.let { AppHolder.appContext.resources.getString(it[position]) } ?: return ""
    }
}
