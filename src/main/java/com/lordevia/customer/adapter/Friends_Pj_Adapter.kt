/*
 * Shows a list of DataBean.Pj entries, each with its face, nickname, time, zan count and state,
 * and details text. Each entry's replyList is rendered in a nested RecyclerView backed by
 * Friends_Pjreply_Adapter. Every ViewHolder builds its own reply adapter once, at creation, and
 * onBindViewHolder only pushes new reply data into it. User actions go to one OnItemClickListener1
 * as a type string, the entry's adapter position and a reply position. These actions are taps or
 * long presses on the details text, taps on the zan area or the more toggle, and reply events. The
 * reply position is -1 when no reply is involved.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.utils.OnItemClickListener1
import com.lordevia.customer.view.CircleImageView

import kotterknife.bindView

class Friends_Pj_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener1) :
    RecyclerView.Adapter<Friends_Pj_Adapter.ViewHolder>() {

    private var list = ArrayList<DataBean.Pj>()

    /**
     * Swaps the backing list by reference. pos 0 forces a full redraw; any other pos only
     * announces one insertion at index pos + 1.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Pj>, pos: Int) {
        this.list = list
        if (pos == 0) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(pos + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            context,
            LayoutInflater
                .from(context)
                .inflate(R.layout.item_friend_pj, parent, false),
            mItemClickListener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].face, holder.face)
        holder.name.setText(list[position].nickname)
        holder.time.setText(list[position].create_time)
        holder.tvZan.setText(list[position].zan)
        // is_zan "0" shows collect_no; any other value, including null, shows collect_yes.
        if (list[position].is_zan == "0") {
            holder.ivZan.setImageResource(R.drawable.collect_no)
        } else {
            holder.ivZan.setImageResource(R.drawable.collect_yes)
        }
        holder.info.setText(list[position].details)
        // The more toggle appears only with three or more replies, and replyList must be non-null
        // here. A type of "0" is the collapsed state; any other type shows every reply with the
        // top01 icon. With two or fewer replies, all are shown and the toggle is hidden.
        if (list[position].replyList!!.size > 2) {
            holder.more.visibility = View.VISIBLE
            if (list[position].type == "0") {
                // Collapsed: only the first reply is shown
                holder.replyAdapter.notifyDataSetChanged(list[position].replyList!!.subList(0, 1))
                holder.ivMore.setImageResource(R.drawable.down01)
            } else {
                holder.replyAdapter.notifyDataSetChanged(list[position].replyList!!)
                holder.ivMore.setImageResource(R.drawable.top01)
            }
        } else {
            holder.more.visibility = View.GONE
            holder.replyAdapter.notifyDataSetChanged(list[position].replyList!!)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(context: Context, itemView: View, val mItemClickListener: OnItemClickListener1?) : RecyclerView.ViewHolder(itemView) {
        val face: CircleImageView by bindView(R.id.face)
        val name: TextView  by bindView(R.id.name)
        val time: TextView by bindView(R.id.time)
        val ivZan: ImageView by bindView(R.id.iv_zan)
        val tvZan: TextView by bindView(R.id.tv_zan)
        val llZan: LinearLayout  by bindView(R.id.ll_zan)
        val info: TextView by bindView(R.id.info)
        val itemRecycler: RecyclerView  by bindView(R.id.item_recycler)
        val more: LinearLayout by bindView(R.id.more)
        val ivMore: ImageView by bindView(R.id.iv_more)
        var replyAdapter: Friends_Pjreply_Adapter

        init {
            ButterKnife.bind(this, itemView)
            // Reply events are relayed with this holder's adapter position as the entry and the
            // reply's own position as the third argument, so the caller can tell which reply in
            // which entry was hit.
            replyAdapter = Friends_Pjreply_Adapter(context, object : OnItemClickListener {
                override fun onItemClick(type: String, position: Int) {
                    mItemClickListener!!.onItemClick(type, getAdapterPosition(), position)
                }
            })
            itemRecycler.setLayoutManager(LinearLayoutManager(context))
            itemRecycler.setAdapter(replyAdapter)
            info.setOnClickListener { mItemClickListener!!.onItemClick("回复", getAdapterPosition(), -1) }
            // Returning true consumes the long press, so the "回复" click is not also sent for the
            // same touch.
            info.setOnLongClickListener {
                mItemClickListener!!.onItemClick("删除", getAdapterPosition(), -1)
                true
            }
            llZan.setOnClickListener { mItemClickListener!!.onItemClick("点赞", getAdapterPosition(), -1) }
            more.setOnClickListener { mItemClickListener!!.onItemClick("更多", getAdapterPosition(), -1) }
        }
    }
}
