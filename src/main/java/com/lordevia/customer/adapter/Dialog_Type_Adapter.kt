/*
 * Lists DataBean.Cate.Cate_2 entries for a dialog and highlights the row at pos.
 * notifyDataSetChanged(list, pos, type) stores all three values and rebinds everything. Each bound
 * row then reports taps on its title to the shared OnItemClickListener, using the stored type as
 * the tag, so the caller can tell which context the taps came from.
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

class Dialog_Type_Adapter(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<Dialog_Type_Adapter.ViewHolder>() {
    private var list = ArrayList<DataBean.Cate.Cate_2>()
    private var pos = 0
    /**
     * Tag passed back on every title tap; all rows share the value from the latest notify call.
     */
    private var type=""

    fun notifyDataSetChanged(list: ArrayList<DataBean.Cate.Cate_2>,pos:Int,type:String) {
        this.pos=pos
        this.type=type
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder( itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView by bindView(R.id.title_tv)

        init {
            ButterKnife.bind(this, itemView)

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
        // The listener is reset on each bind and reads holder.adapterPosition at tap time, so a
        // recycled holder reports its current row rather than the one it was first bound to.
        holder.titleTv.setOnClickListener {
            mItemClickListener!!.onItemClick(type, holder.adapterPosition)
        }

    }

    /**
     * 获取数据的数量
     */
    override fun getItemCount(): Int {
        return list.size
    }


}
