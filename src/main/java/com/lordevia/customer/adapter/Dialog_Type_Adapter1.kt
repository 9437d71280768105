/*
 * Lists DataBean.Cate.Cate_2.Cate_3 entries with one highlighted row, reusing the item_dialog_type
 * layout. The caller supplies the data and the highlighted index via notifyDataSetChanged(list,
 * pos). onBindViewHolder only sets text and selection. Taps anywhere on a row go to the shared
 * OnItemClickListener with the fixed tag "点击" and the row position.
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
import com.lordevia.customer.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

class Dialog_Type_Adapter1(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<Dialog_Type_Adapter1.ViewHolder>() {
    private var list = ArrayList<DataBean.Cate.Cate_2.Cate_3>()
    /**
     * Row whose title is selected; a value outside 0 until list.size selects none.
     */
    private var pos = 0

    fun notifyDataSetChanged(list: ArrayList<DataBean.Cate.Cate_2.Cate_3>,pos:Int) {
        this.pos=pos
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder( itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView by bindView(R.id.title_tv)

        init {
            ButterKnife.bind(this, itemView)
            // Set once per holder. adapterPosition is read on tap, so it stays correct after
            // recycling but can be NO_POSITION while the layout is changing.
            itemView.setOnClickListener {
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }


    }

    /**
     * 创建viewHolder，返回每一项的布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_dialog_type, parent, false),mItemClickListener
        )
    }

    /**
     * 绑定viewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.titleTv.text = list[position].cate_name
        holder.titleTv.isSelected=pos==position
    }

    /**
     * 获取数据的数量
     */
    override fun getItemCount(): Int {
        return list.size
    }


}
