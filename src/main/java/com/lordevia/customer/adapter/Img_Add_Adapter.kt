package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lordevia.customer.R
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.luck.picture.lib.entity.LocalMedia

import kotterknife.bindView

/**
 * The picked pictures followed, while fewer than max are picked, by an add tile. Taps report
 * ("点击", position) — the add tile has position == list.size — and the delete mark reports
 * ("删除", picture index).
 */
class Img_Add_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<Img_Add_Adapter.ViewHolder>() {

    private var list = ArrayList<LocalMedia>()
    private var max = 3

    /**
     * Keeps the caller's list itself; max is the number of pictures allowed.
     */
    fun notifyDataSetChanged(list: ArrayList<LocalMedia>, max: Int) {
        this.list = list
        this.max = max
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img_add, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == list.size) {
            // The add tile
            Glide.with(context).clear(holder.photo)
            holder.photo.scaleType = ImageView.ScaleType.CENTER
            holder.photo.setImageResource(android.R.drawable.ic_menu_add)
            holder.delete.visibility = View.GONE
        } else {
            holder.photo.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideUtils.setValue(context, GlideUtils.getpath(position, list), holder.photo)
            holder.delete.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return if (list.size < max) list.size + 1 else list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView by bindView(R.id.photo)
        val delete: ImageView by bindView(R.id.delete)

        init {
            photo.setOnClickListener {
                mItemClickListener.onItemClick("点击", adapterPosition)
            }
            delete.setOnClickListener {
                mItemClickListener.onItemClick("删除", adapterPosition)
            }
        }
    }
}
