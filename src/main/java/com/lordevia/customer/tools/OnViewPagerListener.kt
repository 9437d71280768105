package com.lordevia.customer.tools

/**
 * Page events of ViewPagerLayoutManager.
 */
interface OnViewPagerListener {
    /**
     * The first page has been attached.
     */
    fun onInitComplete()

    /**
     * The page at position has left the screen; isNext is true when scrolling forward.
     */
    fun onPageRelease(isNext: Boolean, position: Int)

    /**
     * Scrolling settled on position; isBottom is true for the last item.
     */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
