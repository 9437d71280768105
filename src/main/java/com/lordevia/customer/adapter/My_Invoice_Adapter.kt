/*
 * Shows invoice entries in a RecyclerView, each row giving the title, tax number, receiving email
 * and a default marker. The adapter starts with an empty list, and the caller swaps in data
 * through notifyDataSetChanged(list). onCreateViewHolder inflates each row and passes it the one
 * shared listener, and onBindViewHolder fills the row from the current list by position. Taps on a
 * row's controls go to that listener as an action string plus the holder's adapter position, and
 * the caller decides what each action does.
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

class My_Invoice_Adapter : RecyclerView.Adapter<My_Invoice_Adapter.ViewHolder> {

    private var list: ArrayList<DataBean.Invoice>
    private val context: Context
    private val mItemClickListener: OnItemClickListener

    constructor(context: Context, mItemClickListener: OnItemClickListener) {
        this.list = ArrayList()
        this.context = context
        this.mItemClickListener = mItemClickListener
    }

    /**
     * Stores the caller's list reference as it is and rebinds every row, so rows show whatever
     * that list holds at the next bind.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Invoice>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val mItemClickListener: OnItemClickListener?
        val name: TextView by bindView(R.id.name)
        val number: TextView by bindView(R.id.number)
        val email: TextView by bindView(R.id.email)
        val select: ImageView by bindView(R.id.select)
        val selectTv: TextView by bindView(R.id.select_tv)
        val delete: TextView by bindView(R.id.delete)
        val edit: TextView by bindView(R.id.edit)

        constructor(itemView: View, mItemClickListener: OnItemClickListener?) : super(itemView) {
            ButterKnife.bind(this, itemView)
            this.mItemClickListener = mItemClickListener

            // Listeners are attached once per holder, and adapterPosition is read at click time,
            // so a recycled holder reports the row it shows now. The select icon and its label
            // send the same action string.
            delete.setOnClickListener { mItemClickListener!!.onItemClick("删除", adapterPosition) }
            select.setOnClickListener { mItemClickListener!!.onItemClick("默认", adapterPosition) }
            selectTv.setOnClickListener { mItemClickListener!!.onItemClick("默认", adapterPosition) }
            edit.setOnClickListener { mItemClickListener!!.onItemClick("编辑", adapterPosition) }
            itemView.setOnClickListener { mItemClickListener!!.onItemClick("点击", adapterPosition) }

        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_invoice, parent, false), mItemClickListener)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.name.setText("抬头：" + list[position].invoice_rise)
        holder.number.setText("税号：" + list[position].duty_paragraph)
        holder.email.setText("收票邮箱：" + list[position].email)
        // The marker is selected only when is_default equals the string "1"; any other value
        // leaves it unselected.
        holder.select.setSelected(list[position].is_default == "1")
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
