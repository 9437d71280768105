/*
 * Renders each order as a RecyclerView row and turns the order's type and status into a status
 * label and two optional action buttons. The adapter keeps a reference to the caller's list, and
 * each call to notifyDataSetChanged(list) swaps that list in and rebinds every row. Each
 * ViewHolder sends taps to the shared OnItemClickListener. It passes a fixed tag per button and
 * the row's adapter position, so the caller must look up the order's status to know which action
 * the button was labelled with.
 */
package com.lordevia.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView

import kotterknife.bindView

class Order_Adapter (context: Context,private val mItemClickListener:OnItemClickListener): RecyclerView.Adapter<Order_Adapter.ViewHolder>()  {
    /**
     * Assigned once in the init block and used for inflation, image loading and colour lookup.
     */
    private val context: Context
    /**
     * Starts empty, so getItemCount returns 0 until the first notifyDataSetChanged(list) call.
     */
    private var list: ArrayList<DataBean.Order> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params of the row's root are kept.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false)
        return ViewHolder(view,mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.orderId.text = "订单号："+ list[position].order_sn
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].title
        // For type "2" the price fields show service counts instead of money. For example, num "3"
        // gives a unit line of one service and a total line of three services.
        if (list[position].type =="2"){
            holder.price.text = "卡服务1次"
            holder.prices.text = "卡服务" +list[position].num+"次"
        }else{
            holder.price.text = "¥" + list[position].price
            holder.prices.text = "¥" + list[position].sum_price
        }
        // num fills both the quantity badge and the item-count summary, whatever the type.
        holder.number.text = "x"+list[position].num
        holder.number1.text = "共"+list[position].num+"项服务"
//        0未付款，1未接单，2接单，3服务进行中，4待评价，5完成  6拒绝
        if (list[position].order_status =="0" ) {
            holder.state.text = "待支付"
            holder.xian.visibility =View.VISIBLE
            holder.refuse.text ="取消订单"
            holder.refuse.visibility =View.VISIBLE
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.font3))
            holder.refuse.setBackgroundResource(R.drawable.trans_xian_25)
            holder.into.text ="去支付"
            holder.into.visibility =View.VISIBLE
        }else if  (list[position].order_status =="1" ) {//1未接单
            // Holders are recycled, so each branch sets the visibility of xian, refuse and into
            // again. A status with no matching branch keeps the text and buttons from the holder's
            // previous binding.
            holder.state.text = "等待接单"
            holder.xian.visibility =View.VISIBLE
            holder.refuse.text ="取消订单"
            holder.refuse.visibility =View.VISIBLE
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.font3))
            holder.refuse.setBackgroundResource(R.drawable.trans_xian_25)
            holder.into.visibility =View.GONE
        }else if  (list[position].order_status =="2" ) {
            holder.state.text = "已接单"
            holder.xian.visibility =View.VISIBLE
            // For type "2" the cancel button is hidden once the order is accepted, so its text is
            // not set here.
            if (list[position].type =="2"){
                holder.refuse.visibility =View.GONE
            }else{
                holder.refuse.text ="取消订单"
                holder.refuse.visibility =View.VISIBLE
            }
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.font3))
            holder.refuse.setBackgroundResource(R.drawable.trans_xian_25)
            holder.into.text ="查看服务码"
            holder.into.visibility =View.VISIBLE
        }else if  (list[position].order_status =="3" ) {
            holder.state.text = "服务进行中"
            // While the service is in progress the divider and both buttons are hidden, leaving
            // only the status label.
            holder.xian.visibility =View.GONE
            holder.refuse.visibility =View.GONE
            holder.into.visibility =View.GONE
        }else if  (list[position].order_status =="4" ) {
            holder.state.text = "待评价"
            holder.xian.visibility =View.VISIBLE
            holder.refuse.text ="打赏谜商"
            holder.refuse.visibility =View.VISIBLE
            // Only status "4" restyles refuse as a red button with white text. Every other branch
            // that sets the colour uses font3 and the outlined background.
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.white))
            holder.refuse.setBackgroundResource(R.drawable.red_25)
            holder.into.text ="去评价"
            holder.into.visibility =View.VISIBLE
        }else if  (list[position].order_status =="5"  ) {
            holder.state.text = "已完成"
            holder.xian.visibility =View.VISIBLE
            holder.refuse.text ="删除订单"
            holder.refuse.visibility =View.VISIBLE
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.font3))
            holder.refuse.setBackgroundResource(R.drawable.trans_xian_25)
            holder.into.text ="打赏谜商"
            holder.into.visibility =View.VISIBLE
        }else if  (list[position].order_status =="6"  ) {
            holder.state.text = "服务拒绝"
            holder.xian.visibility =View.VISIBLE
            holder.refuse.text ="查看原因"
            holder.refuse.visibility =  View.VISIBLE
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.font3))
            holder.refuse.setBackgroundResource(R.drawable.trans_xian_25)
            holder.into.visibility =View.VISIBLE
            holder.into.text ="删除订单"
        }else if (list[position].order_status =="7" ||list[position].order_status =="9"||list[position].order_status =="8" ||list[position].order_status =="11" ){//取消
            holder.state.text = "已取消"
            holder.xian.visibility =View.VISIBLE
            // INVISIBLE rather than GONE keeps refuse's space in the layout, so into stays in the
            // same place. Its old text is not reset because it is not drawn.
            holder.refuse.visibility = View.INVISIBLE
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.font3))
            holder.refuse.setBackgroundResource(R.drawable.trans_xian_25)
            holder.into.visibility =View.VISIBLE
            holder.into.text ="删除订单"
        }else if (list[position].order_status =="10" ){
            // Shares the cancelled label with 7, 8, 9 and 11 but also offers the view-reason
            // button.
            holder.state.text = "已取消"
            holder.xian.visibility =View.VISIBLE
            holder.refuse.text =   "查看原因"
            holder.refuse.visibility = View.VISIBLE
            holder.refuse.setTextColor(ContextCompat.getColor(context,R.color.font3))
            holder.refuse.setBackgroundResource(R.drawable.trans_xian_25)
            holder.into.visibility =View.VISIBLE
            holder.into.text ="删除订单"
        }

    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show up on the next bind. The base no-argument notify then rebinds every visible
     * row.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Order>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
       return list.size
    }

    init {
        this.context = context
    }


    /**
     * The listener is nullable, but every click handler dereferences it with !!, so a holder built
     * with null throws on its first tap.
     */
    class ViewHolder (itemView: View,val mItemClickListener: OnItemClickListener?)  : RecyclerView.ViewHolder(itemView) {
        /**
         * Each kotterknife bindView delegate looks up its view in the row the first time it is
         * accessed.
         */
        val orderId: TextView by bindView(R.id.order_id)
        val state: TextView by bindView(R.id.state)
        val photo: XImageView by bindView(R.id.photo)
        val titleTv: TextView by bindView(R.id.title_tv)
        val price: TextView by bindView(R.id.price)
        val number: TextView by bindView(R.id.number)
        val number1: TextView by bindView(R.id.number1)
        val prices: TextView by bindView(R.id.prices)
        val type: TextView by bindView(R.id.type)
        val  xian: View by bindView(R.id.xian)
        val  refuse: TextView by bindView(R.id.refuse)
        val  into: TextView by bindView(R.id.into)

        init {
            ButterKnife.bind(this, itemView)
            refuse.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The tag stays the same whatever label onBindViewHolder gave this button
                    // (cancel, reward, delete or view reason). adapterPosition can be NO_POSITION
                    // if the row was removed before the click was handled.
                    mItemClickListener!!.onItemClick("取消", adapterPosition)
                }
            })
            into.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The tag stays the same for every label into can show, including pay, view
                    // code, review, reward and delete.
                    mItemClickListener!!.onItemClick("支付", adapterPosition)
                }
            })
            // Taps on the rest of the row report the click tag with the same position.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }
    }
}
