/*
 * Drives the comment screen of one post. It reads the post ids from the intent, asks the Presenter
 * for pages of comments and applies every answer in onSuccess, which branches on the answer's
 * type. Comments and their replies live in list1, which the adapter shares. A row tap arrives with
 * a comment index and a reply index (-1 for the comment itself) and leads to a like request, a
 * delete confirmation, the reply screen or a fold toggle. Requests are tagged with the activity
 * and cancelled in onDestroy.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Friends_Pj_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener1
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

/**
 * 评论 页面 of one Club post (extras "qz_id", "xid", "pos"): comments with their replies, paged;
 * like, delete, reply and write a comment. After a comment is written it returns result 666 with
 * the caller's "pos" and the post's new comment count under "num".
 */
class Friends_PjActivity : BaseActivity(), Views {

    /**
     * The same object as this; used as the context and as the OkGo tag for every request.
     */
    private lateinit var activity: AppCompatActivity

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private val sure: TextView by bindView(R.id.sure)//写评论

    private lateinit var adapter: Friends_Pj_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView
    private lateinit var dialog: AlertDialog
    private var page = 1//页码
    /**
     * Index in list1 where the last loaded page begins; it is handed to the adapter with the list.
     */
    private var pos = 0
    /**
     * Shared with the adapter, which receives this same reference on every load. The click handler
     * and onSuccess index into it directly.
     */
    private var list1: ArrayList<DataBean.Pj> = ArrayList()
    private var qz_id = ""
    private var xid = ""

    /**
     * The Presenter receives this as its Views, so answers come back through onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.friends_pj)
        ButterKnife.bind(this)
        activity = this
        init()
        // Only this first load passes true. Refresh and load-more pass false.
        data(true)
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "评论"
        // Missing extras become empty strings, and those are sent as the ids.
        qz_id = intent.getStringExtra("qz_id") ?: ""
        xid = intent.getStringExtra("xid") ?: ""

        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        // The footer is both added to the list and registered as its load-more view, so it shows
        // the loading and end states.
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        // position is the comment row; position1 is the reply index inside it, -1 for the comment
        // itself.
        adapter = Friends_Pj_Adapter(activity, object : OnItemClickListener1 {
            override fun onItemClick(type: String, position: Int, position1: Int) {
                // position comes from the adapter's current rows, which mirror list1.
                val pj = list1[position]
                // The comment or reply the tap was on: its id and its writer.
                val id = if (position1 == -1) pj.id else pj.replyList!![position1].id
                val user_id = if (position1 == -1) pj.user_id else pj.replyList!![position1].user_id
                when (type) {
                    "回复" -> {
                        // Blocked when another guarded tap came within the last 500 ms.
                        if (ClickUtils.isFastClick()) {
                            // A reply always hangs under the comment (fid); fuid is the one
                            // answered.
                            startActivityForResult(Intent(activity, Friend_Pj_AddActivity::class.java)
                                    .putExtra("qz_id", qz_id)
                                    .putExtra("fid", pj.id)
                                    .putExtra("fuid", user_id), 666)
                        }
                    }
                    "点赞" -> {
                        if (ClickUtils.isFastClick()) {
                            // Both indexes travel with the request and come back as data.pos and
                            // data.pos1, which onSuccess uses to find the row.
                            presenter.friends_pj_zan(activity, "点赞", position, position1, id.toString(), false)
                        }
                    }
                    "删除" -> delete(position, position1, id.toString())
                    "更多" -> {
                        // type "0" shows only the first reply, any other value all of them.
                        pj.type = if (pj.type == "0") "1" else "0"
                        // Only this row is redrawn, and the adapter reads the new type when it
                        // binds it.
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        })
        recycler.adapter = adapter

        refresh.setOnRefreshListener {
            // A refresh restarts at page 1; onSuccess clears list1 when page "1" comes back.
            page = 1
            data(false)
        }
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // Advanced before the request, so data sends the next page number.
                page++
                data(false)
            }
        })

        sure.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // A comment on the post itself has no parent comment and no user answered.
                startActivityForResult(Intent(activity, Friend_Pj_AddActivity::class.java)
                        .putExtra("qz_id", qz_id)
                        .putExtra("fid", "")
                        .putExtra("fuid", ""), 666)
            }
        }
        // One dialog is reused for every delete; delete rebuilds its content each time.
        dialog = AlertDialog.Builder(activity).create()
    }

    //删除评论
    private fun delete(pos: Int, pos1: Int, id: String) {
        // Gravity and animation are set before show so they apply to this showing.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // Shown before its content is set: an AlertDialog builds its own layout on first show.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        // Replaces the AlertDialog's own layout with the dialog_logout layout, whose texts are
        // rewritten below.
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (dialog.window!!.findViewById<TextView>(R.id.dialog_title)).text = "删除评论"
        (dialog.window!!.findViewById<TextView>(R.id.dialog_tv)).text = "您确定要删除该条评论吗？"
        (dialog.window!!.findViewById<TextView>(R.id.dialog_cancel)).setOnClickListener {
            dialog.dismiss()
        }
        (dialog.window!!.findViewById<TextView>(R.id.dialog_sure)).setOnClickListener {
            // Uses the indexes captured when the dialog opened; the type "删除" sends the answer to
            // the removal branch of onSuccess.
            presenter.friends_pj_delete(activity, "删除", pos, pos1, id, true)
            dialog.dismiss()
        }
    }

    private fun data(ispop: Boolean) {
        // The page is sent as text, and the answer repeats it in data.page, which onSuccess
        // compares with "1".
        presenter.friends_pj(activity, qz_id, xid, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        // Each answer names its kind in type: "列表" for a page, and "点赞" or "删除" as passed with
        // those requests.
        if (data.type == "列表") {
            // Page "1" replaces the list; later pages are appended from index pos.
            if (data.page == "1") {
                list1.clear()
            }
            // Example: with 20 rows loaded, page 3 returns 10 more; pos becomes 20 and list1 holds
            // 30.
            pos = list1.size
            list1.addAll(data.pjList!!)
            // The adapter receives the whole list and the index where the new rows start.
            adapter.notifyDataSetChanged(list1, pos)
            if (data.pjList!!.isEmpty()) {
                // An empty page stops further load-more; a non-empty page keeps it enabled.
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    // The first argument is true only when page 1 itself came back empty.
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }
            // Stops the pull-to-refresh spinner whether or not this load came from it.
            refresh.isRefreshing = false
        } else if (data.type == "点赞") {
            // The like is a toggle: flip is_zan and show the count the server returns.
            val pj = list1[data.pos!!]
            // pos1 of -1 means the comment itself; any other value indexes its replies.
            if (data.pos1 == -1) {
                pj.is_zan = if (pj.is_zan == "0") "1" else "0"
                // The count is taken from the answer, not computed here.
                pj.zan = data.text
            } else {
                val reply = pj.replyList!![data.pos1!!]
                reply.is_zan = if (reply.is_zan == "0") "1" else "0"
                reply.zan = data.text
            }
            // A change to a reply redraws the whole comment row, since replies are drawn inside
            // it.
            adapter.notifyItemChanged(data.pos!!)
        } else if (data.type == "删除") {
            // The server's message is shown before the list changes.
            ToastUtils.showShortToastSafe(activity, data.msg)
            if (data.pos1 == -1) {
                // Removes by the index captured at the tap, so list1 must not have been reloaded
                // in between.
                list1.removeAt(data.pos!!)
                // notifyItemRemoved shifts the later rows without rebinding the whole list.
                adapter.notifyItemRemoved(data.pos!!)
            } else {
                // Removing a reply changes only its comment row, so only that row is redrawn.
                list1[data.pos!!].replyList!!.removeAt(data.pos1!!)
                adapter.notifyItemChanged(data.pos!!)
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        // Every failure message is shown, whatever request it came from.
        ToastUtils.showShortToastSafe(activity, msg)
        // A failed request also stops the refresh spinner.
        refresh.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Friend_Pj_AddActivity returns 666 with the post's new comment count under "num": it goes
        // back to the caller with the caller's row, and the list is loaded again.
        if (requestCode == 666 && resultCode == 666) {
            // The result carries the caller's own "pos" (0 when absent), so the caller can update
            // the right row, plus the new count passed on unchanged.
            setResult(666, Intent().putExtra("pos", intent.getIntExtra("pos", 0))
                    .putExtra("num", data!!.getStringExtra("num")))
            // Reloads from page 1 so the new comment appears.
            page = 1
            data(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity so no reply reaches destroyed views.
        OkGo.getInstance().cancelTag(activity)
    }
}
