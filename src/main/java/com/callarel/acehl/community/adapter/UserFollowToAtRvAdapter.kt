/*
 * Lists followed users with avatar, name, fan count and signature, plus a no-more-data row. Each
 * bean's item type picks which of the two registered layouts it gets.
 */
package com.callarel.acehl.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.community.bean.FollowInfoBean
import com.callarel.acehl.util.ImageLoader

class UserFollowToAtRvAdapter(data: MutableList<FollowInfoBean>) :
    BaseMultiItemQuickAdapter<FollowInfoBean, BaseViewHolder>(data) {
    /**
     * A bean's item type must equal one of these two values for its row to have a layout.
     */
    private val NO_MORE_DATA_TYPE = 0
    private val USER_ITEM_TYPE = 1

    init {
        addItemType(USER_ITEM_TYPE, R.layout.layout_community_details_user_follow_list_item)
        addItemType(NO_MORE_DATA_TYPE, R.layout.layout_no_more_data)
    }

    override fun convert(helper: BaseViewHolder?, item: FollowInfoBean?) {
        when (helper?.itemViewType) {
            USER_ITEM_TYPE -> {
                val imgUserIcon = helper.getView<ImageView>(R.id.img_user_icon)
                // A user row needs a non-null user with an icon, or the !! throws.
                ImageLoader.loadImageWithPlaceholder(mContext, item?.user?.icon!!, R.drawable.ic_default_icon, imgUserIcon!!)
                helper.setText(R.id.tv_user_name, item.user!!.name)
                // The count and the suffix string are joined with nothing between them; for
                // example, 12 becomes "12" followed directly by the resource text.
                helper.setText(R.id.tv_user_fans_num, item.user!!.fansCount.toString()+mContext.resources.getString(R.string.community_user_follow_fans))
                helper.setText(R.id.tv_user_sign, item.user!!.sign)
            }
            NO_MORE_DATA_TYPE -> {
                // 没有分页
            }
        }

    }
}
