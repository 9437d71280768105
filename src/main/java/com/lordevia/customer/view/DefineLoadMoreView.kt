/*
 * SwipeRecyclerView drives this footer through its LoadMoreView callbacks, and each callback sets
 * the text and visibility for loading, finished, waiting for a tap or error. The load-more
 * callback lives in listener only from onWaitToLoadMore until the next state change, because every
 * other callback clears it. As a result, a tap starts at most one load, and only while the footer
 * offers one.
 */
package com.lordevia.customer.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * The load-more footer of the app's lists: one line of text under the last row.
 */
class DefineLoadMoreView(context: Context) : TextView(context), SwipeRecyclerView.LoadMoreView {
    private var listener: SwipeRecyclerView.LoadMoreListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        // 15dp converted to pixels: at density 2 that is 30 px above and below the text.
        val pad = (resources.displayMetrics.density * 15).toInt()
        setPadding(0, pad, 0, pad)
        textSize = 13f
        setTextColor(Color.parseColor("#999999"))
        // INVISIBLE rather than GONE keeps the footer's height, so the last rows do not shift when
        // text appears.
        visibility = View.INVISIBLE
        setOnClickListener {
            // Only the wait-to-load state answers a tap.
            val l = listener
            if (l != null) {
                // The listener is cleared before onLoadMore runs, so a second tap during the load
                // does nothing.
                listener = null
                onLoading()
                l.onLoadMore()
            }
        }
    }

    override fun onLoading() {
        listener = null
        visibility = View.VISIBLE
        text = "加载中..."
    }

    /**
     * dataEmpty without more data shows "没有更多数据"; every other combination hides the text.
     */
    override fun onLoadFinish(dataEmpty: Boolean, hasMore: Boolean) {
        listener = null
        // dataEmpty true with hasMore false shows the text; dataEmpty false with hasMore true, for
        // example, hides the footer until the next callback.
        if (dataEmpty && !hasMore) {
            visibility = View.VISIBLE
            text = "没有更多数据"
        } else {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Shown when the list does not load by itself: a tap asks for the next page.
     */
    override fun onWaitToLoadMore(loadMoreListener: SwipeRecyclerView.LoadMoreListener?) {
        listener = loadMoreListener
        visibility = View.VISIBLE
        text = "点击加载更多"
    }

    override fun onLoadError(errorCode: Int, errorMessage: String?) {
        listener = null
        visibility = View.VISIBLE
        text = errorMessage ?: "加载失败"
    }
}
