/*
 * Binds a feed of moments to rows whose layout is picked by each moment's item type. Every row
 * first gets its shared parts: author avatar and name, formatted like and share counts, and a like
 * icon and colour chosen from isLike. It also registers click ids for the drop-down, comment, like
 * and share controls. convert then branches on the view type to fill a video player, a plain text
 * body or a nine-grid of photos.
 */
package com.callarel.acehl.community.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.community.bean.CommunityPageDataBean
import com.callarel.acehl.community.common.CommunityHelper
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.widget.VideoView
import com.callarel.acehl.widget.ninegrid.NineGridImageInfo
import com.callarel.acehl.widget.ninegrid.NineGridView
import com.callarel.acehl.widget.ninegrid.preview.NineGridPreviewAdapter

class CommunityPageRvAdapter(list: List<CommunityPageDataBean.Moment>?) :
    BaseMultiItemQuickAdapter<CommunityPageDataBean.Moment, BaseViewHolder>(list) {

    init {
        // 1视频 2动态 3图文
        addItemType(1, R.layout.layout_community_video_item)
        addItemType(2, R.layout.layout_community_text_item)
        addItemType(3, R.layout.layout_community_photo_item)
    }

    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder?, item: CommunityPageDataBean.Moment?) {
        val ivUserIcon = helper?.getView<ImageView>(R.id.img_user_icon)
        // The avatar URL, author, likeCount and shareCount must be non-null for every item, or the
        // !! operators throw.
        ImageLoader.loadImageWithPlaceholder(mContext, item?.authorUser?.icon!!, R.drawable.ic_default_icon, ivUserIcon!!)
        helper!!.setText(R.id.tv_user_name, item.authorUser!!.name)
        helper.setText(
            R.id.tv_like,
            CommunityHelper.formatCount(item.likeCount!!)
        )
        helper.setText(
            R.id.tv_share,
            CommunityHelper.formatCount(item.shareCount!!)
        )
        val imgCommentLikeIcon = helper.getView<ImageView>(R.id.img_comment_like)
        imgCommentLikeIcon.setImageResource(
            CommunityHelper.getLikeIcon(item.isLike)
        )
        helper.setTextColor(
            R.id.tv_like,
            mContext.resources.getColor(
                CommunityHelper.getLikeColor(item.isLike)
            )
        )
        val lottieLikeAnim = helper.getView<LottieAnimationView>(R.id.lottie_like_anim)
        // Holders are reused, so a like animation still running from the previously bound moment
        // is stopped before this one is shown.
        lottieLikeAnim.cancelAnimation()
        // Taps on these views reach the host through the adapter's child-click listener.
        helper.addOnClickListener(R.id.img_drop_down, R.id.ll_community_comment, R.id.ll_community_comment_like, R.id.img_share)

        when (helper.itemViewType) {
            // For video rows, a null or empty title hides the title view; otherwise the view is
            // shown and filled.
            1 -> {
                //~ 视频渲染
                if (!TextUtils.isEmpty(item.title)) {
                    helper.setGone(R.id.tv_title, true)
                    helper.setText(R.id.tv_title, item.title)
                } else {
                    helper.setGone(R.id.tv_title, false)
                }
                val videoView = helper.getView(R.id.videoView) as VideoView
                val params: ViewGroup.LayoutParams = videoView.layoutParams
                // The player height is recomputed on every bind from the moment's width and
                // height, which must be non-null, so a reused view does not keep the previous
                // video's height.
                params.height =
                    CommunityHelper.calcItemWidth(item.width!!, item.height!!)
                videoView.layoutParams = params
                videoView.setUp(item.url, "")

                if (!TextUtils.isEmpty(item.preview)) {
                    ImageLoader.loadImage(
                        mContext,
                        item.preview!!, videoView.thumbImageView
                    )
                }
            }
            // Text rows fill only the content body and leave the title untouched.
            2 -> {
                //~ 纯文本
                helper.setText(R.id.tv_content, item.content)

            }
            3 -> {
                // ~ 图片
                if (!TextUtils.isEmpty(item.title)) {
                    helper.setGone(R.id.tv_title, true)
                    helper.setText(R.id.tv_title, item.title)
                } else {
                    helper.setGone(R.id.tv_title, false)
                }

                val nineGridView = helper.getView<NineGridView>(R.id.nine_grid_view)
                // Each photo becomes one grid entry with its thumbnail URL, original URL and pixel
                // size. photos must be non-null, and every photo needs a width and a height.
                val nineGridDatas: MutableList<NineGridImageInfo> = ArrayList()
                for (pictureEntity: CommunityPageDataBean.Photo in item.photos!!) {
                    val nineGrid = NineGridImageInfo()
                    nineGrid.thumbnailUrl = pictureEntity.thumbUrl
                    nineGrid.originalImageUrl = pictureEntity.originUrl
                    nineGrid.imageViewWidth = pictureEntity.width!!
                    nineGrid.imageViewHeight = pictureEntity.height!!
                    nineGridDatas.add(nineGrid)
                }
                // A lone photo gets a width from CommunityHelper.adjustWidth and a ratio of width
                // over height; for example, 1200x800 gives 1.5. With several photos, neither
                // setter is called.
                if (item.photos!!.size == 1) {
                    val ra: Float =
                        item.photos!![0].width!!.toFloat() * 1.0f / item.photos!![0].height!!.toFloat()
                    nineGridView.setSingleImageWidth(CommunityHelper.adjustWidth(item.photos!![0].width!!))
                    nineGridView.setSingleImageRatio(ra)
                }
                // A new preview adapter is built on every bind, so the grid shows only this
                // moment's photos.
                nineGridView.setAdapter(
                    NineGridPreviewAdapter(
                        mContext,
                        nineGridDatas
                    )
                )
            }
        }
    }
}
