/*
 * Binds each share option to a tile showing its name and icon, sizing every tile to a quarter of
 * the screen width.
 */
package com.callarel.acehl.invite.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.invite.bean.ShareItemBean
import com.callarel.acehl.util.ScreenUtils

class ShareItemRvAdapter(data:List<ShareItemBean>):BaseQuickAdapter<ShareItemBean,BaseViewHolder>(R.layout.rv_share_item,data) {
    override fun convert(helper: BaseViewHolder?, shareItem: ShareItemBean?) {
        shareItem?.let {
            if (helper == null) return@let
            helper.itemView.apply {
                val params = layoutParams
                // Integer division by four fits four tiles across, e.g. 270 pixels each on a
                // 1080-pixel-wide screen.
                params.width = ScreenUtils.getScreenWidth() / 4
                layoutParams = params
            }
            helper.setText(R.id.mItemName,shareItem.itemName)
            // itemImage holds a drawable resource id as decimal text; null sets a null drawable,
            // and non-numeric text makes toInt throw.
            helper.setImageDrawable(R.id.mItemIv,
                shareItem.itemImage?.toInt()?.let { ContextCompat.getDrawable(mContext, it) })
        }
    }
}
