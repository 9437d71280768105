/*
 * Shows a technician's evaluations as a paged list in a SwipeRecyclerView with a load-more footer.
 * After the activity is created, the list is set up and page 1 is requested through the presenter,
 * using the "js_id" extra from the host activity's intent. Each load-more raises the page number
 * and requests again. Responses handled in onSuccess go into list1, and the adapter is told where
 * the new items begin.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Pl_Adapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class Technician_Pl: Fragment(),Views {

    private lateinit var adapter: Pl_Adapter

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler02)

    private lateinit var activity: AppCompatActivity //上下文

    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Holds items across all loaded pages and is cleared only when a response reports page "1".
     */
    private var list1 = ArrayList<DataBean.Pj>()  //评价集合

    /**
     * Index where the latest page's items start inside list1.
     */
    private var pos = 0

    private val presenter = Presenter(this)

    /**
     * Sent to the presenter as a string and raised by one on each load-more.
     */
    private var page = 1 //页数

    private var is_request = false



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler02,null,false).also { ButterKnife.bind(this@Technician_Pl, it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an AppCompatActivity; this must be assigned before init and data, which
        // both use it.
        activity = getActivity() as AppCompatActivity
        init()
        data()   //加载数据
    }

    fun init() {

        recycler.setLayoutManager(LinearLayoutManager(activity))

        loadMoreView = DefineLoadMoreView(activity)

        // The same view serves as footer and load-more listener, so it shows the current loading
        // state.
        recycler.addFooterView(loadMoreView) // 添加为Footer。
        recycler.setLoadMoreView(loadMoreView) // 设置LoadMoreView更改的监听。

        adapter = Pl_Adapter(activity,object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()){

                    if (type == "回复"){

                    }


                }
            }
        })
        recycler.setAdapter(adapter)

        // 监听加载更多。
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // Raised before the request, so after page 1 the first load-more asks for page
                // "2".
                page++    //加载下一页
                data()
            }
        })

    }


    fun data() {
        presenter.technician_pj(activity,activity.intent.getStringExtra("js_id"),page.toString(),false)   //接口
    }

    override fun onSuccess(data: DataBean) {
        // Responses with any other type are ignored here.
        if (data.type == "评论"){   //技师评价

            if (data.page == "1"){  //判断是否第一页  是则清空集合
                list1.clear()
            }

            // For example, with 10 items held and 10 new ones, pos is 10 and the list grows to 20.
            pos = list1.size  //新数据的起始位置
            list1.addAll(data.pjList!!)   //集合增加数据

            adapter.notifyDataSetChanged(list1,pos)   //刷新

            // An empty page stops loading more; the footer gets true as its first flag only when
            // page 1 itself came back empty.
            if (data.pjList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)   //加载完成,更新状态
                if (data.page == "1"){
                    loadMoreView.onLoadFinish(true, false)
                }else{
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                // A non-empty page leaves load-more open for the next page.
                recycler.loadMoreFinish(false, true)
            }

        }

    }

    override fun showToast(type: String, msg: String) {
        // Type is not used; only msg is shown.
        ToastUtils.showShortToastSafe(activity,msg)  //吐司
    }



}
