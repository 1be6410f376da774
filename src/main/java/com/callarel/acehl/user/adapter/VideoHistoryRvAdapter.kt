/*
 * Binds video history rows by itemType: a type 1 row shows the title and a large thumbnail in the
 * news video layout, and a type 2 row shows the no-more-data text.
 */
package com.callarel.acehl.user.adapter

import android.widget.ImageView
import com.callarel.acehl.R
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.video.response.VideoEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Saved or watched videos: 1 a video row, 2 the no-more-data footer.
 */
class VideoHistoryRvAdapter(data: List<VideoEntity>) : BaseMultiItemQuickAdapter<VideoEntity, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.layout_news_video_item)
        addItemType(2, R.layout.layout_no_more_data)
    }

    override fun convert(holder: BaseViewHolder?, item: VideoEntity?) {
        when (holder?.itemViewType) {
            1 -> {
                holder.setText(R.id.title, item?.title)
                // A null image URL reaches the loader as an empty string rather than null.
                ImageLoader.loadBigImage(mContext, item?.imgUrl ?: "", holder.getView<ImageView>(R.id.video_thumbnail))
            }
            2 -> holder.setText(R.id.tv_no_more_data, mContext.resources.getString(R.string.common_no_more_data))
        }
    }
}
