/*
 * Shows a list of reviews, each with an avatar, name, star rating, time, text, a three-column grid
 * of photos and an optional reply. The caller passes a whole new list through
 * notifyDataSetChanged, and onBindViewHolder reads each row from it. Each row owns a nested
 * Pl_Img_Adapter for its photos; tapping a photo opens PictureSelector's full-screen preview. A
 * tap on the row itself goes to the listener given to the constructor, along with the row's
 * position.
 */
package com.lordevia.customer.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideEngine
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView
import com.luck.picture.lib.PictureSelector

import kotterknife.bindView

class Pl_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Pl_Adapter.ViewHolder?>() {
    private var list = ArrayList<DataBean.Pj>()
    /**
     * Keeps the caller's list object rather than a copy. A pos of 0 redraws everything; any other
     * pos reports one insertion at pos + 1, so pos 4 announces a new row at index 5.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Pj>, pos: Int) {
        this.list = list
        if (pos == 0) {
            super.notifyDataSetChanged()
        } else {
            super.notifyItemInserted(pos + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_pl, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].face, holder.face)
        holder.name.text = list[position].nickname
        // xing is converted to a float for the stars; a null xing throws NullPointerException
        // here.
        holder.ratingbar.rating = list[position].xing!!.toFloat()
        holder.time.text = list[position].create_time
        holder.titleTv.text = list[position].details
        // imgList must be non-null, or the !! throws.
        holder.imgAdapter.notifyDataSetChanged(list[position].imgList!!)
        // Existing photo holders keep the listener they were built with, so the preview looks up
        // the row through holder.adapterPosition when the photo is tapped, not the position bound
        // here.
        holder.imgAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                PictureSelector.create(context as Activity)
                    .themeStyle(R.style.picture_default_style).isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, list[holder.adapterPosition].imgList!!)
            }
        })
        // Both branches set visibility because recycled holders may still show a previous row's
        // reply.
        if (StringUtils.isSpace(list[position].huifu)) {
            holder.reply.visibility = View.GONE
        } else {
            holder.reply.visibility = View.VISIBLE
            holder.reply.text = "谜商回复：" + list[position].huifu
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(context: Context, itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val face: CircleImageView by bindView(R.id.face)
        val name: TextView by bindView(R.id.name)
        val ratingbar: RatingBar by bindView(R.id.ratingbar)
        val time: TextView by bindView(R.id.time)
        val titleTv: TextView by bindView(R.id.title_tv)
        val recycler: RecyclerView by bindView(R.id.recycler)
        val reply: TextView by bindView(R.id.reply)

        var imgAdapter: Pl_Img_Adapter

        init {
            ButterKnife.bind(this, itemView)
            // Three photos per grid row.
            recycler.layoutManager = GridLayoutManager(context, 3)
            imgAdapter = Pl_Img_Adapter(context)
            recycler.adapter = imgAdapter
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The listener is nullable but forced with !!, so a holder built with null
                    // throws on tap; adapterPosition is read at tap time.
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
