/*
 * Lists addresses (DataBean.Addr) in a RecyclerView, with the name, mobile number and one joined
 * address line on each row. The caller replaces the whole list through notifyDataSetChanged(list).
 * Tapping anywhere on a row sends that row's position to the listener given in the constructor.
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

class Location_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Location_Adapter.ViewHolder>() {
    private var list = ArrayList<DataBean.Addr>()
    /**
     * Stores the caller's list itself rather than a copy. Calling super.notifyDataSetChanged makes
     * every visible row rebind from it.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Addr>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val name by bindView<TextView>(R.id.name)
        val mobile by bindView<TextView>(R.id.mobile)
        val addr by bindView<TextView>(R.id.addr)

        init {
            ButterKnife.bind(this, itemView)
            // The listener sits on the whole row, so a tap on any of the three texts reports the
            // same position, read when the tap happens.
            itemView.setOnClickListener{
                mItemClickListener!!.onItemClick("点击",adapterPosition)
            }
        }
    }

    //创建viewHolder，绑定item布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_location, parent, false),
            mItemClickListener
        )
    }

    //绑定数据
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = list[position].name
        holder.mobile.text = list[position].mobile
        // Joins province, city, area and street with no separators. For example "Zhejiang",
        // "Hangzhou", "Xihu" and "1 Road" show as "ZhejiangHangzhouXihu1 Road".
        holder.addr.text = list[position].prov + list[position].city + list[position].area + list[position].addr
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
