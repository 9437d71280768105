/*
 * Shows a list of DataBean.Serve entries in a RecyclerView. Each row gets images loaded through
 * GlideUtils and text fields filled from the bean. The caller hands in the list through
 * notifyDataSetChanged(list, pos), which either refreshes every row or reports one insertion.
 * getItemCount and onBindViewHolder then read rows by position from that stored list. Each
 * ViewHolder finds its views with bindView and passes row clicks, with the adapter position, to
 * the OnItemClickListener given to the adapter.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.graphics.Paint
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
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.XImageView

import java.util.ArrayList

import kotterknife.bindView

class One_Serve_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<One_Serve_Adapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until the caller supplies data.
     */
    private var list = ArrayList<DataBean.Serve>()

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up on the next bind. A pos of 0 refreshes every row; any other pos reports a
     * single row inserted at pos + 1, so pos 3 announces index 4.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>, pos: Int) {
        this.list = list
        if (pos == 0) {
            super.notifyDataSetChanged()
        } else {
            super.notifyItemInserted(pos + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_one_serve, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        GlideUtils.setValue(context, list[position].photo, holder.photo)

        holder.titleTv.text = list[position].title

        holder.price.text = "¥" + list[position].price
        // Type "2" shows a usage count; otherwise the original price is shown struck through
        if (list[position].type == "2") {
            holder.price1.text = list[position].num.toString() + "次"
            // Clearing the flag matters because holders are reused: a holder that last showed a
            // struck-through price would otherwise keep the line on a type "2" row.
            holder.price1.paintFlags = holder.price1.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            holder.price1.text = "¥" + list[position].yuanjia
            holder.price1.paintFlags = holder.price1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.number.text = list[position].yuyue_count.toString()

        GlideUtils.setValue(context, list[position].face, holder.face)

        GlideUtils.setValue(context, list[position].level_img, holder.rank)

        holder.nickname.text = list[position].shop_name
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo by bindView<XImageView>(R.id.photo)
        val titleTv by bindView<TextView>(R.id.title_tv)
        val price by bindView<TextView>(R.id.price)
        val price1 by bindView<TextView>(R.id.price1)
        val number by bindView<TextView>(R.id.number)
        val face by bindView<CircleImageView>(R.id.face)
        val rank by bindView<ImageView>(R.id.rank)
        val nickname by bindView<TextView>(R.id.nickname)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // Reports adapterPosition at click time, not the position from the last bind; if
                // mItemClickListener were null the safe call would yield null and the elvis would
                // throw NullPointerException.
                mItemClickListener?.onItemClick("点击", adapterPosition)
                        ?: throw NullPointerException()
            }
        }
    }

}
