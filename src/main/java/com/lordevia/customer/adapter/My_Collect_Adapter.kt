/*
 * Displays favorited service items as a RecyclerView of rows with an image, a title and a status
 * tag. notifyDataSetChanged(list, pos) swaps in the caller's list and chooses between a full
 * redraw and a single insertion notice, depending on pos. Each ViewHolder sends a tap and a long
 * press to the one shared listener as different labels with the adapter position.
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
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView

import java.util.ArrayList

import kotterknife.bindView

/**
 * 我的收藏项目
 */
class My_Collect_Adapter : RecyclerView.Adapter<My_Collect_Adapter.ViewHolder> {

    private val context: Context
    private var list: ArrayList<DataBean.Serve>
    private val mItemClickListener: OnItemClickListener

    constructor(context: Context, mItemClickListener: OnItemClickListener) {
        this.context = context
        this.mItemClickListener = mItemClickListener
        list = ArrayList()
    }

    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>, pos: Int) {
        this.list = list
        // A pos of 0 triggers a full refresh. Any other pos notifies exactly one insert at pos+1,
        // e.g. pos 5 announces a new item at index 6 and nothing else.
        if (pos == 0) {
            super.notifyDataSetChanged()
        } else {
            super.notifyItemInserted(pos+1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_collect, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].title

        if (list[position].status == "1"){
            // INVISIBLE rather than GONE keeps the tag's space, so rows keep the same layout
            // whether or not the tag shows.
            holder.status.visibility = View.INVISIBLE
        }else{
            holder.status.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        val photo by bindView<XImageView>(R.id.photo)
        val titleTv by bindView<TextView>(R.id.title_tv)

        // 状态标签，status 为 "1" 时隐藏
        val status by bindView<TextView>(R.id.status)

        init {
            ButterKnife.bind(this, itemView)

            itemView.setOnLongClickListener(object : View.OnLongClickListener {

                override fun onLongClick(v: View?): Boolean {

                    mItemClickListener!!.onItemClick("取消收藏", adapterPosition)

                    // Returning true consumes the long press, so the ordinary click listener below
                    // does not also fire when the finger lifts.
                    return true
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
