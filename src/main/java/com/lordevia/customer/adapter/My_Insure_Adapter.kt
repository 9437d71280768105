/*
 * Renders DataBean.Insure entries as rows showing the policyholder name, ID-card number and a
 * default-marker image, and forwards five kinds of taps to a single OnItemClickListener, told
 * apart by the string label passed first. Data enters only through notifyDataSetChanged(list),
 * which replaces the backing list and rebinds everything. Each ViewHolder wires its listeners
 * once, when it is created, so binding only writes text and selection state.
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

import kotterknife.bindView

class My_Insure_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<My_Insure_Adapter.ViewHolder>() {

    private var list: ArrayList<DataBean.Insure> = ArrayList()

    fun notifyDataSetChanged(list: ArrayList<DataBean.Insure>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_insure, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = "投保人：" + list[position].name
        holder.number.text = "投保人身份证号：" + list[position].id_card
        // Only the exact string "1" marks the entry as default; "0", an empty string or null leave
        // the image unselected, which also clears a state left over from a recycled row.
        holder.select.isSelected=list[position].is_default == "1"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        val name: TextView by bindView<TextView>(R.id.name)
        val number:TextView by bindView<TextView>(R.id.number)
        val select:ImageView by bindView<ImageView>(R.id.select)
        val selectTv:TextView by bindView<TextView>(R.id.select_tv)
        val delete:TextView by bindView<TextView>(R.id.delete)
        val edit:TextView by bindView<TextView>(R.id.edit)

        init {
            ButterKnife.bind(this, itemView)
            delete.setOnClickListener { mItemClickListener!!.onItemClick("删除", adapterPosition) }
            // The image and its text send the same "默认" label, so a tap on either reaches the
            // listener as one action, and the listener can distinguish actions only by label.
            select.setOnClickListener{mItemClickListener!!.onItemClick("默认", adapterPosition) }
            selectTv.setOnClickListener{mItemClickListener!!.onItemClick("默认", adapterPosition) }
            edit.setOnClickListener{mItemClickListener!!.onItemClick("编辑", adapterPosition) }
            itemView.setOnClickListener { mItemClickListener!!.onItemClick("点击", adapterPosition) }
        }
    }
}
