/*
 * Shows a list of strings as coin amounts and highlights the row whose index equals pos. Taps go
 * to the listener with the row position. The caller swaps data through notifyDataSetChanged and
 * sets pos.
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
import com.lordevia.customer.utils.OnItemClickListener

import kotterknife.bindView

class Reward_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<Reward_Adapter.ViewHolder>() {

    private var list = arrayListOf<String>()        //列表数据
    var pos = -1

    /**
     * Replaces the backing list, then redraws every row, so the item count and bindings follow the
     * new list.
     */
    fun notifyDataSetChanged(list: ArrayList<String>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_reward, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTv.text = "${list[position]}谜币"
        // Only the title carries the selected state here. With pos at -1, no row is highlighted.
        holder.titleTv.isSelected = position == pos
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {

        val titleTv: TextView by bindView(R.id.title_tv)
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // The listener is declared nullable but dereferenced with !!, so the holder needs
                // a non-null one, as the adapter passes.
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }
}
