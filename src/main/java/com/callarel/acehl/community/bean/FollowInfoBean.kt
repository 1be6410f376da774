/*
 * A followed user as a list item, type 1 by default; the itemType getter is renamed so it doesn't
 * clash with getItemType.
 */
package com.callarel.acehl.community.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FollowInfoBean(val user: User?, @get:JvmName("itemTypeValue") val itemType: Int = 1) : MultiItemEntity {
    override fun getItemType() = itemType

    class User(val uid: Int?, val icon: String?, val name: String?, val fansCount: Int?, val sign: String?)
}
