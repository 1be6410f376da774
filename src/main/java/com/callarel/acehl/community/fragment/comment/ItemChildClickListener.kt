/*
 * Handles taps on the delete icon and the like controls inside a comment row of
 * CommentListFragment. Every tap first records the row index in the fragment. Delete opens a
 * confirm dialog, and the deletion runs in the fragment's dismiss listener. A like tap sends a
 * like or unlike request. If the user is logged in, it then flips the row's isLike and likeCount
 * and updates the visible views directly, without rebinding the row.
 */
package com.callarel.acehl.community.fragment.comment

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.R
import com.callarel.acehl.community.common.CommunityHelper
import com.callarel.acehl.widget.ConfirmDialog
import kotlinx.android.synthetic.main.base_refresh_recycler_loadmore_layout.*

internal class ItemChildClickListener(private val fragment: CommentListFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Set before the branch so DeleteDismissListener later acts on this row.
        fragment.selectedPosition = position
        when (view.id) {
            R.id.img_delete -> {
                val dialog = ConfirmDialog(fragment.context!!)
                dialog.setContent(fragment.resources.getString(R.string.common_is_delete))
                dialog.setCancelText(fragment.resources.getString(R.string.common_cancel))
                // The deletion runs when the dialog is dismissed, so no confirm handler is set
                // here.
                dialog.setDialogDismissListener(fragment.DeleteDismissListener())
                dialog.show()
            }

            R.id.tv_like_count, R.id.img_like -> {
                val imgLike = adapter.getViewByPosition(fragment.recyclerview, position, R.id.img_like) as ImageView
                val tvLikeCount = adapter.getViewByPosition(fragment.recyclerview, position, R.id.tv_like_count) as TextView

                // Without a network nothing is sent and the row is unchanged.
                if (!CommunityHelper.checkNetworkAvailable()) return

                if (fragment.comments[position].isLike) {
                    // The presenter gets 0 to unlike and 1 to like.
                    fragment.commentPresenter?.likeComment(0, fragment.comments[position].id!!)

                    // The request goes out before this check, so a logged-out user's row stays as
                    // it was.
                    if (!CommunityHelper.isLoggedIn()) return

                    fragment.comments[position].isLike = false
                    // For example, a count of 5 becomes 4, is shown through formatCount, and the
                    // text turns grey.
                    fragment.comments[position].likeCount -= 1
                    tvLikeCount.text = CommunityHelper.formatCount(fragment.comments[position].likeCount)
                    tvLikeCount.setTextColor(fragment.resources.getColor(R.color.color_424242))
                    imgLike.setImageResource(CommunityHelper.getLikeIcon(fragment.comments[position].isLike))
                } else if (!fragment.comments[position].isLike) {
                    fragment.commentPresenter?.likeComment(1, fragment.comments[position].id!!)

                    if (!CommunityHelper.isLoggedIn()) return

                    val lottieAnimLike = adapter.getViewByPosition(fragment.recyclerview, position, R.id.lottie_like_anim) as LottieAnimationView
                    imgLike.visibility = View.INVISIBLE
                    tvLikeCount.visibility = View.INVISIBLE
                    lottieAnimLike.visibility = View.VISIBLE
                    lottieAnimLike.playAnimation()
                    // When the animation reaches its end, the icon and count reappear and the
                    // animation view is hidden again.
                    lottieAnimLike.addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            if (animation.animatedFraction == 1.0f) {
                                imgLike.visibility = View.VISIBLE
                                tvLikeCount.visibility = View.VISIBLE
                                lottieAnimLike.visibility = View.INVISIBLE
                            }
                        }
                    })

                    fragment.comments[position].isLike = true
                    // For example, 4 becomes 5, and the text takes the main color.
                    fragment.comments[position].likeCount += 1
                    tvLikeCount.text = CommunityHelper.formatCount(fragment.comments[position].likeCount)
                    tvLikeCount.setTextColor(fragment.resources.getColor(R.color.mainColor))
                    imgLike.setImageResource(CommunityHelper.getLikeIcon(fragment.comments[position].isLike))
                }
            }
        }
    }
}
