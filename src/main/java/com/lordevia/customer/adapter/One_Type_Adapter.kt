/*
 * Shows DataBean.Cate entries as category tiles, each with a round photo and a name. The caller
 * replaces the whole list through notifyDataSetChanged(list), which triggers a full refresh. Each
 * ViewHolder sizes itself once, when it is created: it sets a fixed tile width from the screen
 * width, and then makes the photo square after the first layout pass. Row clicks pass the adapter
 * position to the listener given to the adapter.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.ScreenUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView

import java.util.ArrayList

import kotterknife.bindView

class One_Type_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<One_Type_Adapter.ViewHolder>() {

    /**
     * Empty until notifyDataSetChanged hands in the caller's list, which is kept by reference.
     */
    private var list = ArrayList<DataBean.Cate>()

    fun notifyDataSetChanged(list: ArrayList<DataBean.Cate>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_one_type, parent, false)
        // The context is passed so the holder can size its tile at creation rather than on every
        // bind.
        return ViewHolder(context, view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        GlideUtils.setValue(context, list[position].photo, holder.photo)

        holder.titleTv.text = list[position].cate_name
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(context: Context, itemView: View, private val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo by bindView<CircleImageView>(R.id.photo)
        val titleTv by bindView<TextView>(R.id.title_tv)
        val llThreeType by bindView<LinearLayout>(R.id.ll_three_type)

        init {
            ButterKnife.bind(this, itemView)

            // Five items share the screen width
            val layoutParams = llThreeType.layoutParams
            // Integer division: if getScreenWidth returns 1080 and dip2px returns 45, the width is
            // (1080 - 45) / 5 = 207.
            layoutParams.width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 15f)) / 5
            llThreeType.layoutParams = layoutParams

            // Once laid out, make the photo square
            photo.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first means it runs only once per holder, even though
                    // changing layoutParams below causes another layout pass.
                    photo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val layoutParams = photo.layoutParams
                    // Copies the measured width into the height, so a photo laid out 180 px wide
                    // becomes 180 px tall.
                    layoutParams.height = photo.width
                    photo.layoutParams = layoutParams
                }
            })

            itemView.setOnClickListener {
                // Uses adapterPosition at click time; a null mItemClickListener would make the
                // elvis throw NullPointerException.
                mItemClickListener?.onItemClick("点击", adapterPosition) ?: throw NullPointerException()
            }
        }
    }

}
