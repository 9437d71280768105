/*
 * Fills item_serve rows from a list of DataBean.Serve records. Each row shows an image, the title,
 * the price and a struck-through original price, both prefixed with "¥", plus a face image and the
 * name. notifyDataSetChanged(list) replaces the list reference and always triggers a full refresh,
 * with no partial-insert path. Each row forwards a tap on the whole item to the shared
 * OnItemClickListener, with a fixed tag and the adapter position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.graphics.Paint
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
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.XImageView

import kotterknife.bindView

class Serve_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Serve_Adapter.ViewHolder>() {
    private var list: ArrayList<DataBean.Serve> = ArrayList()
    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>) {
        this.list = list
        // A full refresh rebinds every visible row, because this path gives no item-level change
        // information.
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_serve, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].title
        // price gets the same "¥" prefix as yuanjia.
        holder.price.text = "¥" + list[position].price
        holder.price1.text = "¥" + list[position].yuanjia
        // The face and photo images load through the same GlideUtils call, each into its own view.
        GlideUtils.setValue(context, list[position].face, holder.face)
        holder.nickname.text = list[position].name
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo: XImageView by bindView(R.id.photo)
        val titleTv: TextView by bindView(R.id.title_tv)
        val price: TextView by bindView(R.id.price)
        val price1: TextView by bindView(R.id.price1)
        val face: CircleImageView by bindView(R.id.face)
        val rank: XImageView by bindView(R.id.rank)
        val nickname: TextView by bindView(R.id.nickname)

        init {
            ButterKnife.bind(this, itemView)
            // Plain assignment sets the paint flags to strike-through alone rather than adding it
            // to the existing flags.
            price1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // Only the whole row is clickable here, so the listener always receives this one tag.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
