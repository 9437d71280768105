/*
 * Shows a grid of images, loading each LocalMedia path into an XImageView through GlideUtils. The
 * caller swaps the whole list through notifyDataSetChanged and must register a listener before
 * holders are created, because each holder captures it at creation. A tap on an image reports its
 * current adapter position to that listener.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView
import com.luck.picture.lib.entity.LocalMedia

import kotterknife.bindView

class Pl_Img_Adapter(private val context: Context) : RecyclerView.Adapter<Pl_Img_Adapter.ViewHolder?>() {
    /**
     * Must be set through setOnItemClickListener before the first holder is created; otherwise
     * onCreateViewHolder throws UninitializedPropertyAccessException.
     */
    private lateinit var mItemClickListener: OnItemClickListener
    private var list = ArrayList<LocalMedia>()
    /**
     * Stores the given list object itself, so later edits the caller makes to it appear only after
     * another notify call.
     */
    fun notifyDataSetChanged(list: ArrayList<LocalMedia>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Hands the current listener to the new holder; this is where an unset listener throws.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the media path is used; Glide does the loading and caching.
        GlideUtils.setValue(context, list[position].path, holder.photo)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The listener is captured when the holder is created, so a later setOnItemClickListener call
     * reaches only holders created after it.
     */
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo: XImageView by bindView(R.id.photo)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read at tap time, so it follows moves; it is
                    // RecyclerView.NO_POSITION (-1) if the holder has been detached from the data.
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
