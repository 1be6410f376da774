/*
 * Binds a mixed list of comment rows and a no-more-data footer for a quick-adapter RecyclerView.
 * Item types 1, 2 and 3 share one comment layout and differ only in the media block: type 3 fills
 * a nine-grid image view from the comment's images, and type 2 hides both the video and grid
 * views. Every comment row then loads the avatar, name and time, and shows either like or delete
 * controls depending on whether the author is the stored user. It also registers child clicks and
 * renders the text with tappable @mentions built from the comment's mention map.
 */
package com.callarel.acehl.community.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.community.common.CommunityHelper
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.widget.ninegrid.NineGridImageInfo
import com.callarel.acehl.widget.ninegrid.NineGridView
import com.callarel.acehl.widget.ninegrid.preview.NineGridPreviewAdapter
import java.util.regex.Pattern

/**
 * Items are typed Any, but convert casts each one to CommentListBean.Comment.
 */
class CommentListRvAdapter(dataBean: List<Any>) :
    BaseMultiItemQuickAdapter<Any, BaseViewHolder>(dataBean) {

    /**
     * The numbers are the multi-item types reported by each item; 0 is the footer, which has its
     * own layout.
     */
    init {
        addItemType(1, R.layout.layout_comment_item)
        addItemType(2, R.layout.layout_comment_item)
        addItemType(3, R.layout.layout_comment_item)
        addItemType(0, R.layout.layout_no_more_data)
    }

    override fun convert(helper: BaseViewHolder?, any: Any?) {
        // Because the cast runs before the type switch, every item, the footer included, must be a
        // Comment or null.
        val listBean = any as CommentListBean.Comment?
        when (helper?.itemViewType) {
            1 -> {
                val videoView: View? = helper.getView(R.id.comment_videoView)
            }
            2 -> {
                // The three comment types share one layout and its recycled views, so type 2
                // explicitly collapses both media views.
                helper.setGone(R.id.comment_videoView, false)
                helper.setGone(R.id.comment_nine_grid_view, false)
            }
            3 -> {
                // 九宫格
                val nineGirdView = helper.getView<NineGridView>(R.id.comment_nine_grid_view)
                nineGirdView.visibility = View.VISIBLE
                val imageList = ArrayList<NineGridImageInfo>()
                // The !! throws when the image list is missing, so type 3 items must carry images.
                for (photo in listBean?.contentData?.img!!) {
                    val nineGridImageInfo = NineGridImageInfo()
                    nineGridImageInfo.thumbnailUrl = photo.thumbUrl
                    nineGridImageInfo.originalImageUrl = photo.originUrl
                    nineGridImageInfo.imageViewWidth = photo.width
                    nineGridImageInfo.imageViewHeight = photo.height
                    imageList.add(nineGridImageInfo)
                }
                // A lone image is sized by its own aspect: width 300 and height 600 give a ratio
                // of 0.5, and its width is passed through CommunityHelper.adjustWidth.
                if (listBean.contentData.img.size == 1) {
                    val ratio = listBean.contentData.img[0].width * 1.0f / (listBean.contentData.img[0].height)
                    val adjustWidth = CommunityHelper.adjustWidth(listBean.contentData.img[0].width)
                    nineGirdView.setSingleImageWidth(adjustWidth)
                    nineGirdView.setSingleImageRatio(ratio)
                }
                nineGirdView.adapter = NineGridPreviewAdapter(mContext, imageList)
            }
            // The footer layout has none of the views bound below, so binding stops here.
            0 -> return
        }
        val iconImageView: ImageView? = helper?.getView(R.id.img_user_icon)
        // The user and icon are asserted non-null, so every comment row must have both.
        ImageLoader.loadImageWithPlaceholder(mContext, listBean?.user?.icon!!, R.drawable.ic_default_icon, iconImageView!!)
        helper.setText(R.id.tv_user_name, listBean.user.name)
        helper.setText(R.id.tv_user_publish_time, listBean.publishTime)
        // Compares the author against the uid saved in SpUtils under sp_key_uid; a match hides the
        // like controls and shows delete. Otherwise delete is hidden and the icon, count and
        // colour come from isLike and likeCount.
        if (listBean.user.uid == SpUtils.getDefault().getInt("sp_key_uid")) {
            // 是自己的评论
            helper.setGone(R.id.img_like, false)
            helper.setGone(R.id.tv_like_count, false)
            helper.setVisible(R.id.img_delete, true)
        } else {
            helper.setVisible(R.id.img_like, true)
            helper.setVisible(R.id.tv_like_count, true)
            helper.setGone(R.id.img_delete, false)
            helper.setImageResource(R.id.img_like, CommunityHelper.getLikeIcon(listBean.isLike))
            helper.setText(R.id.tv_like_count, CommunityHelper.formatCountOrZero(listBean.likeCount))
            helper.setTextColor(
                R.id.tv_like_count,
                mContext.resources.getColor(CommunityHelper.getLikeColor(listBean.isLike))
            )
        }
        // Taps on these child views go to the adapter's child-click listener together with the row
        // position, rather than to the item click listener.
        helper.addOnClickListener(
            R.id.img_user_icon,
            R.id.tv_user_name,
            R.id.tv_user_publish_time,
            R.id.img_delete,
            R.id.img_like,
            R.id.tv_like_count
        )
        if (!TextUtils.isEmpty(listBean.contentData?.text)) {
            // 这里要操作评论内容 也就是 at 你了
            helper.setGone(R.id.tv_content, true)
            val contentTv = helper.getView<TextView>(R.id.tv_content)
            val spannableAtUser = SpannableString(listBean.contentData?.text)
            if (!(listBean.atMap.isNullOrEmpty())) {
                addAtMentionSpans(listBean, spannableAtUser)
                // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so
                // it is set only when spans were added.
                contentTv.movementMethod = LinkMovementMethod.getInstance()
            }
            contentTv.text = spannableAtUser
        } else {
            // 没有评论文本
            helper.setGone(R.id.tv_content, false)
        }

    }

    // 给内容中每个 "@key;" 加上可点击的高亮
    private fun addAtMentionSpans(listBean: CommentListBean.Comment?, spannableAtUser: SpannableString) {
        // Each key gets its own pattern, and every occurrence of it in the text gets a separate
        // span.
        for (key: String in listBean?.atMap!!.keys) {
            // Matches "@key;", the key taken literally. In "hi @tom; ok" with key tom, the span
            // covers 3 to 8.
            val pattern = Pattern.compile("@" + Pattern.quote(key) + ";")
            val matcher = pattern.matcher(spannableAtUser)
            while (matcher.find()) {
                spannableAtUser.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The uid is looked up at tap time from the map captured with this
                            // comment.
                            val mentionUid = listBean.atMap[key]
                            Toaster.showNormalToast("个人主页uid : $mentionUid")
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // super applies the default link styling, such as the underline,
                            // before the colour is overridden.
                            super.updateDrawState(ds)
                            ds.color = mContext.resources.getColor(R.color.gnt_blue)
                        }
                    },
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

}
