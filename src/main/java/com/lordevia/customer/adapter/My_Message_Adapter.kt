/*
 * Shows messages in a RecyclerView with a title, an optional description and a status icon. Data
 * arrives through notifyDataSetChanged(list), which swaps the list and rebinds everything.
 * onCreateViewHolder inflates rows and gives each one the shared listener, and onBindViewHolder
 * fills them by position. Only a tap on the whole row is reported, as an action string with the
 * holder's adapter position.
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
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.utils.OnItemClickListener

import kotterknife.bindView

class My_Message_Adapter : RecyclerView.Adapter<My_Message_Adapter.ViewHolder> {

    private var list: ArrayList<DataBean.Message>
    private val context: Context
    private val mItemClickListener: OnItemClickListener

    constructor(context: Context, mItemClickListener: OnItemClickListener) {
        this.list = ArrayList()
        this.context = context
        this.mItemClickListener = mItemClickListener
    }

    /**
     * Keeps the caller's list reference and rebinds all rows; an empty list shows no rows.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Message>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val mItemClickListener: OnItemClickListener?
        val titleTv: TextView by bindView(R.id.title_tv)
        val status: ImageView by bindView(R.id.status)
        val pj: TextView by bindView(R.id.pj)
        val into: TextView by bindView(R.id.into)

        constructor(itemView: View, mItemClickListener: OnItemClickListener?) : super(itemView) {
            ButterKnife.bind(this, itemView)
            this.mItemClickListener = mItemClickListener

            // adapterPosition is read when the tap happens, so a recycled holder reports the row
            // it currently shows.
            itemView.setOnClickListener { mItemClickListener!!.onItemClick("点击", adapterPosition) }

        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false), mItemClickListener)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Status "0" shows the icon, and "1" hides it with INVISIBLE, which keeps its space so the
        // layout does not shift. Any other value leaves the visibility as it was.
        if (list[position].status == "0") {
            holder.status.setVisibility(View.VISIBLE)
        } else if (list[position].status == "1") {
            holder.status.setVisibility(View.INVISIBLE)
        }
        holder.titleTv.setText(list[position].title)
        // When StringUtils.isSpace reports the description as blank, the view is set to GONE so it
        // takes no space. Otherwise it is made visible and filled.
        if (!StringUtils.isSpace(list[position].desc)) {
            holder.pj.setVisibility(View.VISIBLE)
            holder.pj.setText(list[position].desc)
        } else {
            holder.pj.setVisibility(View.GONE)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
