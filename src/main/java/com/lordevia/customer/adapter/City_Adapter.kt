/*
 * Shows Baidu map search results (PoiInfo) as rows of name and address. A tap on any row is
 * reported to the OnItemClickListener with an empty tag and the row's position. Rows come only
 * from notifyDataSetChanged, which stores the caller's list and redraws all of them.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.baidu.mapapi.search.core.PoiInfo
import com.lordevia.customer.R
import com.lordevia.customer.utils.OnItemClickListener

import kotterknife.bindView

class City_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<City_Adapter.ViewHolder>() {
    /**
     * Declared lateinit, so notifyDataSetChanged must run before RecyclerView calls getItemCount
     * or binds a row. Otherwise that access throws UninitializedPropertyAccessException.
     */
    private lateinit var list: List<PoiInfo>

    fun notifyDataSetChanged(list: List<PoiInfo>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = list[position].name
        holder.text.text = list[position].address
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val title: TextView by bindView(R.id.title)
        val text: TextView by bindView(R.id.text)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The listener is a non-null parameter here, so no null check is needed.
            // adapterPosition is read at the moment of the tap.
            mItemClickListener.onItemClick("", adapterPosition)
        }
    }
}
