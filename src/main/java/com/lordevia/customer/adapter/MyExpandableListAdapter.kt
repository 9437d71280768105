/*
 * Backs a two-level category list: each group is a DataBean.Cate, and its children are that
 * group's cateList. groupPos and childPos mark one selected group and child, and the get*View
 * methods style the rows by comparing against them. setSelectItem only stores those two indices,
 * so the new selection appears only after a redraw, for example through refresh. refresh replaces
 * groupList and posts a message to handler, whose handleMessage calls notifyDataSetChanged. The
 * redraw therefore runs on the looper of the thread that created the adapter, not inside refresh.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean

class MyExpandableListAdapter(private val context: Context, private var groupList: List<DataBean.Cate>?) : BaseExpandableListAdapter() {
    /**
     * Both indices start at 0, so group 0 and its first child show as selected until setSelectItem
     * is called.
     */
    private var groupPos = 0
    private var childPos = 0
    fun refresh(groupList: List<DataBean.Cate>) {
        this.groupList = groupList
        handler.sendMessage(Message())
    }

    override fun getGroupCount(): Int {
        // groupList may be null when it comes from the constructor, but this getter and the others
        // below need it to be non-null by the time the list view asks for data.
        return groupList!!.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Every group's cateList must be non-null as well.
        return groupList!![groupPosition].cateList!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupList!![groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groupList!![groupPosition].cateList!![childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder: GroupViewHolder
        val view: View
        // A new row is inflated only when there is no recycled view. Its views are looked up once
        // and kept in a holder stored as the view's tag, and recycled views get that holder back
        // from the tag.
        if (convertView == null) {
            holder = GroupViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_type_one, null)
            holder.llType01 = view.findViewById(R.id.ll_type01)
            holder.text = view.findViewById(R.id.text)
            holder.arrow = view.findViewById(R.id.arrow)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupViewHolder
        }
        holder.text!!.text = groupList!![groupPosition].cate_name
        // After setSelectItem(2, 0), group 2 gets the into_down arrow on white and every other
        // group gets the into arrow on backgroup. Both branches set both values, so a recycled
        // view never keeps the old styling.
        if (groupPos == groupPosition) {
            holder.arrow!!.setImageResource(R.drawable.into_down)
            holder.llType01!!.setBackgroundResource(R.color.white)
        } else {
            holder.arrow!!.setImageResource(R.drawable.into)
            holder.llType01!!.setBackgroundResource(R.color.backgroup)
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder: ChildViewHolder
        val view: View
        if (convertView == null) {
            holder = ChildViewHolder()
            // Child rows keep only their text view; the whole highlight is drawn on that TextView.
            view = LayoutInflater.from(context).inflate(R.layout.item_type_two, null)
            holder.text = view.findViewById(R.id.text1)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ChildViewHolder
        }
        holder.text!!.text = groupList!![groupPosition].cateList!![childPosition].cate_name
        // Both indices must match. With groupPos 0 and childPos 1, only child 1 of group 0 is
        // highlighted, not child 1 of any other group.
        if (childPos == childPosition && groupPos == groupPosition) {
            holder.text!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.text!!.setBackgroundResource(R.drawable.red_3)
        } else {
            holder.text!!.setTextColor(ContextCompat.getColor(context, R.color.font))
            holder.text!!.setBackgroundResource(R.drawable.backgroup_3)
        }
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that creates the adapter.
     * Messages from refresh are queued there and turned into notifyDataSetChanged.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            notifyDataSetChanged()
            super.handleMessage(msg)
        }
    }

    /**
     * Only records the selection; nothing is redrawn until the list is notified.
     */
    fun setSelectItem(groupPos: Int, childPos: Int) {
        this.groupPos = groupPos
        this.childPos = childPos
    }

    inner class GroupViewHolder {
        var llType01: LinearLayout? = null
        var text: TextView? = null
        var arrow: ImageView? = null
    }

    inner class ChildViewHolder {
        var text: TextView? = null
    }
}
