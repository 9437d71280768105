/*
 * Lists DataBean.Cate entries as dialog filter rows with one highlighted row. The caller sets both
 * the data and the highlighted index through notifyDataSetChanged(list, pos), which rebinds every
 * row. onBindViewHolder compares each position with pos to choose selection, background and
 * cancel-icon visibility. Taps go to the shared OnItemClickListener as a tag string plus a
 * position, so the caller decides what they mean.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

/**
 * 弹窗筛选
 */
class Dialog_Screen_Adapter(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<Dialog_Screen_Adapter.ViewHolder>() {
    /**
     * Replaced by reference in notifyDataSetChanged, so the adapter and the caller share the same
     * list object.
     */
    private var list = ArrayList<DataBean.Cate>()
    /**
     * Index of the highlighted row; a value outside 0 until list.size highlights none.
     */
    private var pos = 0

    fun notifyDataSetChanged(list: ArrayList<DataBean.Cate>,pos:Int) {
        this.pos=pos
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder( itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val llItem: LinearLayout by bindView(R.id.ll_item)
        val titleTv: TextView by bindView(R.id.title_tv)
        val cancel: ImageView by bindView(R.id.cancel)

        init {
            ButterKnife.bind(this, itemView)


            // The whole row reports "点击" and the cancel icon reports "取消". adapterPosition is read
            // at tap time, so it follows moves but can be NO_POSITION during a layout change.
            itemView.setOnClickListener {
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
            cancel.setOnClickListener {
                mItemClickListener!!.onItemClick("取消", adapterPosition)
            }


        }
    }

    /**
     * 创建viewHolder，返回每一项的布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_dialog_screen, parent, false),mItemClickListener
        )
    }

    /**
     * 绑定viewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.titleTv.text = list[position].cate_name
        holder.titleTv.isSelected=pos==position
        // Example: with pos = 1, row 1 gets the selected text, the red background and a visible
        // cancel icon. Every other row gets the other background and a hidden icon.
        if (position==pos){
            holder.cancel.visibility= View.VISIBLE
            holder.llItem.setBackgroundResource(R.drawable.trans_red_25)
        }else{
            holder.cancel.visibility= View.GONE
            holder.llItem.setBackgroundResource(R.drawable.trans_xian_25)
        }






    }

    /**
     * 获取数据的数量
     */
    override fun getItemCount(): Int {
        return list.size
    }


}
