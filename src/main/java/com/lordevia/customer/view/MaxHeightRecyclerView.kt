/*
 * Caps the height by replacing whatever height spec the parent gives with AT_MOST maxHeight. The
 * list then measures to its content up to that limit.
 */
package com.lordevia.customer.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that never grows taller than android:maxHeight, or half the screen height when
 * the layout gives none; shorter content keeps its own height.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {
    private val maxHeight: Int

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        // Without android:maxHeight the cap is half the screen height, so a screen 1920 px tall
        // gives 960 px.
        maxHeight = a.getDimensionPixelSize(0, resources.displayMetrics.heightPixels / 2)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is dropped, so even an exact height in the layout acts only as
        // a limit of maxHeight.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }
}
