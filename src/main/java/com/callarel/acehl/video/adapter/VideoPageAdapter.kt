/*
 * Binds a mixed list of video rows, a no-more-data footer and native ad cards from three ad
 * networks into large-format layouts. Each item is cast to VideoEntityVM, and its view type picks
 * one branch of convert. That branch fills a thumbnail and title, sets the footer text, or passes
 * the entity's ad object to a network-specific binder. An ad card is bound only when the matching
 * AdHelper getter returns a helper; otherwise its inflated layout stays unfilled.
 */
package com.callarel.acehl.video.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.mintegral.msdk.out.Campaign
import com.callarel.acehl.R
import com.callarel.acehl.ad.nativead.render.helper.AdHelper
import com.callarel.acehl.ad.nativead.mintegral.AdmobAdBinder
import com.callarel.acehl.ad.nativead.mintegral.FacebookAdBinder
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.video.viewmodel.VideoEntityVM

class VideoPageAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * These values must match the itemType each entity reports, because both the layout chosen in
     * init and the branch taken in convert depend on them.
     */
    private val typeVideo = 1
    private val typeNoMore = 2
    private val typeAdmob = 5
    private val typeFacebook = 6
    private val typeMtg = 7

    init {
        addItemType(typeVideo, R.layout.layout_news_video_item)
        addItemType(typeNoMore, R.layout.layout_no_more_data)
        addItemType(typeAdmob, R.layout.layout_admob_native_big_item)
        addItemType(typeFacebook, R.layout.layout_facebook_native_big_item)
        addItemType(typeMtg, R.layout.layout_mtg_native_big_item)
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        val entity = item as VideoEntityVM?
        val nativeAd = entity?.ad?.ad

        when(holder?.itemViewType) {
            typeVideo -> {
                val imageView = holder.getView<ImageView>(R.id.video_thumbnail)

                entity?.entityItem?.let {
                    ImageLoader.loadImage(mContext, it.imgUrl, imageView)
                    holder.setText(R.id.title, it.title)
                }
            }
            typeNoMore -> {
                holder.setText(R.id.tv_no_more_data, mContext.resources.getString(R.string.common_no_more_data))
            }
            typeAdmob -> {
                AdHelper.getAdmobBigHelper()?.run {
                    AdmobAdBinder.bindView(holder.itemView, nativeAd as UnifiedNativeAd?)
                }
            }
            typeFacebook -> {
                AdHelper.getFacebookBigHelper()?.run {
                    FacebookAdBinder.bindView(holder.itemView, nativeAd as NativeAd)
                }
            }
            typeMtg -> {
                // Inside run the helper is the receiver, so bindView resolves against it. The two
                // branches above use their helper only as a presence check and call the binder
                // objects directly.
                AdHelper.getMintegralBigHelper()?.run {
                    bindView(holder.itemView, nativeAd as Campaign)
                }
            }
        }
    }
}
