/*
 * Shows thumbnails of picked media in a horizontal strip, preferring each item's compressed file
 * over its original path. Each row's close button is reported through the adapter's child-click
 * listener.
 */
package com.callarel.acehl.community.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.callarel.acehl.R
import com.callarel.acehl.util.ImageLoader

class SelectedResHorizontalRvAdapter(resourceList: MutableList<LocalMedia>) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.layout_resource_selected_item, resourceList) {
    override fun convert(helper: BaseViewHolder?, item: LocalMedia?) {
        val imgSelectedItem = helper?.getView<ImageView>(R.id.img_selected_item)
        // When compressPath is null or empty, the original path is loaded instead.
        if (!TextUtils.isEmpty(item!!.compressPath)) {
            ImageLoader.loadImage(mContext, item.compressPath, imgSelectedItem!!)
        } else {
            ImageLoader.loadImage(mContext, item.path, imgSelectedItem!!)
        }
        helper?.addOnClickListener(R.id.img_res_selected_close)
    }
}
