/*
 * Binds a mixed news feed in a RecyclerView, where each NewsBeanEntityVM row becomes an article
 * laid out by its image count, a native ad from AdMob, Facebook or Mintegral, or an end-of-list
 * footer. getItemViewType derives the type from the article's images and stores it in vmType; the
 * base adapter inflates the layout that init registered for that type, and convert fills it.
 * Article titles are colored by a per-newsId flag read through SpUtils, so read and unread items
 * look different.
 */
package com.callarel.acehl.news.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.mintegral.msdk.out.Campaign
import com.callarel.acehl.R
import com.callarel.acehl.ad.nativead.mintegral.AdmobAdBinder
import com.callarel.acehl.ad.nativead.mintegral.FacebookAdBinder
import com.callarel.acehl.ad.nativead.render.helper.AdHelper
import com.callarel.acehl.news.viewModel.NewsBeanEntityVM
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.util.SpUtils

class NewsPageRvAdapter(
    data: MutableList<NewsBeanEntityVM>
) : BaseMultiItemQuickAdapter<NewsBeanEntityVM, BaseViewHolder>(data) {

    /**
     * View-type codes, each mapped to a layout in init. getItemViewType derives only 1, 2, 3 and 8
     * from image counts; 4 to 7 reach convert through the row's own itemType or the base class
     * fallback.
     */
    private val typeBigImage = 1
    private val typeSmallImage = 2
    private val typeMultiImages = 3
    private val typeNoMoreData = 4
    private val typeAdmobNativeBig = 5
    private val typeFacebookNativeBig = 6
    private val typeMtgNativeBig = 7
    private val typeNoImage = 8

    init {
        addItemType(typeBigImage, R.layout.layout_news_item_big_image)
        addItemType(typeSmallImage, R.layout.layout_news_item_small_image)
        addItemType(typeMultiImages, R.layout.layout_news_item_multi_images)
        addItemType(typeNoMoreData, R.layout.layout_no_more_data)
        addItemType(typeAdmobNativeBig, R.layout.layout_admob_native_big_item)
        addItemType(typeFacebookNativeBig, R.layout.layout_facebook_native_big_item)
        addItemType(typeMtgNativeBig, R.layout.layout_mtg_native_big_item)
        addItemType(typeNoImage, R.layout.layout_news_item_no_image)
    }

    /**
     * Branches on the holder's view type rather than on the item, so each branch may only use view
     * ids present in the layout registered for that type. A null holder binds nothing, and a null
     * item leaves article views unfilled.
     */
    public override fun convert(helper: BaseViewHolder?, item: NewsBeanEntityVM?) {
        val itemVM = item
        if (helper == null) return
        val type = helper?.itemViewType
        if (type != null && type == typeBigImage) {
            val mIvPhoto : ImageView = helper.getView(R.id.mBigNewsIv)
            item?.let {
                // Null images hide the photo; a single image shows it and loads only an hdpi
                // entry, which getItemViewType guarantees for this type.
                val images = it.entityItem?.images
                if (images != null) {
                    if (images.size == 1) {
                        mIvPhoto.visibility = View.VISIBLE
                        for (entity in images) {
                            if (entity.hdpi) {
                                ImageLoader.loadBigImage(mContext, entity.url, mIvPhoto)
                            }
                        }
                    }
                } else {
                    mIvPhoto.visibility = View.GONE
                }
                helper.setText(R.id.mNewsTitle, it.entityItem?.title)
                helper.setText(R.id.mBigNewsSubTitle, it.entityItem?.subTitle)
                // Tinting needs a non-empty newsId: a stored true gives tab_item_text_color, false
                // gives color_000000, and null leaves the current color. The same rule repeats in
                // each article branch below.
                if (!TextUtils.isEmpty(it.entityItem?.newsId)) {
                    val read = isRead(it.entityItem!!.newsId)
                    if (read != null) {
                        if (read) {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.tab_item_text_color))
                        } else {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.color_000000))
                        }
                    }
                }
            }
        } else if (type != null && type == typeSmallImage){
            // Small rows load their one image whatever its hdpi flag, since getItemViewType sends
            // non-hdpi single images here.
            val mIvPhoto : ImageView = helper.getView(R.id.mSmallNewsImage)
            item?.let {
                val images = it.entityItem?.images
                if (images != null && images.size == 1) {
                    for (entity in images) {
                        ImageLoader.loadImage(mContext, entity.url, mIvPhoto)
                    }
                }
                helper.setText(R.id.mNewsTitle, it.entityItem?.title)
                helper.setText(R.id.mSmallNewsSubTitle, it.entityItem?.subTitle)
                if (!TextUtils.isEmpty(it.entityItem?.newsId)) {
                    val read = isRead(it.entityItem!!.newsId)
                    if (read != null) {
                        if (read) {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.tab_item_text_color))
                        } else {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.color_000000))
                        }
                    }
                }
            }
        } else if (type != null && type ==typeMultiImages) {
            // Covers are filled by position: image 0 to the top view, 1 to the middle, 2 to the
            // bottom.
            val day1TopImage: ImageView = helper.getView(R.id.mMultiNewsCover1)
            val day4MiddleImage: ImageView = helper.getView(R.id.mMultiNewsCover2)
            val day5BottomImage : ImageView = helper.getView(R.id.mMultiNewsCover3)

            if (item != null) {
                // Null images leave all three covers as they were; only text and tint are set.
                val images = item.entityItem?.images
                    images?.let {
                        // This is true only for exactly two images. The third cover is then
                        // cleared, so a recycled row shows no earlier article's image.
                        if (2 <= it.size && 2 >= it.size) {
                            for (index in it.indices) {
                                ImageLoader.loadImage(mContext, it[0].url, day1TopImage)
                                ImageLoader.loadImage(mContext, it[1].url, day4MiddleImage)
                            }
                            Glide.with(mContext).clear(day5BottomImage)
                        } else if (it.size == 3) {
                            for (index in it.indices) {
                                ImageLoader.loadImage(mContext, it[0].url, day1TopImage)
                                ImageLoader.loadImage(mContext, it[1].url, day4MiddleImage)
                                ImageLoader.loadImage(mContext, it[2].url, day5BottomImage)
                            }
                        }
                    }

                helper.setText(R.id.mNewsTitle, item.entityItem?.title)
                helper.setText(R.id.mMultiNewsSubTitle, item.entityItem?.subTitle)
                if (!TextUtils.isEmpty(item.entityItem?.newsId)) {
                    val read = isRead(item.entityItem!!.newsId)
                    if (read != null) {
                        if (read) {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.tab_item_text_color))
                        } else {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.color_000000))
                        }
                    }
                }
            }
        } else if (type != null && type == typeNoImage) {
            // Text-only row; its subtitle id is mNewsSubTitle, unlike the image layouts.
            if (itemVM != null) {
                helper.setText(R.id.mNewsTitle, itemVM.entityItem?.title)
                helper.setText(R.id.mNewsSubTitle, itemVM.entityItem?.subTitle)
                if (!TextUtils.isEmpty(itemVM.entityItem?.newsId)) {
                    val read = isRead(itemVM.entityItem!!.newsId)
                    if (read != null) {
                        if (read) {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.tab_item_text_color))
                        } else {
                            helper.setTextColor(R.id.mNewsTitle, ContextCompat.getColor(mContext, R.color.color_000000))
                        }
                    }
                }
            }
        } else if (type != null && type == typeAdmobNativeBig) {
            // Each ad branch binds only when AdHelper returns a helper for that network; otherwise
            // the inflated ad layout is left unbound. The AdMob cast allows a null ad, while the
            // Facebook and Mintegral casts below need ad.ad to hold a non-null object of that
            // network's type.
            AdHelper.getAdmobBigHelper()?.let {
                AdmobAdBinder.bindView(helper.itemView, itemVM?.ad?.ad as UnifiedNativeAd?)
            }
        } else if (type != null && type == typeFacebookNativeBig) {
            AdHelper.getFacebookBigHelper()?.let {
                FacebookAdBinder.bindView(helper.itemView, itemVM?.ad?.ad as NativeAd)
            }
        } else if (type != null && type == typeMtgNativeBig) {
            // Mintegral is bound through the returned helper itself, whereas AdMob and Facebook
            // only check that the helper exists and then call static binders.
            AdHelper.getMintegralBigHelper()?.let {
                it.bindView(helper.itemView, itemVM?.ad?.ad as Campaign)
            }
        } else if (type != null && type == typeNoMoreData) {
            // Footer row; its text comes from resources, not from the item.
            helper.setText(R.id.tv_no_more_data, mContext.resources.getString(R.string.common_no_more_data))
        }
    }

    /**
     * Looks up the read flag stored under the newsId key; the nullable result lets callers skip
     * tinting.
     */
    private fun isRead(newsId: String): Boolean? {
        return SpUtils.getDefault().getBoolean(newsId)
    }

    /**
     * Besides returning the type, records the chosen article type in the row's vmType, so calling
     * this mutates data.
     */
    override fun getItemViewType(position: Int): Int {
        // An empty list defers to the base class instead of indexing data.
        if (data.size <= 0) {
            return super.getItemViewType(position)
        }
        val entity = (data[position] as NewsBeanEntityVM).entityItem
        // Rows whose entity type is 4 keep their own itemType and skip the image checks.
        if (entity?.type == 4) {
            return (data[position] as NewsBeanEntityVM).itemType
        } else if (entity?.images?.size == 0) {
            (data[position] as NewsBeanEntityVM).vmType = typeNoImage
            return typeNoImage
        } else if (entity?.images?.size == 1) {
            if (entity.images[0].hdpi) {
                (data[position] as NewsBeanEntityVM).vmType = typeBigImage
                return typeBigImage
            } else {
                (data[position] as NewsBeanEntityVM).vmType = typeSmallImage
                return typeSmallImage
            }
        } else if (entity?.images?.size in 2..3) {
            (data[position] as NewsBeanEntityVM).vmType = typeMultiImages
            return typeMultiImages
        } else {
            return super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

}
