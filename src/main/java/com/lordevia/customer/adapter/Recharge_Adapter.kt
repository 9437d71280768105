/*
 * Shows a list of price options, each row giving a coin count and a payment amount, and highlights
 * the row whose index equals pos. Callers hand a new list to notifyDataSetChanged and set pos
 * themselves. Row taps go to the click listener with the tapped position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.utils.OnItemClickListener

import kotterknife.bindView

class Recharge_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<Recharge_Adapter.ViewHolder>() {

    private var list = arrayListOf<DataBean.Price>()        //列表数据
    /**
     * Index of the highlighted row. At -1 it matches no position, so no row is selected.
     */
    var pos = -1

    fun notifyDataSetChanged(list: ArrayList<DataBean.Price>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTv.text = "${list[position].number}谜币"
        holder.price.text = "支付${list[position].price}元"
        // With pos = 1, only row 1 gets the selected state, on its container and on both texts.
        holder.llLayout.isSelected = position == pos
        holder.titleTv.isSelected = position == pos
        holder.price.isSelected = position == pos
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {

        val llLayout: LinearLayout by bindView(R.id.ll_layout)
        val titleTv: TextView by bindView(R.id.title_tv)
        val price: TextView by bindView(R.id.price)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // Reports the holder's current adapter position, not the position it was first
                // bound at.
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }
}
