/*
 * Drops all touch handling while noScroll is true. Both onInterceptTouchEvent and onTouchEvent
 * then return false without calling the pager, so swipes neither turn pages nor are taken from the
 * children.
 */
package com.lordevia.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
class CustomViewpager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var noScroll = false

    /**
     * true disables swiping between pages.
     */
    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The && short-circuits: while noScroll is true the pager never sees the event, so no drag
        // can begin.
        return !noScroll && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return !noScroll && super.onInterceptTouchEvent(ev)
    }
}
