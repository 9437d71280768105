/*
 * Lists DataBean.Order entries as rows showing the payment time and a negative count, so num 2 is
 * shown as "-2" followed by a suffix. Data arrives only through notifyDataSetChanged, which swaps
 * in the caller's list and always redraws every row. Tapping anywhere on a row reports a fixed tag
 * and the row's position to the OnItemClickListener.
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
import com.lordevia.customer.utils.OnItemClickListener

import kotterknife.bindView

class Card_Xq_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Card_Xq_Adapter.ViewHolder>() {
    private var list: ArrayList<DataBean.Order> = ArrayList()

    fun notifyDataSetChanged(list: ArrayList<DataBean.Order>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_card_xq, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.time.text = list[position].pay_time.toString()
        holder.num.text = "-" + list[position].num + "次"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        val time: TextView by bindView(R.id.time)
        val num: TextView by bindView(R.id.num)

        init {
            // Each view is bound twice: lazily by the kotterknife bindView delegates on first
            // access, and again through ButterKnife.bind here. The click listener covers the whole
            // item view, not a single child.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener { mItemClickListener!!.onItemClick("点击", adapterPosition) }
        }
    }
}
