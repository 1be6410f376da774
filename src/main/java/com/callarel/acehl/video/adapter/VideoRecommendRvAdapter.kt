/*
 * Binds recommended-video rows and native ad cards from three ad networks into small-format
 * layouts, using the same type-to-branch scheme as the page adapter but with no footer type. Each
 * item is cast to VideoEntityVM. Video rows load a reduced-size thumbnail and title. Ad rows pass
 * the entity's ad object to the small binders, but only when the matching small AdHelper is
 * present.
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

class VideoRecommendRvAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    private val typeVideo = 1
    private val typeAdmob = 5
    private val typeFacebook = 6
    private val typeMtg = 7

    init {
        addItemType(typeVideo, R.layout.layout_recommend_video_item)
        addItemType(typeAdmob, R.layout.layout_admob_native_small_item)
        addItemType(typeFacebook, R.layout.layout_facebook_native_ad_small)
        addItemType(typeMtg, R.layout.layout_mtg_native_small_item)
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        val entity = item as VideoEntityVM?
        val nativeAd = entity?.ad?.ad

        when(holder?.itemViewType) {
            typeVideo -> {
                val imageView = holder.getView<ImageView>(R.id.thumbnail)

                entity?.entityItem?.let {
                    ImageLoader.loadSmallImage(mContext, it.imgUrl, imageView)
                    holder.setText(R.id.title, it.title)
                    // Registers the row container for child clicks, so taps reach the adapter's
                    // item-child click listener; this happens only when the entity carries an
                    // entityItem.
                    holder.addOnClickListener(R.id.recommend_video_rl)
                }
            }
            typeAdmob -> {
                AdHelper.getAdmobSmallHelper()?.run {
                    AdmobAdBinder.bindSmallView(holder.itemView, nativeAd as UnifiedNativeAd?)
                }
            }
            typeFacebook -> {
                AdHelper.getFacebookSmallHelper()?.run {
                    FacebookAdBinder.bindSmallView(holder.itemView, nativeAd as NativeAd)
                }
            }
            typeMtg -> {
                // bindSmallView resolves against the Mintegral small helper, which run makes the
                // receiver.
                AdHelper.getMintegralSmallHelper()?.run {
                    bindSmallView(holder.itemView, nativeAd as Campaign)
                }
            }
        }
    }
}
