/*
 * Binds a recommended-news list whose NewsRecommendVM rows are either a recommended article or a
 * small native ad from AdMob, Facebook or Mintegral. With no getItemViewType override here, the
 * type comes from the base class and selects a layout registered in init; convert then fills the
 * article's cover and text or passes the ad object to the network's small binder.
 */
package com.callarel.acehl.news.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.mintegral.msdk.out.Campaign
import com.callarel.acehl.R
import com.callarel.acehl.ad.nativead.mintegral.AdmobAdBinder
import com.callarel.acehl.ad.nativead.mintegral.FacebookAdBinder
import com.callarel.acehl.ad.nativead.render.helper.AdHelper
import com.callarel.acehl.news.viewModel.NewsRecommendVM
import com.callarel.acehl.util.ImageLoader

class NewsRecommendRvAdapter(
    data: MutableList<NewsRecommendVM>
) : BaseMultiItemQuickAdapter<NewsRecommendVM, BaseViewHolder>(data) {

    /**
     * Ad codes reuse 5, 6 and 7 from the news feed adapter but map to small layouts here.
     */
    private val typeRecommendItem : Int = 1

    private val typeAdmobSmall = 5
    private val typeFacebookSmall = 6
    private val typeMtgSmall = 7

    init {
        addItemType(typeRecommendItem, R.layout.layout_news_recommend_item)
        addItemType(typeAdmobSmall, R.layout.layout_admob_native_small_item)
        addItemType(typeFacebookSmall, R.layout.layout_facebook_native_ad_small)
        addItemType(typeMtgSmall, R.layout.layout_mtg_native_small_item)
    }

    public override fun convert(helper: BaseViewHolder?, item: NewsRecommendVM?) {
        val itemVM = item
        if (helper == null) return
        val type = helper?.itemViewType
        if (type != null && type == typeRecommendItem) {
            val day1TopImage : ImageView = helper.getView(R.id.mRecommendNewsImage)
            item?.let {
                val entity = it.entityItem
                entity?.let {
                    // Every cover is loaded into the same single ImageView in turn; an empty list
                    // loads nothing, and a null entity sets neither image nor text.
                    for (cover in it.images) {
                        ImageLoader.loadImage(mContext, cover.url, day1TopImage)
                    }
                    helper.setText(R.id.mRecommendNewsTitle, it.title)
                    helper.setText(R.id.mRecommendNewsSubTitle, it.subTitle)
                }
            }
        } else if (type != null && type == typeAdmobSmall) {
            // Ads bind only when AdHelper returns a small helper for that network; Mintegral binds
            // through that helper, the others through static binders.
            AdHelper.getAdmobSmallHelper()?.let {
                AdmobAdBinder.bindSmallView(helper.itemView, itemVM?.ad?.ad as UnifiedNativeAd?)
            }
        } else if (type != null && type == typeFacebookSmall) {
            AdHelper.getFacebookSmallHelper()?.let {
                FacebookAdBinder.bindSmallView(helper.itemView, itemVM?.ad?.ad as NativeAd)
            }
        } else if (type != null && type == typeMtgSmall) {
            AdHelper.getMintegralSmallHelper()?.let {
                it.bindSmallView(helper.itemView, itemVM?.ad?.ad as Campaign)
            }
        }
    }

}
