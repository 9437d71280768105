/*
 * Lists DataBean.Technician records as rows with an avatar, a prefixed name, a create_time line
 * and a role label, and reports whole-row taps to the given OnItemClickListener. The backing list
 * is swapped wholesale by notifyDataSetChanged(list). onBindViewHolder then reads each record by
 * position, passes its face field and the CircleImageView to GlideUtils.setValue, and derives the
 * role label from is_shop.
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
import com.lordevia.customer.view.CircleImageView

import kotterknife.bindView

class My_Invite_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<My_Invite_Adapter.ViewHolder>() {

    private var list: ArrayList<DataBean.Technician> = ArrayList()

    fun notifyDataSetChanged(list: ArrayList<DataBean.Technician>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_invite, parent, false)
        return ViewHolder(view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context,list[position].face,holder.face)
        holder.name.text = "购卡会员-" + list[position].name
        holder.time.text = "注册时间：" + list[position].create_time
        // Only is_shop equal to "0" yields "用户"; any other value, including "1", an empty string
        // or null, falls through to "商户". Both branches set the text because recycled holders
        // would otherwise keep the previous row's label.
        if (list[position].is_shop=="0"){
            holder.state.text="用户"
        }else{
            holder.state.text="商户"
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        val face by bindView<CircleImageView>(R.id.face)
        val name by bindView<TextView>(R.id.name)
        val time by bindView<TextView>(R.id.time)
        val state by bindView<TextView>(R.id.state)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener { mItemClickListener!!.onItemClick("点击", adapterPosition) }
        }
    }
}
