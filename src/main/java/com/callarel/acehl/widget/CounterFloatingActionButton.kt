/*
 * Draws a progress ring over the button after its normal drawing, and redraws each time progress
 * is set.
 */
package com.callarel.acehl.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet

/**
 * A floating button ringed by the share of progress in totalProgress.
 */
class CounterFloatingActionButton(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {

    /**
     * Setting this does not redraw the button; a value of zero or less hides the ring.
     */
    var totalProgress: Double = 0.0

    var progress: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        color = Color.rgb(255, 179, 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (totalProgress <= 0) return
        // Insetting by the stroke width keeps the ring inside the view's bounds.
        val inset = ring.strokeWidth
        // Example: progress 30 of 120 gives 90 degrees, drawn clockwise from twelve o'clock; any
        // overshoot is clamped to a full circle.
        val sweep = (360 * progress / totalProgress).toFloat().coerceIn(0f, 360f)
        canvas.drawArc(RectF(inset, inset, width - inset, height - inset), -90f, sweep, false, ring)
    }
}
