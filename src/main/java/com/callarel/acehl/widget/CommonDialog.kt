/*
 * Builds a dialog from CommonDialogBuilder: callers chain setters, then build() creates the
 * dialog, which copies the layout, the cancel rules and the texts once in its constructor. The two
 * click actions are looked up on the builder at click time. Each action receives the dialog and
 * decides for itself whether to dismiss it.
 */
package com.callarel.acehl.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.callarel.acehl.R

/**
 * A dialog of the builder's layout: its title, content, highlight, remarks and action title, a
 * first action (dialog_close) and a second one (dialog_action).
 */
class CommonDialog private constructor(context: Context, private val builder: CommonDialogBuilder) : Dialog(context, R.style.dialog_cancel_focus) {

    init {
        setContentView(builder.layoutId)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        // A text left unset is null, which leaves that view empty.
        text(R.id.dialog_title, builder.title)
        text(R.id.dialog_content, builder.content)
        text(R.id.dialog_highlight, builder.highlight)
        text(R.id.dialog_remarks, builder.remarks)
        text(R.id.dialog_action, builder.actionTitle)
        // An unset action makes its button do nothing, and neither button closes the dialog on its
        // own.
        findViewById<View>(R.id.dialog_close).setOnClickListener { builder.firstAction?.invoke(this) }
        findViewById<View>(R.id.dialog_action).setOnClickListener { builder.secondAction?.invoke(this) }
    }

    /**
     * Every id passed here must exist in the chosen layout, or the lookup fails.
     */
    private fun text(id: Int, value: String?) {
        findViewById<TextView>(id).text = value
    }

    /**
     * The default layout and both cancel flags apply unless a setter changes them; the private
     * constructor makes build() the only way to create the dialog.
     */
    class CommonDialogBuilder(private val context: Context) {
        internal var layoutId = R.layout.dialog_box_extra_reward
        internal var cancelable = true
        internal var canceledOnTouchOutside = true
        internal var title: String? = null
        internal var content: String? = null
        internal var highlight: String? = null
        internal var remarks: String? = null
        internal var actionTitle: String? = null
        internal var firstAction: ((CommonDialog) -> Unit)? = null
        internal var secondAction: ((CommonDialog) -> Unit)? = null

        fun setLayoutId(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }
        fun setTitle(title: String) = apply { this.title = title }
        fun setContent(content: String) = apply { this.content = content }
        fun setHighlight(highlight: String) = apply { this.highlight = highlight }
        fun setRemarks(remarks: String) = apply { this.remarks = remarks }
        fun setActionTitle(actionTitle: String) = apply { this.actionTitle = actionTitle }
        fun setFirstAction(action: (CommonDialog) -> Unit) = apply { firstAction = action }
        fun setSecondAction(action: (CommonDialog) -> Unit) = apply { secondAction = action }
        fun build() = CommonDialog(context, this)
    }
}
