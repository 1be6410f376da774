/*
 * Opens the comment details screen for a tapped row, first storing its index so the fragment's
 * onActivityResult writes the returned comment back to the same row.
 */
package com.callarel.acehl.community.fragment.comment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.community.activity.CommentDetailsActivity

internal class ItemClickListener(private val fragment: CommentListFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        fragment.selectedPosition = position
        CommentDetailsActivity.startForResult(fragment.activity, fragment.comments[position])
    }
}
