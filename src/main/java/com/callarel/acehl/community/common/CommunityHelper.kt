/*
 * Shared helpers for the community screens: a login check read from shared preferences, a network
 * check that shows a toast, count formatting, drawable, colour and string choices by like or
 * follow status, image width sizing, and launching the picture selector. The sizing functions
 * share state. minWidth and maxWidth are set once in init from the screen width and are read by
 * adjustWidth. calcItemWidth stores itemWidth, which getItemWidth returns afterwards, so call
 * calcItemWidth first or the 613dp fallback is used.
 */
package com.callarel.acehl.community.common

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.callarel.acehl.R
import com.callarel.acehl.base.AppHolder
import com.callarel.acehl.util.ImageSaveUtil
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.ScreenUtils
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster

/**
 * 描述：社区模块通用工具函数
 */
object CommunityHelper {

    /** 判断当前是否已登录（uid 为 -1 或用户状态为 0 视为未登录） */
    fun isLoggedIn(): Boolean {
        // Only an exact -1 uid or an exact 0 status counts as logged out; any other value,
        // including null, reaches the final true.
        val uid: Int? = SpUtils.getDefault().getInt("sp_key_uid")
        if (uid == -1) return false
        val userStatus: Int? = SpUtils.getDefault().getInt("sp_user_status")
        if (userStatus == 0) return false
        return true
    }

    /** 检查网络是否可用，不可用弹出提示，返回是否可继续 */
    fun checkNetworkAvailable(): Boolean {
        if (!NetworkUtil.isNetworkAvailable(AppHolder.appContext)) {
            Toaster.showNormalToast(R.string.community_network_no_connection)
            return false
        }
        return true
    }

    /**
     * 格式化互动数量
     * < 1 显示空字符串，1~9999 显示原数字，≥ 10000 显示 10万 格式
     */
    fun formatCount(count: Int): String {
        return when {
            // Integer division truncates: 25000 gives "2万" and 10000 gives "1万", while 9999 is
            // still shown as "9999".
            count >= 10000 -> "${count / 10000}万"
            // Zero and negative counts fall through to the empty string.
            count in 1..9999 -> count.toString()
            else -> ""
        }
    }

    /**
     * 格式化互动数量，小于 1 时显示"0"
     */
    fun formatCountOrZero(count: Int): String {
        return when {
            // Same thresholds as formatCount; only counts below 1 differ, giving "0" instead of an
            // empty string.
            count >= 10000 -> "${count / 10000}万"
            count in 1..9999 -> count.toString()
            else -> "0"
        }
    }

    /** 根据点赞状态返回点赞图标资源 */
    fun getLikeIcon(liked: Boolean): Int {
        return when {
            liked -> R.drawable.ic_like
            else -> R.drawable.ic_not_like
        }
    }

    /** 根据点赞状态返回点赞文字颜色资源 */
    fun getLikeColor(liked: Boolean): Int {
        return when {
            liked -> R.color.mainColor
            else -> R.color.color_424242
        }
    }

    /** 社区模块图片宽度构建 */
    private var minWidth = 0
    private var maxWidth = 0
    private var itemWidth = 0

    init {
        // Runs once, on first access to the object, so both bounds keep the screen width from that
        // moment: minWidth is half the screen less 15dp and maxWidth is the full screen less 30dp.
        minWidth = ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dp2px(15f)
        maxWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30f)
    }

    /** 按比例计算尺寸，并限制在屏幕宽度的 0.5675926 ~ 1.0148149 倍之间 */
    fun calcItemWidth(listSize: Int, itemSpace: Int): Int {
        // Integer division, so the multiplier is a whole number (listSize 0 throws
        // ArithmeticException). A quotient of 0 is raised to the lower bound, 1 gives exactly the
        // screen width, and 2 or more is cut to the upper bound.
        var reduceWidth = itemSpace / listSize
        itemWidth = ScreenUtils.getScreenWidth() * reduceWidth
        // The bounds are compared as floats, then truncated by toInt when applied.
        if(itemWidth < 0.5675926f * ScreenUtils.getScreenWidth()) {
            itemWidth = (0.5675926f * ScreenUtils.getScreenWidth()).toInt()
        }
        if( itemWidth > 1.0148149f * ScreenUtils.getScreenWidth()) {
            itemWidth = (1.0148149f * ScreenUtils.getScreenWidth()).toInt()
        }
        return itemWidth
    }

    /** 返回上次计算的尺寸，未计算过时使用 613dp */
    fun getItemWidth(): Int {
        // Zero means calcItemWidth has not run yet.
        return if (itemWidth != 0) {
            itemWidth
        }else {
            ScreenUtils.dp2px(613f)
        }
    }

    /** 宽度过小时放大，超过最大宽度时取最大宽度 */
    fun adjustWidth(width: Int): Int {
        var result: Int = width

        // A width below minWidth becomes minWidth plus 100dp, not minWidth itself.
        result = if (width < minWidth) {
            minWidth + ScreenUtils.dp2px(100f)
        } else {
            width
        }

        // Tests the original width, not the enlarged result, so this step only replaces inputs
        // that themselves exceed maxWidth.
        result = if (width > maxWidth) {
            maxWidth
        } else {
            result
        }

        return result
    }

    /**
     * A fixed fraction of the screen width, independent of the stored sizing state.
     */
    fun getPreviewWidth(): Int {
        return (0.90933335f * ScreenUtils.getScreenWidth()).toInt()
    }

    /**
     * 打开图片选择器（多选模式，上限 9 张，支持 GIF）
     */
    fun openImagePicker(activity: Activity) {
        // The picked files come back through onActivityResult under PictureConfig.CHOOSE_REQUEST,
        // the same request code as openVideoPicker, so the receiver cannot tell the two pickers
        // apart by request code alone.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .setOutputCameraPath(ImageSaveUtil.getCameraImageDir())
                .compress(true)
                .synOrAsy(true)
                .compressSavePath(ImageSaveUtil.getLubanCacheDir())
                .glideOverride(160, 160)
                .isGif(true)
                .minimumCompressSize(600)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /** 打开视频选择器（单选，不显示相机入口） */
    fun openVideoPicker(activity: Activity) {
        // Unlike the image picker, no theme, camera path or compression options are set here.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /** 根据关注状态返回按钮背景资源 */
    fun getFollowBgRes(followStatus: Int): Int {
        // Statuses 0 and 2 share the not-followed look, and 1 and 3 share the followed look; any
        // other value falls back to the not-followed background.
        return when (followStatus) {
            0, 2 -> R.drawable.bg_following_btn_shape
            1, 3 -> R.drawable.bg_followed_btn_shape
            else -> R.drawable.bg_following_btn_shape
        }
    }

    /** 根据关注状态返回按钮文字资源 */
    fun getFollowTextRes(followStatus: Int): Int {
        // Differs from getFollowBgRes: status 3 and any unknown status get the mutual-follow text.
        return when (followStatus) {
            0, 2 -> R.string.community_follow_btn
            1 -> R.string.community_unfollow_btn
            else -> R.string.community_mutual_follow_btn
        }
    }

    /** 根据关注状态转换为关注操作类型 */
    fun getFollowType(followStatus: Int): Int {
        // Maps to 1 where the button shows the not-followed look and to 2 where it shows the
        // followed look; unknown statuses give 1.
        return when (followStatus) {
            0, 2 -> 1
            1, 3 -> 2
            else -> 1
        }
    }

}
