/*
 * Fills item_seckill rows from a list of DataBean.Serve records. Each row shows an image, the
 * title, the remaining count, a progress bar, the current price and a struck-through original
 * price. A button's background and the done label are chosen from sy_num and status. Callers swap
 * in a new list through notifyDataSetChanged(list, pos), and RecyclerView then creates and binds
 * rows through onCreateViewHolder and onBindViewHolder. Each ViewHolder sends taps to the one
 * shared OnItemClickListener, with a tag string and the row's adapter position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView

import kotterknife.bindView

class Seckill_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Seckill_Adapter.ViewHolder>() {
    private var list: ArrayList<DataBean.Serve> = ArrayList()
    /**
     * Stores the caller's list reference without copying it. A pos of 0 refreshes everything; any
     * other pos reports one inserted item at pos + 1, so pos 4 notifies position 5.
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
        val view = LayoutInflater.from(context).inflate(R.layout.item_seckill, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].title
        // Shows sy_num between fixed text, unconverted, so whatever string the record holds
        // appears as-is.
        holder.numbers.text = "剩余" + list[position].sy_num + "件"
        // bfb must be integer text: !! throws on null and parseInt throws NumberFormatException on
        // text like "12.5".
        holder.seekbar.progress = Integer.parseInt(list[position].bfb!!)
        holder.price.text = list[position].price
        holder.price1.text = "¥" + list[position].yuanjia
        // The red background needs both conditions. For example, sy_num "3" with status "0" still
        // gets font4_25, and sy_num "0" gets it whatever the status.
        if (Integer.parseInt(list[position].sy_num!!) != 0 && list[position].status != "0") {
            holder.into.setBackgroundResource(R.drawable.red_25)
        } else {
            holder.into.setBackgroundResource(R.drawable.font4_25)
        }
        // Both branches set visibility, so a recycled row that showed done is reset to GONE when
        // rebound to a record with stock left.
        if (Integer.parseInt(list[position].sy_num!!) == 0) {
            holder.done.visibility = View.VISIBLE
        } else {
            holder.done.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The views are found lazily through the bindView delegates on first access. The init block
     * below touches price1 and into, so those two are resolved at creation.
     */
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo: XImageView by bindView(R.id.photo)
        val titleTv: TextView by bindView(R.id.title_tv)
        val done: TextView by bindView(R.id.done)
        val numbers: TextView by bindView(R.id.numbers)
        val seekbar: ProgressBar by bindView(R.id.seekbar)
        val price: TextView by bindView(R.id.price)
        val price1: TextView by bindView(R.id.price1)
        val into: TextView by bindView(R.id.into)

        init {
            ButterKnife.bind(this, itemView)
            // OR-ing adds strike-through and keeps the other paint flags, such as anti-aliasing.
            price1.paint.flags = price1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // The button and the whole row report different tag strings with the same
            // adapterPosition, so the listener tells them apart by tag.
            into.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("马上抢", adapterPosition)
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
