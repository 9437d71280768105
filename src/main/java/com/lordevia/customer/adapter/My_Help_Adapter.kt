/*
 * Shows a list of DataBean.Help entries as rows that display only each entry's title, and reports
 * row taps to the OnItemClickListener given at construction. Callers push data through
 * notifyDataSetChanged(list), which swaps the backing list and redraws every row; RecyclerView
 * then inflates item_help for each holder and binds the title by position.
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

class My_Help_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<My_Help_Adapter.ViewHolder>() {

    private var list: ArrayList<DataBean.Help> = ArrayList()

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list appear only
     * after another refresh.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Help>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTv.text = list[position].title
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        val titleTv by bindView<TextView>(R.id.title_tv)

        init {
            ButterKnife.bind(this, itemView)
            // Reads adapterPosition at tap time rather than capturing the bind position, so the
            // reported index follows the row after inserts or moves.
            itemView.setOnClickListener { mItemClickListener!!.onItemClick("点击", adapterPosition) }
        }
    }
}
