/*
 * Shows pictures as a grid, one LocalMedia per cell, and lets the owner react to taps. The owner
 * sets the list with notifyDataSetChanged, each cell loads its item's path through GlideUtils, and
 * a tap reports the holder's current adapter position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lordevia.customer.R
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView
import com.luck.picture.lib.entity.LocalMedia

import kotterknife.bindView

/**
 * A grid of pictures; a tap reports ("点击", index) so the caller can preview it.
 */
class Img_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<Img_Adapter.ViewHolder>() {

    /**
     * Replaced, not copied, on every notify.
     */
    private var list = ArrayList<LocalMedia>()

    /**
     * Keeps the caller's list itself and redraws every cell.
     */
    fun notifyDataSetChanged(list: ArrayList<LocalMedia>) {
        // Stores the reference, so the caller must call this again after changing the list.
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Uses the raw path rather than GlideUtils.getpath, so compressed or cropped copies are
        // not preferred here.
        GlideUtils.setValue(context, list[position].path, holder.photo)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val photo: XImageView by bindView(R.id.photo)

        init {
            // The whole cell is the touch target.
            itemView.setOnClickListener {
                mItemClickListener.onItemClick("点击", adapterPosition)
            }
        }
    }
}
