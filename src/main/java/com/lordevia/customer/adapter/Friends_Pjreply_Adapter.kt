/*
 * Renders the reply rows under one comment and passes their taps to the listener it was built
 * with. The owner supplies the replies through notifyDataSetChanged, and onBindViewHolder reads
 * them by position to fill each row. Each ViewHolder wires its click handlers once, in init, so a
 * tap reports the row's adapterPosition at that moment, not the position it was bound at. The
 * adapter holds no state beyond the current list.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView

import kotterknife.bindView

/**
 * The replies under one comment. Like the comment row: a tap on the text reports ("回复", index),
 * a long press ("删除", index), the like button ("点赞", index).
 */
class Friends_Pjreply_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<Friends_Pjreply_Adapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until the first notifyDataSetChanged call.
     */
    private var list: List<DataBean.Pj.Reply> = ArrayList()

    /**
     * Keeps the given list (or sub-list) itself and redraws every row.
     */
    fun notifyDataSetChanged(list: List<DataBean.Pj.Reply>) {
        // The caller's list is kept by reference, so the caller must call this again after
        // changing it.
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies the layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_pj_reply, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is always below getItemCount, so it falls within the list set by the last
        // notify.
        val reply = list[position]
        GlideUtils.setValue(context, reply.face, holder.face)
        holder.name.text = reply.nickname
        holder.time.text = reply.create_time
        // The like count is shown exactly as received; nothing here derives it.
        holder.tvZan.text = reply.zan
        // Same icons as the comment row: "0" is not liked.
        if (reply.is_zan == "0") {
            holder.ivZan.setImageResource(R.drawable.collect_no)
        } else {
            holder.ivZan.setImageResource(R.drawable.collect_yes)
        }
        // A reply to someone names them first, e.g. "回复 小明：谢谢".
        if (StringUtils.isSpace(reply.hf_nickname)) {
            holder.info.text = reply.details
        } else {
            holder.info.text = "回复 ${reply.hf_nickname}：${reply.details}"
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Keeps the listener so the click lambdas set in init can reach it; one holder is reused for
     * many replies.
     */
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val face: CircleImageView by bindView(R.id.face)
        val name: TextView by bindView(R.id.name)
        val time: TextView by bindView(R.id.time)
        val info: TextView by bindView(R.id.info)
        val llZan: LinearLayout by bindView(R.id.ll_zan)
        val ivZan: ImageView by bindView(R.id.iv_zan)
        val tvZan: TextView by bindView(R.id.tv_zan)

        init {
            // adapterPosition is read when the tap happens, so it follows rows that have moved or
            // been removed; it is RecyclerView.NO_POSITION (-1) while the row awaits an update.
            info.setOnClickListener { mItemClickListener.onItemClick("回复", adapterPosition) }
            info.setOnLongClickListener {
                mItemClickListener.onItemClick("删除", adapterPosition)
                // Returning true consumes the long press, so the text's normal click does not also
                // start a reply.
                true
            }
            llZan.setOnClickListener { mItemClickListener.onItemClick("点赞", adapterPosition) }
        }
    }
}
