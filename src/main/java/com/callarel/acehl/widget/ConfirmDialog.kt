/*
 * A confirm/cancel dialog whose texts can be changed after construction, because init has already
 * set its layout.
 */
package com.callarel.acehl.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.callarel.acehl.R

/**
 * Asks to confirm: confirming dismisses it through the dismiss listener, cancelling only closes it.
 */
class ConfirmDialog(context: Context) : Dialog(context, R.style.dialog_cancel_focus) {
    private var dismissListener: DialogInterface.OnDismissListener? = null

    init {
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The listener is kept here rather than registered with setOnDismissListener, so
            // cancel, back and outside taps close the dialog without calling it.
            dismissListener?.onDismiss(this)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.tv_content).text = content
    }

    fun setCancelText(text: String) {
        findViewById<TextView>(R.id.tv_cancel).text = text
    }

    /**
     * Replaces any earlier listener; only the confirm button calls it.
     */
    fun setDialogDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }
}
