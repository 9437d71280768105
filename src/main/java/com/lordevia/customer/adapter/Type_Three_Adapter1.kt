/*
 * Shows one ten-cell page of a category grid, cut from the full list the caller passes, and can
 * highlight one cell. notifyDataSetChanged copies the slice for the given page. setPos marks a
 * cell by its index within that slice, and onBindViewHolder selects that cell's title. Each holder
 * makes its photo square once, after the first layout pass.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView

import kotterknife.bindView

/**
 * One page (10 cells) of the third-level category grid. Clicks report ("点击", position within
 * the page); the caller adds page * 10 to find the item.
 */
class Type_Three_Adapter1(private val context: Context, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<Type_Three_Adapter1.ViewHolder>() {

    /**
     * Holds only the current page's items, never the caller's full list.
     */
    private var list: List<DataBean.Cate.Cate_2.Cate_3> = ArrayList()

    /** Highlighted cell within this page; -1 means none. */
    private var pos = -1

    /** Highlights cell pos of this page (-1: none). Rebind the rows after changing it. */
    fun setPos(pos: Int) {
        // Only stores the index; nothing is redrawn until the rows are bound again.
        this.pos = pos
    }

    /**
     * Shows the items of page `page` of list: indexes page * 10 up to page * 10 + 9.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Cate.Cate_2.Cate_3>, page: Int) {
        // Both bounds are clamped, so a page past the end gives an empty slice instead of
        // throwing. With 23 items, page 2 covers indexes 20 to 22 and page 3 is empty.
        val from = Math.min(page * PAGE_SIZE, list.size)
        val to = Math.min(from + PAGE_SIZE, list.size)
        // Copies the slice because subList is a view that becomes invalid once the caller changes
        // its list.
        this.list = ArrayList(list.subList(from, to))
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_one_type, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].cate_name
        // isSelected is set on every cell, true only at pos, because a recycled holder would
        // otherwise keep an old highlight; pos -1 matches no cell.
        holder.titleTv.isSelected = position == pos
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val photo: CircleImageView by bindView(R.id.photo)
        val titleTv: TextView by bindView(R.id.title_tv)

        init {
            // Makes the photo square once its width is known, as in Type_Three_Adapter.
            photo.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the resize runs only once per holder, even though later
                    // layout passes fire the listener again.
                    photo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val layoutParams = photo.layoutParams
                    // The height is copied from the measured width; assigning layoutParams back
                    // requests a new layout.
                    layoutParams.height = photo.width
                    photo.layoutParams = layoutParams
                }
            })
            itemView.setOnClickListener {
                // Reports the index within the page, not within the caller's full list.
                mItemClickListener.onItemClick("点击", adapterPosition)
            }
        }
    }

    companion object {
        /**
         * Cells per page; this value and the caller's page * 10 offset must agree.
         */
        private const val PAGE_SIZE = 10
    }
}
