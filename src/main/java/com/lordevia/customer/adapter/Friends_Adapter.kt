/*
 * Shows a list of DataBean.Friend records in a RecyclerView, with one inflated item_friends row
 * per record. Each row loads its photo and face images through GlideUtils and fills in the title,
 * shop_name and zan text. The caller supplies a whole new list through notifyDataSetChanged(list,
 * pos), which swaps the backing list and then sends either a full refresh or a single-item insert
 * notice. Row taps and long presses are passed to the shared OnItemClickListener as a type string
 * plus the holder's adapter position.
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
import com.lordevia.customer.view.XImageView

import kotterknife.bindView

class Friends_Adapter(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<Friends_Adapter.ViewHolder>() {

    private var list = ArrayList<DataBean.Friend>()

    /**
     * The backing list is replaced by reference. With pos 0 the whole list is redrawn. Any other
     * pos only announces one item inserted at pos + 1; for example, pos 5 notifies index 6, and
     * other rows of the new list are not rebound.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Friend>, pos: Int) {
        this.list = list
        if (pos == 0) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(pos + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(context)
                .inflate(R.layout.item_friends, parent, false),
            mItemClickListener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.setText(list[position].title)
        GlideUtils.setValue(context, list[position].face, holder.face)
        holder.nickname.setText(list[position].shop_name)
        holder.number.setText(list[position].zan)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {

        val photo: XImageView by bindView(R.id.photo)
        val titleTv: TextView by bindView(R.id.title_tv)
        val face: CircleImageView by bindView(R.id.face)
        val nickname: TextView by bindView(R.id.nickname)
        val number: TextView by bindView(R.id.number)

        init {
            ButterKnife.bind(this, itemView)
            // Returning true consumes the long press, so the plain click listener below does not
            // also fire "点击" for the same gesture.
            itemView.setOnLongClickListener {
                mItemClickListener!!.onItemClick("取消收藏", getAdapterPosition())
                true
            }
            itemView.setOnClickListener { mItemClickListener!!.onItemClick("点击", getAdapterPosition()) }
        }
    }
}
