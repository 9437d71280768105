/*
 * Shows a single-choice list of text options, marking the row at index pos with one drawable and
 * every other row with another. The adapter never changes pos itself: the caller updates pos and
 * calls a notify method after the listener reports a tap.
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
import com.lordevia.customer.utils.OnItemClickListener

import kotterknife.bindView

class Reason_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Reason_Adapter.ViewHolder?>() {
    /**
     * -1 matches no index, so no row starts marked.
     */
    var pos = -1
    private var list = arrayListOf<String>()


    fun notifyDataSetChanged(list: ArrayList<String>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reason, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTv.text = list[position]
        // Both branches set the image, because recycled holders would otherwise keep a stale mark.
        if (pos == position) {
            holder.state.setImageResource(R.drawable.button01)
        } else {
            holder.state.setImageResource(R.drawable.button02)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val titleTv: TextView by bindView(R.id.title_tv)

        val state: ImageView by bindView(R.id.state)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                // Only itemView has this holder as its listener, so v.id always equals
                // itemView.id, even when both are View.NO_ID.
                itemView.id -> mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }


}
