/*
 * Binds announcement rows by itemType: a type 1 row shows its title, its time and a red point
 * while unread, and a type 2 row shows the no-more-data text.
 */
package com.callarel.acehl.user.adapter

import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.user.response.NoticeInfo
import com.callarel.acehl.util.SpUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The announcements: 1 a row with its unread mark, 2 the no-more-data footer.
 */
class NoticeRvAdapter(data: List<NoticeInfo>) : BaseMultiItemQuickAdapter<NoticeInfo, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.layout_notice_item)
        addItemType(2, R.layout.layout_no_more_data)
    }

    override fun convert(holder: BaseViewHolder?, item: NoticeInfo?) {
        when (holder?.itemViewType) {
            1 -> {
                // The read state is a boolean kept under the notice id in the default prefs; a
                // missing key counts as unread, so the red point shows.
                val isRead = SpUtils.getDefault().getBoolean(item?.noticeId, false) == true
                holder.getView<View>(R.id.mRedPointIv).visibility = if (isRead) View.GONE else View.VISIBLE
                holder.setText(R.id.mNoticeTitle, item?.title)
                holder.setText(R.id.mNoticeTimeTv, item?.time)
            }
            2 -> holder.setText(R.id.tv_no_more_data, mContext.resources.getString(R.string.common_no_more_data))
        }
    }
}
