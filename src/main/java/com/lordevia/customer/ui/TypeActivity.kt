/*
 * Shows a three-level service category browser: an expandable list holds the first two levels and
 * a three-column grid holds the third. list1 is filled either from Main_Two.list_type1 or, when
 * that is empty, from presenter.type, whose result arrives in onSuccess. Both paths then open
 * group 0 and load its first second-level entry into the grid. Group and child clicks update the
 * shared fields threeName, cate_id and list_three, which the grid's click listener reads later.
 * init must run before data, because data and onSuccess both use the adapters that init creates.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.MyExpandableListAdapter
import com.lordevia.customer.adapter.Type_Three_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class TypeActivity : BaseActivity(), Views {
    /**
     * Holds this activity; it serves as the Context for views and intents, and it is the tag whose
     * OkGo requests are cancelled in onDestroy.
     */
    private lateinit var activity: AppCompatActivity

    private val back: ImageView by bindView<ImageView>(R.id.back)
    private val search: TextView by bindView<TextView>(R.id.search)

    var list1: ArrayList<DataBean.Cate> = arrayListOf()   //服务 1级目录
    private val twoSearch: LinearLayout by bindView<LinearLayout>(R.id.two_search)
    private val listv: ExpandableListView by bindView<ExpandableListView>(R.id.listv)
    private val threeName: TextView by bindView<TextView>(R.id.three_name)
    private val recyclerType: RecyclerView by bindView<RecyclerView>(R.id.recycler_type)
    /**
     * Third-level entries of the selected second-level category; the grid click position indexes
     * into whichever list is held here at click time.
     */
    private var list_three: ArrayList<DataBean.Cate.Cate_2.Cate_3> = arrayListOf()

    private lateinit var expandAdapter:MyExpandableListAdapter
    private var pos = 0
    private lateinit var adapter:Type_Three_Adapter

    private val presenter: Presenter = Presenter(this)
    private var is_request = false
    /**
     * Id of the selected second-level category, as a string; it stays empty until some entry with
     * children has been selected.
     */
    private var cate_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.type)
        ButterKnife.bind(this)
        activity = this
        init()
        data()
    }
    fun data(){
        // Reuses the category list already held by Main_Two; if it is empty the categories are
        // requested, and onSuccess fills the list.
        if(Main_Two.list_type1.isNotEmpty()) {
            list1 = Main_Two.list_type1
            expandAdapter.refresh(list1)
            if(list1.size>0) {
                listv.expandGroup(0)
                // The label and grid are filled only when the first group has second-level
                // entries; otherwise they keep their earlier contents.
                if(list1[0].cateList!!.isNotEmpty()){
                    threeName.text = list1[0].cateList!![0].cate_name
                    cate_id = list1[0].cateList!![0].cate_id.toString()
                    list_three = list1[0].cateList!![0].cateList!!
                    adapter.notifyDataSetChanged(list_three)
                }
            }
        } else {
            presenter.type(activity, true)
        }

    }
    fun init() {
        back.setOnClickListener { finish() }
        search.text = intent.getStringExtra("title")
        twoSearch.setOnClickListener { startActivity(Intent(activity, Search_ServeActivity::class.java)) }

        expandAdapter = MyExpandableListAdapter(activity, list1)
        listv.setAdapter(expandAdapter)

        //一级目录展示
        listv.setOnGroupExpandListener {i->
            val cnt = expandAdapter.groupCount
            // Expanding any group collapses every other one, so at most one group is open; with 4
            // groups, expanding group 2 collapses groups 0, 1 and 3.
            for (j in 0 until cnt) {
                if (i != j) {
                    listv.collapseGroup(j)
                }
            }
        }
        //一展开再点一次缩回去，达到只要一级目录的方法
        listv.setOnGroupClickListener { parent, v, groupPosition, id ->
            pos = groupPosition
            // A group click always selects that group's first second-level entry, whether the
            // group is being opened or closed.
            if(list1[groupPosition].cateList!!.isNotEmpty()){
                expandAdapter.setSelectItem(groupPosition,0)
                threeName.text = list1[groupPosition].cateList!![0].cate_name
                cate_id = list1[groupPosition].cateList!![0].cate_id.toString()
                list_three = list1[groupPosition].cateList!![0].cateList!!
                adapter.notifyDataSetChanged(list_three)
            }
            // Returning false leaves the click unconsumed, so the list still toggles the group;
            // clicking an open group collapses it while the grid keeps showing its first entry.
            false
        }
        //二级目录的选择
        listv.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            //刷新二级目录
            expandAdapter.setSelectItem(groupPosition,childPosition)
            expandAdapter.refresh(list1)
            // Each child click replaces label, cate_id and grid contents together, so the three
            // always describe the same second-level entry.
            threeName.text = list1[groupPosition].cateList!![childPosition].cate_name
            cate_id = list1[groupPosition].cateList!![childPosition].cate_id.toString()
            list_three = list1[groupPosition].cateList!![childPosition].cateList!!
            adapter.notifyDataSetChanged(list_three)
            // Returning true consumes the child click, so the list adds no default handling.
            true
        }
        //对三级目录的展示
        recyclerType.layoutManager = GridLayoutManager(activity, 3)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if(ClickUtils.isFastClick()) {
                    // Navigation happens only when ClickUtils.isFastClick returns true; otherwise
                    // the tap is ignored.
                    startActivity(
                        Intent(activity, Serve_LbActivity1::class.java)
                            .putExtra("title", intent.getStringExtra("title"))
                            .putExtra("cate_id", cate_id)
                            .putExtra("s_cate_id", list_three[position].cate_id)
                    )
                }
            }
        }
        adapter= Type_Three_Adapter(activity, listener)
        recyclerType.adapter = adapter
    }

    override fun onSuccess(data: DataBean) {
        // Only responses whose type is "分类" are handled; any other response is ignored here.
        if(data.type=="分类") {
            list1 = data.cateList!!
            expandAdapter.refresh(list1)
            if(list1.size>0) {
                listv.expandGroup(0)
                if(list1[0].cateList!!.isNotEmpty()){
                    // data.cateList is the same list just stored in list1, so this matches the
                    // selection made in data().
                    threeName.text = data.cateList!![0].cateList!![0].cate_name
                    cate_id = data.cateList!![0].cateList!![0].cate_id.toString()
                    list_three = data.cateList!![0].cateList!![0].cateList!!
                    adapter.notifyDataSetChanged(list_three)
                }
            }
            is_request = true         //判断是否请求过了
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests registered under this activity's tag after the screen is
        // destroyed.
        OkGo.getInstance().cancelTag(activity)
    }

}
