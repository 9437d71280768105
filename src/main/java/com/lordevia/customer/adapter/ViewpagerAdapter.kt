/*
 * Gives a ViewPager a fixed list of fragments. The FragmentManager owns their lifecycle, and the
 * behavior flag stops off-screen pages at started instead of resumed.
 */
package com.lordevia.customer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per fragment, in list order. Only the page shown is resumed.
 */
class ViewpagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Returns the same instance every time; FragmentPagerAdapter asks only when no fragment
        // exists yet for that position.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
