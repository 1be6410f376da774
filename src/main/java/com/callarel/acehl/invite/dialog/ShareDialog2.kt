/*
 * Shows a full-width bottom dialog with one sideways-scrolling row of share options for a URL. The
 * options come from ShareHelper.buildShareItems for the given shareType. A tap is routed by its
 * position to a ShareHelper call or, for the third option with shareType 1, to a QR code dialog.
 */
package com.callarel.acehl.invite.dialog

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.R
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.invite.adapter.ShareItemRvAdapter
import com.callarel.acehl.invite.share.ShareHelper

class ShareDialog2 (
    private val activity: Activity,
    private val shareUrl:String,
    private val shareType:Int
) : BaseDialog(activity, R.style.dialog_share) {

    override fun getLayoutId(): Int = R.layout.dialog_bottom_share

    override fun setupLayout() {
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun initViews() {
        val itemData = ShareHelper.buildShareItems(context,shareType)
        val shareItemAdapter = ShareItemRvAdapter(itemData)
        // One span with horizontal orientation lays all items in a single row that scrolls
        // sideways.
        val layoutManager = GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mShareItemRv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mShareItemRv).adapter = shareItemAdapter
        shareItemAdapter.notifyDataSetChanged()
        shareItemAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // Actions are chosen by position, so the order of the items built for shareType
            // decides what each tile does; positions past 3 do nothing.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
               when(position){
                   0->{
                        ShareHelper.shareLink(activity, shareUrl)
                   }
                   1->{
                       ShareHelper.shareToLine(context, shareUrl)
                   }
                   2->{
                       // shareType 1 swaps this dialog for the QR dialog, shareType 2 shares the
                       // URL as text, and any other type does nothing.
                       when(shareType){
                           1->{
                               val dialog=ShareQrDialog(activity, shareUrl)
                               dialog.show()
                               dismiss()
                           }
                           2->{
                               ShareHelper.shareText(context, shareUrl)
                           }
                       }

                   }
                   3->{
                       ShareHelper.shareText(context, shareUrl)
                   }
               }
            }

        })
        // Apart from the QR branch, this close area is the only way out; the other share actions
        // leave the dialog open.
        findViewById<LinearLayout>(R.id.mCloseDialogLl).setOnClickListener {
            dismiss()
        }

    }
}
