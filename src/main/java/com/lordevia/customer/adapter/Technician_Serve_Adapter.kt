/*
 * Shows DataBean.Serve entries in a RecyclerView using item_technician_serve rows. Updates arrive
 * through notifyDataSetChanged(list, pos), which swaps the list reference and refreshes everything
 * when pos is 0 or reports one insertion at pos + 1 otherwise. Each bind loads the photo with
 * GlideUtils, fills title and price, and uses type to choose what the second price view shows and
 * whether it is struck through. Taps are forwarded to the constructor's OnItemClickListener with
 * the holder's adapter position.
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
import com.lordevia.customer.view.XImageView

import java.util.ArrayList

import kotterknife.bindView

class Technician_Serve_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<Technician_Serve_Adapter.ViewHolder>() {

    /**
     * Empty until the first update; later updates replace the reference without copying.
     */
    private var list = ArrayList<DataBean.Serve>()

    /**
     * Same rule as the technician list: 0 reloads all rows, any other pos notifies a single
     * insertion at pos + 1.
     */
    public fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>, pos: Int) {
        this.list = list
        if (pos == 0) {
            super.notifyDataSetChanged()
        } else {
            super.notifyItemInserted(pos + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_technician_serve, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].title
        holder.price.text = list[position].price.toString()
        // Type "2" shows num with a count suffix instead of an original price; rows are recycled,
        // so the strike-through flag is cleared explicitly or a row last bound as another type
        // would keep it.
        if (list[position].type == "2") {
            holder.price1.text = list[position].num + "次"
            holder.price1.paintFlags = holder.price1.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()//取消中划线
        } else {
            // For every other type yuanjia is shown with a currency sign and crossed out, e.g.
            // "99" becomes a struck "¥99" next to the current price.
            holder.price1.text = "¥" + list[position].yuanjia
            holder.price1.paintFlags = holder.price1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo: XImageView by bindView(R.id.photo)
        val rank: XImageView by bindView(R.id.rank)
        val titleTv: TextView by bindView(R.id.title_tv)
        val price: TextView by bindView(R.id.price)
        val price1: TextView by bindView(R.id.price1)

        init {
            ButterKnife.bind(this, itemView)
            // adapterPosition is read at tap time, so it matches the row's current place in the
            // list.
            itemView.setOnClickListener(object : View.OnClickListener {//设置条目点击事件
                override fun onClick(v: View?) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick("点击", adapterPosition)
                    } else {
                        throw NullPointerException()
                    }
                }
            })
        }
    }
}
