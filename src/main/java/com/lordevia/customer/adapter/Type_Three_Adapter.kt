/*
 * Shows DataBean.Cate.Cate_2.Cate_3 entries as item_one_type rows, each with a circular photo and
 * its cate_name. notifyDataSetChanged(list) always swaps the list and redraws every row, with no
 * positional hint. Each holder makes its photo square after the first layout pass and forwards row
 * taps, with its adapter position, to the OnItemClickListener.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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

class Type_Three_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<Type_Three_Adapter.ViewHolder>() {

    /**
     * Empty until the first update, so no rows are shown before then.
     */
    private var list = ArrayList<DataBean.Cate.Cate_2.Cate_3>()

    /**
     * Every update is a full refresh, even when only one entry changed.
     */
    public fun notifyDataSetChanged(list: ArrayList<DataBean.Cate.Cate_2.Cate_3>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_one_type, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].cate_name
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo: CircleImageView by bindView(R.id.photo)
        val titleTv: TextView by bindView(R.id.title_tv)

        init {
            ButterKnife.bind(this, itemView)
            // Make the photo square once its width is known
            photo.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed before changing the size: setting layout params causes another
                    // layout pass, which would otherwise run this again.
                    photo.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    var layoutParams = photo.getLayoutParams()
                    // Height is copied from the measured width, e.g. a 120 px wide photo becomes
                    // 120 px tall; since this lives in init it runs once per holder, not on each
                    // bind.
                    layoutParams.height = photo.getWidth()
                    photo.setLayoutParams(layoutParams)
                }
            })
            // adapterPosition is read when the tap happens, so it reflects the row's current
            // position after any list changes.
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
