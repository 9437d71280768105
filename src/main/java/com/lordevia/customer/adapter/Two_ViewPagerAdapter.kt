/*
 * Gives a ViewPager a fixed list of ready-made views, attaching each to the container when its
 * page is created and detaching it when the page is destroyed.
 */
package com.lordevia.customer.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * Pages that are the given views themselves, in list order. A view must have no parent when
 * handed in.
 */
class Two_ViewPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // This only detaches the view; it stays in the list and is added again when its page
        // returns.
        container.removeView(obj as View)
    }
}
