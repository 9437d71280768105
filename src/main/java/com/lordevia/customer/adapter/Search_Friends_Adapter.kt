/*
 * Feeds a RecyclerView with friend posts, each row showing an avatar, name, time, follow state,
 * title, like/comment/share counts, an optional comment preview and an inline video player.
 * Callers swap in a new list through notifyDataSetChanged(list, pos), and onBindViewHolder copies
 * one entry's fields into the views of a recycled ViewHolder. Each ViewHolder creates its own
 * thumbnail ImageView and option builder once, resizes the player once after its first layout, and
 * reports clicks to the shared listener as a label plus the row position.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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

import java.util.ArrayList

import kotterknife.bindView

class Search_Friends_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Search_Friends_Adapter.ViewHolder>() {
    /**
     * Passed to every player as its play tag, so all videos in this list share one tag and differ
     * only by play position.
     */
    val TAG = "Search_FriendsActivity"
    /**
     * Starts empty, so getItemCount returns 0 until the first list arrives.
     */
    private var list: ArrayList<DataBean.Friend> = ArrayList()

    /**
     * Keeps the given list reference instead of copying it. A pos of 0 redraws everything. Any
     * other pos reports one insertion at pos+1, so pos 5 announces a new row at index 6.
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
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_friends, parent, false)
        return ViewHolder(context, view, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].face, holder.face)
        holder.name.text = list[position].shop_name
        holder.time.text = list[position].create_time
        // Only the exact string "0" shows the follow label. Any other value, including null, shows
        // the followed label.
        if (list[position].is_gz == "0") {     //0未关注    ///1已关注
            holder.gz.text = "关注"
        } else {
            holder.gz.text = "已关注"
        }
        holder.titleTv.text = list[position].title
        holder.tvZan.text = list[position].zan
        holder.tvPl.text = list[position].pl_num
        holder.tvShare.text = list[position].zf_num

        // Throws if pj is null. Both branches set visibility because recycled holders keep the
        // previous row's state.
        if (StringUtils.isSpace(list[position].pj!!.details)) {
            holder.llPj.visibility = View.GONE
        } else {
            holder.llPj.visibility = View.VISIBLE
            GlideUtils.setValue(context, list[position].pj!!.face, holder.face1)
            holder.name1.text = list[position].pj!!.nickname
            holder.tvZan1.text = list[position].pj!!.zan
            holder.info.text = list[position].pj!!.details
        }


        // The thumbnail is loaded into the holder's own ImageView and then handed to the builder
        // below. The builder is reused for every bind of this holder.
        GlideUtils.setValue(context, list[position].photo, holder.imageView)
        holder.gsyVideoOptionBuilder!!
                .setIsTouchWiget(false)
                .setLooping(true)
                .setThumbImageView(holder.imageView)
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
        //隐藏title
        holder.gsyVideoPlayer.titleTextView.visibility = View.GONE
        //隐藏返回键
        holder.gsyVideoPlayer.backButton.visibility = View.GONE
        // INVISIBLE hides the start button but keeps its layout space, unlike GONE.
        holder.gsyVideoPlayer.startButton.visibility = View.INVISIBLE

    }


    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * The listener is nullable here, but the click handlers use !!, so a null listener throws on
     * the first click.
     */
    class ViewHolder(context: Context, itemView: View,val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {


        val face: CircleImageView by bindView(R.id.face)
        val name: TextView by bindView(R.id.name)
        val time: TextView by bindView(R.id.time)
        val gz: TextView by bindView(R.id.gz)
        val titleTv: TextView by bindView(R.id.title_tv)
        val gsyVideoPlayer: StandardGSYVideoPlayer by bindView(R.id.video_item_player)
        val ivZan: ImageView by bindView(R.id.iv_zan)
        val tvZan: TextView by bindView(R.id.tv_zan)
        val ivPl: ImageView by bindView(R.id.iv_pl)
        val tvPl: TextView by bindView(R.id.tv_pl)
        val ivShare: ImageView by bindView(R.id.iv_share)
        val tvShare: TextView by bindView(R.id.tv_share)
        val llPj: LinearLayout by bindView(R.id.ll_pj)
        val face1: CircleImageView by bindView(R.id.face1)
        val name1: TextView by bindView(R.id.name1)
        val info: TextView by bindView(R.id.info)
        val tvZan1: TextView by bindView(R.id.tv_zan1)
        /**
         * Created in code rather than taken from the layout. It serves only as the player's
         * thumbnail.
         */
        var imageView: ImageView? = null
        var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = null


        init {
            ButterKnife.bind(this, itemView)
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.CENTER_CROP
            gsyVideoOptionBuilder = GSYVideoOptionBuilder()

            gsyVideoPlayer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first matters because assigning layoutParams below
                    // starts another layout pass, which would otherwise call this again.
                    gsyVideoPlayer.viewTreeObserver.removeOnGlobalLayoutListener(this)   //确保只调用一次
                    val layoutParams = gsyVideoPlayer.layoutParams
                    // Integer division drops the remainder before multiplying: a height of 650
                    // gives 650/16=40, then 40*9=360, the same as for a height of 640.
                    layoutParams.width = gsyVideoPlayer.height / 16 * 9     //宽度取高度的9/16
                    gsyVideoPlayer.layoutParams = layoutParams
                }
            })




            gz.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
                    // and layout has not yet run, so the listener must check it before indexing.
                    mItemClickListener!!.onItemClick("关注", adapterPosition)
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The whole row reports a different label from the follow button, and the
                    // listener tells the two clicks apart by that label.
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }

    }

}
