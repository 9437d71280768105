/*
 * Shows the user's saved delivery addresses in a RecyclerView and turns taps on each row into
 * callbacks that carry a label and a position. The constructor starts with an empty list. Callers
 * push data through notifyDataSetChanged(list), which swaps in their list and redraws every row.
 * onCreateViewHolder gives the one shared listener to each ViewHolder, whose init wires the
 * delete, default, edit and whole-row taps. onBindViewHolder fills in name, phone, the joined
 * address and the default marker for a position.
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
import com.lordevia.customer.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

/**
 * 我的收货地址适配器
 */
class My_Addr_Adapter : RecyclerView.Adapter<My_Addr_Adapter.ViewHolder> {

    private val context: Context
    private var list: ArrayList<DataBean.Addr>
    private val mItemClickListener: OnItemClickListener

    constructor(context: Context, mItemClickListener: OnItemClickListener) {
        this.context = context
        this.mItemClickListener = mItemClickListener
        list = ArrayList()
    }

    fun notifyDataSetChanged(list: ArrayList<DataBean.Addr>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates against parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_addr, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = list[position].name
        holder.mobile.text = list[position].mobile
        // Joins province, city, area and street with no separator, e.g. parts A, B, C and D show
        // as ABCD.
        holder.addr.text = list[position].prov+list[position].city+list[position].area+list[position].addr
        // The row is marked default only when is_default is exactly the string 1. Any other value
        // clears the selected state, which matters because holders are reused.
        holder.select.isSelected = list[position].is_default == "1"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val name by bindView<TextView>(R.id.name)
        val mobile by bindView<TextView>(R.id.mobile)
        val addr by bindView<TextView>(R.id.addr)
        val select by bindView<ImageView>(R.id.select)
        val selectTv by bindView<TextView>(R.id.select_tv)
        val delete by bindView<TextView>(R.id.delete)
        val edit by bindView<TextView>(R.id.edit)

        init {
            ButterKnife.bind(this, itemView)

            delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // adapterPosition is -1 (NO_POSITION) if the row is tapped while its removal
                    // is still pending.
                    mItemClickListener!!.onItemClick("删除", adapterPosition)
                }
            })
            select.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The default icon and its text send the same label, so either tap reaches one
                    // handler.
                    mItemClickListener!!.onItemClick("默认", adapterPosition)
                }
            })
            selectTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mItemClickListener!!.onItemClick("默认", adapterPosition)
                }
            })
            edit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mItemClickListener!!.onItemClick("编辑", adapterPosition)
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
