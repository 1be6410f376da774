/*
 * Base for dialogs: onCreate sets the subclass layout, the touch-outside rule and the dismiss
 * hook, then runs the setup hooks, and subclasses override only what they need.
 */
package com.callarel.acehl.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

/**
 * Sets the layout, then calls the hooks in order: setupLayout, initData, initViews,
 * applyNotAgainVisibility.
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view goes in first so every later hook can find its views.
        setContentView(getLayoutId())
        setCanceledOnTouchOutside(isTouchCancelable())
        setOnDismissListener { onDismissed() }
        setupLayout()
        initData()
        initViews()
        applyNotAgainVisibility()
    }

    abstract fun getLayoutId(): Int

    open fun setupLayout() {}

    open fun initData() {}

    open fun initViews() {}

    open fun applyNotAgainVisibility() {}

    open fun isTouchCancelable(): Boolean = false

    open fun onDismissed() {}
}
