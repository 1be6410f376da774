/*
 * Feeds a two-tab pager: tab 0 shows InviteInfoFragment and tab 1 InviteFragment. Tab titles are
 * read from string resources through the app-wide context.
 */
package com.callarel.acehl.invite.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.callarel.acehl.R
import com.callarel.acehl.base.AppHolder
import com.callarel.acehl.invite.fragment.InviteFragment
import com.callarel.acehl.invite.fragment.InviteInfoFragment

class InviteFragmentPageAdapter (fm:FragmentManager):FragmentPagerAdapter(fm){
    /**
     * Positions other than 0 and 1 get null; getCount keeps the pager from asking for them.
     */
    override fun getItem(position: Int): Fragment? {
        return when(position){
            0->{
               InviteInfoFragment()
            }
            1->{
               InviteFragment()
            }
            else->{
                null
            }
        }
    }

    /**
     * Titles follow the same position order as getItem, so the two must change together.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0->{
                AppHolder.appContext.getString(R.string.invite_share_invite_friends)
            }
            1->{
                AppHolder.appContext.getString(R.string.invite_input_code)
            }
            else->{
                null
            }
        }
    }

    override fun getCount(): Int = 2
}
