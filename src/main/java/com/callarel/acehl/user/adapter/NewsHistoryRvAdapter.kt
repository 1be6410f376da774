/*
 * Binds a list of news entries to one of five layouts, chosen from how many images each entry
 * carries and whether they are flagged hdpi. getItemViewType inspects the entry at each position,
 * writes the chosen code back into its type field and returns it. convert then fills title,
 * subtitle and images for that layout. Entries whose type is 4 keep their own itemType, which is
 * how a no-more-data row passes through. Every item must be a NewsBean.NewsBeanEntity, since both
 * methods cast to it.
 */
package com.callarel.acehl.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.callarel.acehl.R
import com.callarel.acehl.news.response.NewsBean
import com.callarel.acehl.util.ImageLoader

class NewsHistoryRvAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Type codes shared by addItemType, convert and getItemViewType; 4 is the type value that
     * getItemViewType leaves untouched.
     */
    private val itemTypeBigImage:Int = 1
    private val itemTypeSmallImage:Int = 2
    private val itemTypeMultiImages:Int = 3
    private val itemTypeNoMore:Int = 4
    private val itemTypeNoImage:Int = 5

    init {
        addItemType(itemTypeBigImage,R.layout.layout_news_item_big_image)
        addItemType(itemTypeSmallImage,R.layout.layout_news_item_small_image)
        addItemType(itemTypeMultiImages,R.layout.layout_news_item_multi_images)
        addItemType(itemTypeNoMore,R.layout.layout_no_more_data)
        addItemType(itemTypeNoImage,R.layout.layout_news_item_no_image)
    }


    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

        val bean = item as NewsBean.NewsBeanEntity?

        when (helper?.itemViewType) {
            itemTypeBigImage -> {
                val mBigNewsImg = helper.getView<ImageView>(R.id.mBigNewsIv)
                bean?.let {

                    it.images?.let {

                        // The big layout gets an image only when the entry has exactly one and it
                        // is flagged hdpi; title and subtitle are set either way.
                        if (it.size==1){
                            it.forEach {
                                if (it.hdpi){
                                    ImageLoader.loadBigImage(mContext,it.url,mBigNewsImg)
                                }
                            }
                        }
                    }
                    helper.setText(R.id.mNewsTitle,bean.title)
                    helper.setText(R.id.mBigNewsSubTitle,bean.subTitle)
                }
            }
            itemTypeSmallImage -> {
                val mSmallNewsIv = helper.getView<ImageView>(R.id.mSmallNewsImage)
                bean?.let {

                    it.images?.let {

                        if (it.size == 1){
                            it.forEach {
                                ImageLoader.loadSmallImage(mContext,it.url,mSmallNewsIv)
                            }
                        }
                    }
                    helper.setText(R.id.mNewsTitle,it.title)
                    helper.setText(R.id.mSmallNewsSubTitle,it.subTitle)
                }
            }
            itemTypeMultiImages -> {
                val mMultiNewsIv1 = helper.getView<ImageView>(R.id.mMultiNewsCover1)
                val mMultiNewsIv2 = helper.getView<ImageView>(R.id.mMultiNewsCover2)
                val mMultiNewsIv3 = helper.getView<ImageView>(R.id.mMultiNewsCover3)

                bean?.let {
                    val images = it.images
                    images?.let {
                        // This test holds only for exactly two images, which fill the first two
                        // covers; three images fill all three.
                        if (2<= images.size && 2>= images.size) {
                            images.forEach { _ ->
                                ImageLoader.loadSmallImage(mContext, images[0].url, mMultiNewsIv1)
                                ImageLoader.loadSmallImage(mContext, images[1].url, mMultiNewsIv2)
                            }
                        } else if (images.size == 3) {
                            images.forEach { _ ->
                                ImageLoader.loadSmallImage(mContext, images[0].url, mMultiNewsIv1)
                                ImageLoader.loadSmallImage(mContext, images[1].url, mMultiNewsIv2)
                                ImageLoader.loadSmallImage(mContext, images[2].url, mMultiNewsIv3)
                            }
                        }
                    }

                    helper.setText(R.id.mNewsTitle,bean.title)
                    helper.setText(R.id.mMultiNewsSubTitle,bean.subTitle)
                }

            }

            itemTypeNoImage -> {
                bean?.let {
                    helper.setText(R.id.mNewsTitle,bean.title)
                    helper.setText(R.id.mNewsSubTitle,bean.subTitle)
                }
            }
            itemTypeNoMore -> {
                helper?.apply {
                    setText(R.id.tv_no_more_data,mContext.resources.getString(R.string.common_no_more_data))
                }
            }
        }
    }



    override fun getItemViewType(position: Int): Int {

        // With no entries there is nothing to inspect, so the base adapter decides.
        if (data.size <=0){
            return super.getItemViewType(position)
        }
        //根据你的实体类来判断条目
        val item = data[position] as NewsBean.NewsBeanEntity

        // The codes written below are 1, 2, 3 or 5 and never 4, so only entries that arrive with
        // type 4 return their own itemType.
        if (item.type == 4) {

            return item.itemType

        }else{
            // Null images match none of these tests, and neither does a list of more than three;
            // both fall through to the base adapter. For example, one non-hdpi image yields type 2
            // (small image), while three images yield type 3.
            if(item.images?.size == 0){
                item.type = itemTypeNoImage
                return itemTypeNoImage
            } else if(item.images?.size == 1){
                if (item.images[0].hdpi){
                    item.type = itemTypeBigImage
                    return itemTypeBigImage
                }else{
                    item.type = itemTypeSmallImage
                    return itemTypeSmallImage
                }
            }else if (item.images?.size in 2..3){
                item.type = itemTypeMultiImages
                return itemTypeMultiImages
            }
            return super.getItemViewType(position)
        }
    }
}
