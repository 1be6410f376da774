/*
 * Routes clicks on a community row's child views by view id, always using the row position from
 * the adapter. The drop-down opens the popup menu and the comment area opens the moment's details.
 * Share opens a share dialog with the moment's shareUrl, and the like area toggles the like
 * through the fragment's companion object.
 */
package com.callarel.acehl.community.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.R
import com.callarel.acehl.community.activity.MomentDetailsActivity
import com.callarel.acehl.community.bean.CommunityPageDataBean
import com.callarel.acehl.invite.dialog.ShareDialog2

class ItemChildClickListener(private val fragment : CommunityPageFragment): BaseQuickAdapter.OnItemChildClickListener{
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.img_drop_down -> CommunityPageFragment.showMoreMenu(fragment,view, position)
            R.id.ll_community_comment -> MomentDetailsActivity.launch(fragment.requireActivity(), adapter!!.getItem(position) as CommunityPageDataBean.Moment)
            R.id.img_share -> {
                val shareUrl =
                    (adapter!!.getItem(position) as CommunityPageDataBean.Moment).shareUrl
                // No dialog is shown when the moment has no shareUrl.
                shareUrl?.let { ShareDialog2(fragment.requireActivity(), it, 2)
                    .show()
                }
            }

            // The like button.
            R.id.ll_community_comment_like -> CommunityPageFragment.toggleLike(
                fragment,
                adapter,
                position
            )

        }
    }
}
