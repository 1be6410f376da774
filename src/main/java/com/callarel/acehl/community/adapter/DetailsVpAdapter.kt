/*
 * Supplies a fixed two-page pager: position 0 builds a comment list for momentId, and any other
 * position builds a text page. A new fragment is created each time the pager asks for one.
 */
package com.callarel.acehl.community.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.callarel.acehl.base.AppHolder
import com.callarel.acehl.community.fragment.comment.CommentListFragment
import com.callarel.acehl.community.fragment.page.TextPageFragment

class DetailsVpAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    var momentId: String? = null
    /**
     * This starts empty, so two title ids must be assigned before the pager asks for titles.
     */
    var titleResIds: Array<Int> = arrayOf()

    override fun getItem(position: Int): Fragment {
        // momentId must be set before page 0 is created, or the !! throws.
        return if(position == 0) CommentListFragment.newInstance(momentId!!) else TextPageFragment.newInstance()
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return AppHolder.appContext.resources.getString(titleResIds[position])
    }
}
