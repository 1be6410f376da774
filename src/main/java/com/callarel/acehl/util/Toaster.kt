/*
 * Shows custom-layout toasts for a network issue, a reward, an exchange submission and a plain
 * message, each inflated from its own layout with AppHolder.appContext. The first three build a
 * new Toast on every call. Both plain-message overloads share one Toast kept in currentToast and
 * only swap its view and text. Each call must come from a thread with a Looper, normally the main
 * thread, because the Toast constructor needs one.
 */
package com.callarel.acehl.util

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.callarel.acehl.R
import com.callarel.acehl.base.AppHolder

/**
 * 类文件描述：Toast弹框工具类
 */
object Toaster {
    /**
     * The first plain-message call creates this Toast, and every later plain message is shown on
     * the same object.
     */
    private var currentToast: Toast? = null
    /**
     * 显示网络异常信息
     */
    @JvmStatic
    fun showNetworkIssueToast() {
        //获取填充后的toast视图
        val contentView =
            LayoutInflater.from(AppHolder.appContext).inflate(R.layout.layout_network_issue_toast, null)
        val toast = Toast(AppHolder.appContext)
        toast.duration = Toast.LENGTH_LONG
        toast.view = contentView
        toast.show()
    }

    /**
     * 显示奖励弹框信息
     */
    @JvmStatic
    fun showRewardToast(coinContent: String, rewardContent: String) {
        //获取填充后的toast视图
        val contentView =
            LayoutInflater.from(AppHolder.appContext).inflate(R.layout.layout_reward_toast, null)
        val toast = Toast(AppHolder.appContext)
        toast.duration = Toast.LENGTH_LONG
        // Centers the toast, then moves it 12 pixels right and 20 pixels down.
        toast.setGravity(Gravity.CENTER, 12, 20)
        // The reward layout must contain both ids, because a missing one gives a null view and
        // setting its text then throws.
        val rewardText = contentView.findViewById<TextView>(R.id.mNewsRewardTv)
        val contentText = contentView.findViewById<TextView>(R.id.mRewardContentTv)
        rewardText.text = coinContent
        contentText.text = rewardContent
        toast.view = contentView
        toast.show()
    }

    /**
     * 显示兑换提交弹框信息
     */
    @JvmStatic
    fun showExchangeToast(topContent: String, bottomContent: String) {
        //获取填充后的toast视图
        val contentView =
            LayoutInflater.from(AppHolder.appContext).inflate(R.layout.layout_summit_exchange_toast, null)
        val toast = Toast(AppHolder.appContext)
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 12, 20)
        val mTopTv = contentView.findViewById<TextView>(R.id.mTopContentTv)
        val mBottomTv = contentView.findViewById<TextView>(R.id.mBottomContentTv)
        mTopTv.text = topContent
        mBottomTv.text = bottomContent
        toast.view = contentView
        toast.show()
    }

    /**
     * 显示普通提示信息
     */
    @JvmStatic
    fun showNormalToast(content: String) {
        //获取填充后的toast视图
        val contentView = LayoutInflater.from(AppHolder.appContext).inflate(R.layout.layout_normal_toast, null)
        // Only the first call creates the Toast, so duration, gravity and view are set again on
        // every call to the reused one.
        if (currentToast == null) {
            currentToast = Toast(AppHolder.appContext)
        }
        currentToast?.apply {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 12, 20)
            val mNormalTv = contentView.findViewById<TextView>(R.id.mNormalTv)
            mNormalTv.text = content
            view = contentView
            show()
        }
    }

    /**
     * 显示普通提示信息
     */
    @JvmStatic
    fun showNormalToast(content: Int) {
        //获取填充后的toast视图
        val contentView = LayoutInflater.from(AppHolder.appContext).inflate(R.layout.layout_normal_toast, null)
        if (currentToast == null) {
            currentToast = Toast(AppHolder.appContext)
        }
        currentToast?.apply {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 12, 20)
            val mNormalTv = contentView.findViewById<TextView>(R.id.mNormalTv)
            // content is a string resource id resolved here, and an id with no string resource
            // throws Resources.NotFoundException.
            mNormalTv.text = AppHolder.appContext.resources.getString(content)
            view = contentView
            show()
        }

    }
}
