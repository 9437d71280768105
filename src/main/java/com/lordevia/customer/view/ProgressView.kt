/*
 * Draws a rounded grey track across the padded area, with a red bar of the same height on top of
 * it. The bar's width is progress percent of the track. update stores the value and invalidates,
 * and onDraw rebuilds both shapes from the current size.
 */
package com.lordevia.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal progress bar: a grey rounded track filled in red from the left for the share
 * done, 0 to 100.
 */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    /**
     * progress is a percent of the track width; at 0 only the track is drawn.
     */
    private var progress = 0
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E5E5E5") }
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E8383D") }
    private val rect = RectF()

    /**
     * Sets the progress (0 to 100) and redraws.
     */
    fun update(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0 || h <= 0) return
        // A radius of half the height makes both ends full semicircles.
        val radius = h / 2
        rect.set(left, top, left + w, top + h)
        canvas.drawRoundRect(rect, radius, radius, track)
        if (progress > 0) {
            // Integer progress times the float width: on a 200 px track, 35 gives a 70 px bar.
            rect.set(left, top, left + w * progress / 100, top + h)
            canvas.drawRoundRect(rect, radius, radius, bar)
        }
    }
}
