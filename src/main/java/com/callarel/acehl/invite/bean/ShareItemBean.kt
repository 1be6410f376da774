/*
 * Pairs an optional share item name with an optional integer image.
 */
package com.callarel.acehl.invite.bean

data class ShareItemBean(var itemName: String? = null, var itemImage: Int? = null)
