/*
 * Feeds a RecyclerView with DataBean.Friend entries. Each row shows a profile image, a follow
 * icon, like and comment counts, an optional goods link, a title and a looping GSY video player.
 * The caller swaps in a whole new list through notifyDataSetChanged(list, pos). onBindViewHolder
 * then reads that list by position and configures the holder's player with the option builder that
 * holder owns. Each ViewHolder wires its clickable views once, when it is constructed, and reports
 * every tap to the shared OnItemClickListener as a fixed text label plus the adapter position.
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

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotterknife.bindView

class Friend_Show_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Friend_Show_Adapter.ViewHolder>() {

    /**
     * Holds the caller's list by reference, not a copy, so later edits by the caller appear on the
     * next bind.
     */
    private var list = ArrayList<DataBean.Friend>()
    /**
     * Every bound player gets this tag through setPlayTag, along with setPlayPosition(position).
     */
    val TAG = "Main_Mi"

    /**
     * A pos of 0 refreshes everything. Any other pos reports exactly one insertion at pos + 1: for
     * example, pos 4 notifies an insert at index 5.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Friend>, pos: Int) {
        this.list = list
        if (pos == 0) {
            super.notifyDataSetChanged()
        } else {
            super.notifyItemInserted(pos+1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_friend_show,parent,false)
        return ViewHolder(context, view,mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context,list[position].face,holder.face)
        // "0" shows the follow icon. Any other value, including an empty one, hides it with
        // INVISIBLE, which keeps its layout space.
        if (list[position].is_gz == "0") {
            holder.gz.visibility = View.VISIBLE
        } else {
            holder.gz.visibility = View.INVISIBLE
        }
        holder.name.text = list[position].shop_name
        holder.tvZan.text = list[position].zan
        // "0" selects zan02 and any other value selects zan01.
        if (list[position].is_dz == "0") {
            holder.ivZan.setImageResource(R.drawable.zan02)
        } else {
            holder.ivZan.setImageResource(R.drawable.zan01)
        }
        holder.tvPl.text = list[position].pl_num
        // The link row collapses with GONE when goods_id is "0" or StringUtils.isSpace accepts it.
        // goods_title is written only when the row is shown.
        if (list[position].goods_id == "0" || StringUtils.isSpace(list[position].goods_id)) {
            holder.llLink.visibility = View.GONE
        } else {
            holder.llLink.visibility = View.VISIBLE
            holder.linkGood.text=list[position].goods_title
        }
        holder.titleTv.text = list[position].title

        // The holder reuses one builder, so each bind overwrites the URL and position before build
        // applies them to the player. The !! relies on the init block always assigning the
        // builder.
        holder.gsyVideoOptionBuilder!!.setIsTouchWiget(false)
            .setLooping(true)
            .setUrl(list[position].video)
            .setVideoTitle("")
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setPlayTag(TAG)
            .setShowFullAnimation(false)
            .setNeedLockFull(false)
            .setPlayPosition(position)
            .build(holder.gsyVideoPlayer)
        // These run after build so that they act on the player's controls once it has been
        // configured.
        holder.gsyVideoPlayer.titleTextView.visibility = View.GONE
        holder.gsyVideoPlayer.backButton.visibility = View.GONE
        holder.gsyVideoPlayer.startButton.visibility = View.INVISIBLE
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The listener is nullable, but every handler dereferences it with !!, so a null listener only
     * throws when a view is tapped.
     */
    class ViewHolder(context: Context, itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val ivZan : ImageView by bindView(R.id.iv_zan)
        val tvZan : TextView by bindView(R.id.tv_zan)
        val ivPl : ImageView by bindView(R.id.iv_pl)
        val tvPl : TextView by bindView(R.id.tv_pl)
        val ivShare : ImageView by bindView(R.id.iv_share)
        val tvShare : TextView by bindView(R.id.tv_share)
        val face : CircleImageView by bindView(R.id.face)
        val gz : ImageView by bindView(R.id.gz)
        val llLink: LinearLayout by bindView(R.id.ll_link)
        val linkGood: TextView by bindView(R.id.link_good)
        val name: TextView by bindView(R.id.name)
        val titleTv :TextView by bindView(R.id.title_tv)
        val gsyVideoPlayer: StandardGSYVideoPlayer by bindView(R.id.video_item_player)
        var gsyVideoOptionBuilder : GSYVideoOptionBuilder? = null
        init {
            ButterKnife.bind(this, itemView)
            // The builder is created once per holder and shared by all later binds of that holder.
            gsyVideoOptionBuilder = GSYVideoOptionBuilder()
            ivZan.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    // adapterPosition is passed on unchecked and can be RecyclerView.NO_POSITION
                    // (-1) if the row is tapped while its item is being removed.
                    mItemClickListener!!.onItemClick("点赞" , adapterPosition)
                }

            })
            // The icon and the count send the same label, so the listener cannot tell them apart;
            // the comment and share pairs below behave the same way.
            tvZan.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("点赞" , adapterPosition)
                }

            })
            ivPl.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("评价" , adapterPosition)
                }

            })
            tvPl.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("评价" , adapterPosition)
                }

            })
            ivShare.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("分享" , adapterPosition)
                }
            })
            tvShare.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("分享" , adapterPosition)
                }
            })
            // Sends its own label for taps on the profile image.
            face.setOnClickListener(object  :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("头像" , adapterPosition)
                }

            })
            gz.setOnClickListener(object  :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("关注" , adapterPosition)
                }

            })
            // Only reachable while the link row is visible, because the row is GONE when there is
            // no goods_id.
            llLink.setOnClickListener(object  :View.OnClickListener{
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("链接" , adapterPosition)
                }

            })
        }
    }
}
