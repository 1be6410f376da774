/*
 * Supplies a two-page pager: page 0 is an ApprenticeFragment and every other position an
 * UnqualifiedFragment.
 */
package com.callarel.acehl.invite.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.callarel.acehl.invite.fragment.ApprenticeFragment
import com.callarel.acehl.invite.fragment.UnqualifiedFragment

class ApprenticePageAdapter (fm:FragmentManager):FragmentPagerAdapter(fm){
    override fun getItem(position: Int): Fragment {
        return when(position){
            0->{
               ApprenticeFragment()
            }
            else->{
               UnqualifiedFragment()
            }
        }
    }

    /**
     * Fixes the pager at two pages, so getItem is only asked for 0 and 1.
     */
    override fun getCount(): Int = 2
}
