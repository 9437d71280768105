/*
 * Shows DataBean.Technician entries as rows of avatar, rank badge and shop name. The caller
 * replaces the whole list through notifyDataSetChanged(list), which always forces a full refresh.
 * onBindViewHolder then reads each row by position and picks a badge and padding from that
 * position. Each ViewHolder binds its three views with bindView and passes clicks, with the
 * adapter position, to the listener given to the adapter.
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
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView

import java.util.ArrayList

import kotterknife.bindView

class One_Technician_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<One_Technician_Adapter.ViewHolder>() {

    /**
     * Empty until notifyDataSetChanged supplies a list, so the adapter shows no rows before then.
     */
    private var list = ArrayList<DataBean.Technician>()

    /**
     * Stores the caller's own list reference, so the caller's later changes to it appear on the
     * next bind.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Technician>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_one_technician, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Loaded for every row whatever its position, unlike the badge below.
        GlideUtils.setValue(context, list[position].face, holder.face)

        // The first three entries get their own rank badge; the middle one is drawn without padding
        when (position) {
            // Positions 0 to 2 set the badge and padding; later rows clear what a reused holder
            // last showed.
            0 -> {
                holder.rank.setImageResource(R.drawable.tj_img01)
                holder.face.setPadding(10, 10, 10, 10)
                holder.rank.setPadding(10, 10, 10, 10)
            }
            1 -> {
                holder.rank.setImageResource(R.drawable.tj_img02)
                holder.face.setPadding(0, 0, 0, 0)
                holder.rank.setPadding(0, 0, 0, 0)
            }
            2 -> {
                holder.rank.setImageResource(R.drawable.tj_img03)
                holder.face.setPadding(10, 10, 10, 10)
                holder.rank.setPadding(10, 10, 10, 10)
            }
            else -> {
                // Without clearing, a holder recycled from rows 0 to 2 would carry its badge into
                // row 3 or later.
                holder.rank.setImageDrawable(null)
                holder.face.setPadding(0, 0, 0, 0)
                holder.rank.setPadding(0, 0, 0, 0)
            }
        }

        holder.name.text = list[position].shop_name
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val face by bindView<CircleImageView>(R.id.face)
        val rank by bindView<ImageView>(R.id.rank)
        val name by bindView<TextView>(R.id.name)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // Uses adapterPosition at click time; a null mItemClickListener would make the
                // elvis throw NullPointerException.
                mItemClickListener?.onItemClick("点击", adapterPosition)
                        ?: throw NullPointerException()
            }
        }
    }

}
