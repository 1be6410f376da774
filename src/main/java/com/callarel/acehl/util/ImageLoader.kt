/*
 * Wraps Glide image loading into an ImageView. Each variant starts from a bitmap request for the
 * URL and adds a placeholder, centre-crop and a fixed target size as needed. loadImageWithCallback
 * uses a drawable request instead and reports the outcome through ImageLoadCallback.
 */
package com.callarel.acehl.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.callarel.acehl.R

object ImageLoader {

    /**
     * Used by loadImageWithCallback: onFailed or onReady is called from the Glide request
     * listener.
     */
    interface ImageLoadCallback {
        fun onFailed()
        fun onReady()
    }

    private fun buildGlideRequest(context: Context, url: String): RequestBuilder<Bitmap> {
        return Glide.with(context)
            .asBitmap()
            .load(url)
    }

    /**
     * 普通方式加载图片
     */
    fun loadImage(context: Context, url: String, view: ImageView): ViewTarget<ImageView, Bitmap> {
        // No placeholder or resize is applied, so Glide sizes the bitmap to the view.
        return buildGlideRequest(context, url).into(view)
    }

    /**
     * 默认占位图的方式加载图片
     */
    fun loadImageWithPlaceholder(
        context: Context,
        url: String,
        placeholderRes: Int,
        view: ImageView
    ): ViewTarget<ImageView, Bitmap> {
        return buildGlideRequest(context, url)
            .apply(placeholderOptions(placeholderRes))
            .into(view)
    }

    /**
     * 大图的方式加载图片
     */
    fun loadBigImage(context: Context, url: String, view: ImageView): ViewTarget<ImageView, Bitmap> {
        // The target size is the screen width by a 16:9 height. For example, a 1080 px wide screen
        // gives 1080 × 607, because integer division drops the fraction of 607.5.
        return buildGlideRequest(context, url)
            .apply(placeholderOptions(R.drawable.image_default_big))
            .override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 9 / 16)
            .into(view)
    }

    /**
     * 九宫格小图的方式加载图片
     */
    fun loadSmallImage(context: Context, url: String, view: ImageView): ViewTarget<ImageView, Bitmap> {
        val screenWidth = ScreenUtils.getScreenWidth()
        // The width is a third of the screen minus 28 px, and the height is 16:9 of that. For
        // example, 1080 px gives 360 − 28 = 332, and 332 × 9 / 16 = 186.
        val w = (screenWidth / 3) - (8 + 4 + 8 + 8)
        val h = w * 9 / 16
        return buildGlideRequest(context, url)
            .apply(placeholderOptions(R.drawable.image_default_small))
            .override(w, h)
            .into(view)
    }


    /**
     * 带加载回调的方式加载图片
     */
    fun loadImageWithCallback(context: Context, url: String, view: ImageView, callback: ImageLoadCallback) {
        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback.onFailed()
                    // Returning false lets Glide carry on with its default handling, so the view
                    // still receives the image or the failure, as it would without the listener.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback.onReady()
                    return false
                }
            })
            .into(view)
    }

    /**
     * Shared options for the placeholder variants: the given drawable resource is shown while
     * loading, and the result is scaled with centre-crop.
     */
    fun placeholderOptions(placeholderRes: Int): RequestOptions {
        return RequestOptions()
            .placeholder(placeholderRes)
            .centerCrop()
    }
}
