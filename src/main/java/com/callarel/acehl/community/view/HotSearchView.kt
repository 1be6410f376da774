/*
 * What the hot search screen receives: the terms, and the end of loading.
 */
package com.callarel.acehl.community.view

interface HotSearchView {
    fun showHotList(hotlist: MutableList<String>)
    fun hideLoading()
}
