/*
 * Clips the normal ImageView drawing to a circle. The circle is centred in the padded area, and
 * its radius is half the smaller side.
 */
package com.lordevia.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that shows its picture centre-cropped inside the largest circle that fits.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {
    private val clip = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // When the padding leaves no room, nothing is drawn; this also avoids a circle with zero
        // or negative radius.
        if (w <= 0 || h <= 0) return
        clip.reset()
        // For a 100 by 60 content area, the circle's centre sits 50 and 30 from the padding edges
        // and its radius is 30.
        clip.addCircle(paddingLeft + w / 2f, paddingTop + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW)
        // Saving and restoring around the clip limits it to this view's picture, so anything drawn
        // later on the canvas is not clipped.
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
