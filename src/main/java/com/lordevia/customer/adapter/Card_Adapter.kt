/*
 * Shows a list of DataBean.Serve cards in a RecyclerView, one row per item, with a photo loaded
 * through GlideUtils, the shop name, the title, the remaining and total counts, and an appoint
 * button coloured by availability. The caller passes in a whole new list through
 * notifyDataSetChanged, which also picks between a full refresh and a single insertion notice.
 * Each row's two buttons report back through the shared OnItemClickListener, each with its own tag
 * string and the row's adapter position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView

import kotterknife.bindView

class Card_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Card_Adapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives. notifyDataSetChanged
     * replaces this reference with the caller's list rather than copying it.
     */
    private var list: ArrayList<DataBean.Serve> = ArrayList()

    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>, pos: Int) {
        this.list = list
        if (pos == 0) {
            // A pos of 0 redraws every row.
            super.notifyDataSetChanged()
        } else {
            // Any other pos announces one new row at pos + 1, so pos 3 reports an insertion at
            // index 4. The list passed in must already contain that row.
            super.notifyItemInserted(pos + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.shop.text = "店铺：" + list[position].shop_name
        holder.titleTv.text = list[position].title
        holder.number.text = list[position].sy_num.toString()
        holder.numbers.text = "次（" + list[position].num + "次）"
        // The appoint button turns red only when is_open is "1" and sy_num is above zero. sy_num
        // must be non-null here or binding throws.
        if (list[position].is_open == "1" && list[position].sy_num!!.toInt() > 0) {
            holder.appoint.setBackgroundResource(R.drawable.red_25)
        } else {
            holder.appoint.setBackgroundResource(R.drawable.font4_25)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo: XImageView by bindView(R.id.photo)
        val shop: TextView by bindView(R.id.shop)
        val titleTv: TextView by bindView(R.id.title_tv)
        val number: TextView by bindView(R.id.number)
        val numbers: TextView by bindView(R.id.numbers)
        val into: TextView by bindView(R.id.into)
        val appoint: TextView by bindView(R.id.appoint)

        init {
            ButterKnife.bind(this, itemView)
            // Both click handlers read adapterPosition when the tap happens, so a recycled holder
            // reports the row it currently shows. The !! throws if the holder was built with a
            // null listener.
            into.setOnClickListener { mItemClickListener!!.onItemClick("点击", adapterPosition) }
            appoint.setOnClickListener { mItemClickListener!!.onItemClick("去预约", adapterPosition) }
        }
    }
}
