/*
 * Shows picked media items (LocalMedia) as images in a RecyclerView. The caller swaps in a whole
 * new list through notifyDataSetChanged(list), which makes every row rebind. Each bind hands the
 * item's path and the holder's two image views to GlideUtils.loadImage. A tap on either view
 * reports the row's current position to the listener given in the constructor.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

import kotterknife.bindView

class Img_Show_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Img_Show_Adapter.ViewHolder>() {
    private var list = ArrayList<LocalMedia>()
    /**
     * Keeps the caller's list by reference rather than copying it. The super call then rebinds
     * every row from that list.
     */
    fun notifyDataSetChanged(list: ArrayList<LocalMedia>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo by bindView<ImageView>(R.id.photo)
        val photo1 by bindView<SubsamplingScaleImageView>(R.id.photo1)

        init {
            ButterKnife.bind(this, itemView)
            photo.setOnClickListener{
                // adapterPosition is read when the tap happens, so it gives the row's current
                // position rather than its position at bind time. It is RecyclerView.NO_POSITION
                // (-1) if the item has gone.
                mItemClickListener!!.onItemClick("点击",adapterPosition)
            }
            photo1.setOnClickListener{
                mItemClickListener!!.onItemClick("点击",adapterPosition)
            }
        }
    }

    //创建viewHolder，绑定item布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_img_show, parent, false),
            mItemClickListener
        )
    }

    //绑定数据
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both image views are passed on, and GlideUtils.loadImage decides which one shows the
        // picture.
        GlideUtils.loadImage(context, list[position].path, holder.photo,holder.photo1)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
