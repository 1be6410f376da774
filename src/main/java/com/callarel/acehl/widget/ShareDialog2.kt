/*
 * Builds a share dialog: Builder collects a layout, the cancel rules and three click actions, and
 * build() hands them to the private constructor. The layout and cancel rules are copied once,
 * while the actions are looked up on the builder at click time. Each action receives the dialog
 * and must dismiss it itself if needed.
 */
package com.callarel.acehl.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import com.callarel.acehl.R

/**
 * A share sheet of the builder's layout: share via the activity (share_via_activity, the Facebook
 * link), via the context (share_via_context, the system share) and close (share_dismiss).
 */
class ShareDialog2 private constructor(context: Context, builder: Builder) : Dialog(context, R.style.dialog_share) {

    init {
        setContentView(builder.layoutId)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        // The layout must contain all three ids; a button with no action set does nothing, not
        // even close the dialog.
        findViewById<View>(R.id.share_dismiss).setOnClickListener { builder.dismissAction?.invoke(this) }
        findViewById<View>(R.id.share_via_activity).setOnClickListener { builder.activityAction?.invoke(this) }
        findViewById<View>(R.id.share_via_context).setOnClickListener { builder.contextAction?.invoke(this) }
    }

    /**
     * The defaults are the dialog_share layout, cancellable both by back and by outside taps.
     */
    class Builder(private val context: Context) {
        internal var layoutId = R.layout.dialog_share
        internal var cancelable = true
        internal var canceledOnTouchOutside = true
        internal var dismissAction: ((ShareDialog2) -> Unit)? = null
        internal var activityAction: ((ShareDialog2) -> Unit)? = null
        internal var contextAction: ((ShareDialog2) -> Unit)? = null

        fun layout(layoutId: Int) = apply { this.layoutId = layoutId }
        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun canceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }
        fun dismissAction(action: (ShareDialog2) -> Unit) = apply { dismissAction = action }
        fun shareViaActivityAction(action: (ShareDialog2) -> Unit) = apply { activityAction = action }
        fun shareViaContextAction(action: (ShareDialog2) -> Unit) = apply { contextAction = action }
        fun build() = ShareDialog2(context, this)
    }
}
