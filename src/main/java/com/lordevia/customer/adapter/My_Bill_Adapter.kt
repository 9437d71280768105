/*
 * Lists billing records in a RecyclerView, one row per entry showing its description, time and
 * signed amount. Data arrives through notifyDataSetChanged(list), which replaces the held list and
 * redraws all rows. onBindViewHolder reads the entry at each position. The shared listener
 * receives a row-click label with the adapter position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

/**
 * 我的 账单适配器
 *
 */
class My_Bill_Adapter : RecyclerView.Adapter<My_Bill_Adapter.ViewHolder> {

    private val context: Context
    private var list: ArrayList<DataBean.Bill>
    private val mItemClickListener: OnItemClickListener

    constructor(context: Context, mItemClickListener: OnItemClickListener) {
        this.context = context
        this.mItemClickListener = mItemClickListener
        list = ArrayList()
    }

    fun notifyDataSetChanged(list: ArrayList<DataBean.Bill>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTv.text = list[position].content
        holder.time.text = list[position].create_time

        // Only a type of exactly + uses the red color. Any other type, such as -, falls back to
        // the font color. Both branches set a color, so a reused holder never keeps the previous
        // row's color.
        if(list[position].type == "+") {
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.red))
        } else {
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.font))
        }
        // The type is prefixed as the sign, e.g. type + and money 25.00 show as +25.00.
        holder.price.text = list[position].type + list[position].money
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val titleTv by bindView<TextView>(R.id.title_tv)
        val time by bindView<TextView>(R.id.time)
        val price by bindView<TextView>(R.id.price)

        init {
            ButterKnife.bind(this, itemView)

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
