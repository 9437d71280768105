/*
 * Turns a RecyclerView into a pager that shows one item per screen, and reports page events.
 * Attaching to a RecyclerView installs a PagerSnapHelper and a child-attach listener. Each scroll
 * step stores its direction in drift, which the detach callback uses to say which way a page left.
 * When scrolling goes idle the snapped page is reported. Events arriving before
 * setOnViewPagerListener are dropped.
 */
package com.lordevia.customer.tools

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager that snaps one full item at a time, like a pager, and reports page
 * events to an OnViewPagerListener.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    /**
     * Does the snapping and finds the page that settled.
     */
    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    /** Sign of the last scroll step: positive when moving forward. */
    private var drift = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Fires on any attach that leaves exactly one child, which is normally the first page
            // of a fresh layout.
            if (childCount == 1) {
                listener?.onInitComplete()
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // drift >= 0 counts a zero step as forward; the position is read before the view is
            // recycled.
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(l: OnViewPagerListener) {
        listener = l
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // attachToRecyclerView needs the RecyclerView, so it runs here and not in the constructor.
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        // Removed so the listener is not added twice when the manager is attached again.
        view.removeOnChildAttachStateChangeListener(attachListener)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no snap view, for example on an empty list, no event is sent.
            val snapView = snapHelper.findSnapView(this) ?: return
            val position = getPosition(snapView)
            // Example: with 5 items, settling on index 4 reports isBottom true.
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Only the sign of the step matters, for onPageRelease.
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
