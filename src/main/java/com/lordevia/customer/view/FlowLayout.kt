/*
 * Wraps children into rows. onMeasure and onLayout walk the visible children in the same way,
 * adding each child's width plus its horizontal margins to the current row. A new row starts when
 * the next child would pass the available width. A row is as tall as its tallest child including
 * margins, and rows stack down from the top padding. Layout params are always MarginLayoutParams,
 * so the casts in both passes hold.
 */
package com.lordevia.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays children out left to right and starts a new line when the next child would not fit.
 * Children carry MarginLayoutParams; their margins are kept.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit (UNSPECIFIED), nothing ever wraps and all children form a single
        // row.
        val maxLine = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize - paddingLeft - paddingRight

        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the parent's full width spec, not against the space
            // left in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Checking lineWidth > 0 puts a child wider than the whole width alone on its own row,
            // with no empty row before it. Example: maxLine 300 and children 120, 120 and 100
            // wide. The third child would make 340 > 300, so the first row closes at 240 and the
            // third child starts row two.
            if (lineWidth > 0 && lineWidth + cw > maxLine) {
                usedWidth = Math.max(usedWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += cw
            lineHeight = Math.max(lineHeight, ch)
        }
        // The loop never closes the last row, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth)
        totalHeight += lineHeight

        // EXACTLY takes the given width. Otherwise the width is the widest row plus padding, which
        // resolveSize caps at an AT_MOST limit.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize else usedWidth + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The right edge is in this view's own coordinates. When the final width equals widthSize,
        // wrapping matches the maxLine test in onMeasure.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // This is the same wrap rule as onMeasure; x > paddingLeft means the row already holds
            // a child.
            if (x > paddingLeft && x + cw > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            // Margins move the child inside its slot, while x advances by the full slot width cw.
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += cw
            lineHeight = Math.max(lineHeight, ch)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    /**
     * Rejecting other params makes ViewGroup convert them through generateLayoutParams(p), so the
     * casts to MarginLayoutParams cannot fail.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }
}
