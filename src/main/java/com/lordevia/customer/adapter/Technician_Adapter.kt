/*
 * Shows a list of DataBean.Technician entries in a RecyclerView, one item_my_gz row each. The
 * caller replaces the data through notifyDataSetChanged(list, pos), which swaps the list reference
 * and then either refreshes every row or reports a single insertion. onBindViewHolder copies the
 * row's fields into the holder's views, loads two images through GlideUtils and picks a rank badge
 * from is_tj. Row taps go to the OnItemClickListener given at construction, with the holder's
 * current adapter position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView

import java.util.ArrayList

import kotterknife.bindView

class Technician_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<Technician_Adapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until the first update; each update replaces the
     * reference rather than copying items.
     */
    private var list = ArrayList<DataBean.Technician>()

    /**
     * A pos of 0 means a full reload; any other value reports one inserted item at pos + 1 (pos 5
     * notifies position 6), so the new list should differ from the old by that one item.
     */
    public fun notifyDataSetChanged(list: ArrayList<DataBean.Technician>, pos: Int) {
        this.list = list
        if (pos == 0) {
            super.notifyDataSetChanged()
        } else {
            super.notifyItemInserted(pos + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_gz, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].face, holder.face)
        GlideUtils.setValue(context, list[position].level_img, holder.rankImg)
        holder.name.text = list[position].shop_name
        // The text is set before the badge check, so is_tj "2" shows "TOP2"; for other values the
        // text is still set but the view is hidden below.
        holder.rank.text = "TOP" + list[position].is_tj
        // Only "1", "2" and "3" get a visible badge with their own background; any other value,
        // including null, sets GONE so the view takes no space.
        if (list[position].is_tj == "1") {
            holder.rank.visibility = View.VISIBLE
            holder.rank.setBackgroundResource(R.drawable.rank01)
        } else if (list[position].is_tj == "2") {
            holder.rank.visibility = View.VISIBLE
            holder.rank.setBackgroundResource(R.drawable.rank02)
        } else if (list[position].is_tj == "3") {
            holder.rank.visibility = View.VISIBLE
            holder.rank.setBackgroundResource(R.drawable.rank03)
        } else {
            holder.rank.visibility = View.GONE
        }
        // Joins shop_level, count_fuwu and count_order with " | " and fixed labels, e.g. "A", 3
        // and 12 give "A | 3项服务 | 已接单12".
        holder.number.text = list[position].shop_level + " | " + list[position].count_fuwu + "项服务 | " + "已接单" + list[position].count_order
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Views are bound lazily by kotterknife on first access; the listener is kept for the click
     * handler set up in init.
     */
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val face: XImageView by bindView(R.id.face)
        val name: TextView by bindView(R.id.name)
        val rank: TextView by bindView(R.id.rank)
        val rankImg: ImageView by bindView(R.id.rank_img)
        val number: TextView by bindView(R.id.number)
        init {
            ButterKnife.bind(this, itemView)
            // adapterPosition is read when the tap happens, so it gives the row's current
            // position, not the one it had when bound.
            itemView.setOnClickListener(object : View.OnClickListener {//设置条目点击事件
                override fun onClick(v: View?) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick("点击", adapterPosition)
                    } else {
                        throw NullPointerException()
                    }
                }
            })
        }
    }
}
