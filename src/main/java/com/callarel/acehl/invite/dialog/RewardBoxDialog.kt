/*
 * Shows a reward dialog whose title, body and button text come from a RewardBoxInfo, with the
 * body's highlight phrase drawn in red. Callers set the confirm and double-reward listeners before
 * showing it. A click on either runs its listener and then closes the dialog, and closing drops
 * both listeners.
 */
package com.callarel.acehl.invite.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.callarel.acehl.R
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.invite.response.RewardBoxInfo

class RewardBoxDialog (
    context: Context,
    info:RewardBoxInfo
) : BaseDialog(context, R.style.dialog_cancel_focus),View.OnClickListener{
    private var rewardInfo=info
    private var doubleRewardListener:DoubleRewardListener?=null
    private var confirmListener:ConfirmClickListener?=null
    override fun initViews() {
        findViewById<TextView>(R.id.dialog_title).text=rewardInfo.title
        val headString=rewardInfo.content
        val midString=rewardInfo.highlight
        val colorString=SpannableString(headString)
        // Colours the first occurrence of highlight, when content has it.
        val start=headString.indexOf(midString)
        // For content "You got 50 gold" and highlight "50", start is 8 and end 10, covering just
        // the two digits.
        val end=start+midString.length
        if (start >= 0) colorString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FB3E24")),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.dialog_content).text=colorString
        findViewById<TextView>(R.id.dialog_confirm_tv).text=rewardInfo.actionTitle
        findViewById<RelativeLayout>(R.id.dialog_double_reward).setOnClickListener(this)
        findViewById<TextView>(R.id.dialog_confirm_tv).setOnClickListener(this)

    }

    override fun setupLayout() {
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.dialog_confirm_tv->{
                // Each listener runs before dismiss, because dismiss clears both listeners.
                confirmListener?.onConfirmClick()
                dismiss()
            }
            R.id.dialog_double_reward->{
                doubleRewardListener?.onDoubleRewardClick()
                dismiss()
            }
        }
    }

    /**
     * After closing the dialog holds no listener, so a reopened dialog calls nothing until the
     * listeners are set again.
     */
    override fun dismiss() {
        super.dismiss()
        if(doubleRewardListener!=null){ doubleRewardListener=null }
        if(confirmListener!=null){ confirmListener=null }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnDoubleRewardListener(listener: DoubleRewardListener){
        doubleRewardListener=listener
    }

    fun setOnConfirmClickListener(listener: ConfirmClickListener){
        confirmListener=listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_open_box

    interface DoubleRewardListener{
        fun onDoubleRewardClick()
    }
    interface ConfirmClickListener{
        fun onConfirmClick()
    }
}
