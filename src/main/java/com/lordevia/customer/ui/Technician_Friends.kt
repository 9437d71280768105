/*
 * Fragment that shows DataBean.Friend items in a two-column grid for the "js_id" extra of its host
 * activity's intent, and opens Friends_XqActivity when an item is tapped. onActivityCreated
 * captures the host, runs init and then loads the current page. Load-more raises page and calls
 * data(). The one-argument data(p) sets the page and sends a request with the flag set to true,
 * but only on its first call. Replies reach onSuccess, which appends to list1 and updates the
 * footer.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Friends_Adapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class Technician_Friends : Fragment(), Views {

    /**
     * Bound lazily through kotterknife to the view inflated in onCreateView.
     */
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler03)

    private var page: Int = 1
    private var list1: ArrayList<DataBean.Friend> = arrayListOf()

    private val presenter: Presenter = Presenter(this)
    private lateinit var adapter: Friends_Adapter
    /**
     * Start index in list1 of the newest page, passed to the adapter with the full list.
     */
    private var pos: Int = 0

    private lateinit var loadMoreView: DefineLoadMoreView

    /**
     * Becomes true after the first data(p) call and is never reset here, so data(p) sends at most
     * one request.
     */
    private var is_request: Boolean = false
    /**
     * This is assigned in onActivityCreated, so init, the data methods and showToast work only
     * after that point.
     */
    private lateinit var activity: AppCompatActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recycler02_10_5, null, false)
        ButterKnife.bind(this,view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init must run before data, because onSuccess uses adapter and loadMoreView, which init
        // creates.
        activity = getActivity() as AppCompatActivity
        init()
        data()
    }

    fun init() {
        recycler.layoutManager = GridLayoutManager(activity, 2)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The detail screen opens only when isFastClick returns true.
                if (ClickUtils.isFastClick()){
                    // The position indexes list1 directly, so the list and the adapter must stay
                    // in step.
                    startActivity(Intent(activity, Friends_XqActivity::class.java)
                            .putExtra("type", "1")
                            .putExtra("pos", position)
                            .putExtra("qz_id", list1[position].qz_id))
                }
            }
        }
        adapter = Friends_Adapter(activity, listener)
        recycler.adapter = adapter

        // Load-more raises page before requesting it, and it calls the flag-false data().
        recycler.setLoadMoreListener {
            page += 1
            data()
        }
    }

    // Requests the given page only once; later calls are ignored
    fun data(p: Int) {
        if (!is_request){
            page = p
            presenter.technician_friends(activity, activity
                    .intent.getStringExtra("js_id"), page.toString(), true)

            is_request = true
        }
    }

    /**
     * Requests the current page with the flag set to false. It is used for the first load and for
     * load-more.
     */
    fun data(){
        presenter.technician_friends(activity, activity
                .intent.getStringExtra("js_id"), page.toString(), false)
    }

    override fun onSuccess(data: DataBean) {
        // Replies with any other type tag are ignored.
        if (data.type.equals("Club")) {
            if (data.page.equals("1")) {
                list1.clear()
            }
            // For example, with 10 items shown and a page of 10 more arriving, pos becomes 10 and
            // list1 grows to 20.
            pos = list1.size
            list1.addAll(data.friendList!!)
            adapter.notifyDataSetChanged(list1, pos)

            // An empty page ends load-more, and the footer gets true as its first argument only
            // when the first page is empty.
            if (data.friendList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1"))
                    loadMoreView.onLoadFinish(true, false)
                else
                    loadMoreView.onLoadFinish(false, false)
            } else {
                recycler.loadMoreFinish(false, true)
            }
        }
    }

    /**
     * On an error this only shows the message, leaving page, list1 and the footer unchanged.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
