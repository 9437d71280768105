/*
 * Lets the user tip a technician identified by the "js_id" intent extra, by picking a preset
 * amount from a three-column grid or typing one. Both inputs write the chosen amount into the nums
 * view, and submit and the confirm dialog read it from there. Confirming sends it with js_id
 * through Presenter.order_reward. The presenter reports back through the Views callbacks:
 * onSuccess closes the screen and showToast shows messages.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Reward_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * Implementing Views lets the Presenter built below with this report results back through
 * onSuccess and showToast.
 */
class Technician_RewardActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val add: TextView by bindView(R.id.add)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private lateinit var adapter: Reward_Adapter
    private var list1 = ArrayList<String>()
    private val numEt: EditText by bindView(R.id.num_et)
    private val agree: TextView by bindView(R.id.agree)
    private val nums: TextView by bindView(R.id.nums)
    private val submit: TextView by bindView(R.id.submit)
    private lateinit var dialog: AlertDialog
    private lateinit var activity: AppCompatActivity
    private val presenter = Presenter(this)
    /**
     * Holds the typed amount and is 0 while the field is blank; it only feeds the nums display.
     */
    private var num = 0
    private var js_id = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.technician_reward)
        ButterKnife.bind(this)
        activity = this
        init()
        // data() must run after init(), because init() creates the lateinit adapter that data()
        // notifies.
        data()
    }
    private fun init(){
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish() }
        title.text = "打赏谜商"
        add.text = "去充值"
        // The activity must be started with a "js_id" extra; if it is absent, the !! throws here
        // during onCreate.
        js_id =  intent.getStringExtra("js_id")!!
        add.visibility = View.VISIBLE
        add.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_RechargeActivity::class.java))
            }
        }
        recycler.layoutManager = GridLayoutManager(activity,3)
        adapter = Reward_Adapter(activity,object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Setting pos marks the tapped preset, and redrawing with list1 shows it; tapping
                // index 3 puts "100" into nums without clearing numEt.
                adapter.pos = position
                adapter.notifyDataSetChanged(list1)
                nums.text = list1[position]
            }
        })
        recycler.adapter = adapter

        // Consume every editor action so the keyboard action key does nothing
        numEt.setOnEditorActionListener { v, actionId, event -> true }
        numEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Clearing the field sets num to 0 and nums to "0" but leaves any highlighted
                // preset as it was.
                if (StringUtils.isSpace(p0.toString())){num = 0}
                else{
                    num = Integer.parseInt(p0.toString())
                    // A typed amount overrides a preset, so pos -1 clears the highlight; typing
                    // "50" sets num to 50 and shows "50".
                    adapter.pos = -1
                    adapter.notifyDataSetChanged(list1) }
                nums.text = num.toString()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { } })
        agree.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(
                    Intent(activity,WebviewActivity::class.java)
                        .putExtra("title","谜Club谜商打赏协议")
                        .putExtra("url",Httputils.agreement+"9")) } }
        submit.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // nums holds whichever amount was set last, preset or typed; a value of 0 or less
                // shows a toast instead of the confirm dialog.
                if (Integer.parseInt(nums.text.toString().trim()) <=0){
                    ToastUtils.showShortToastSafe(activity,"请选择或者输入打赏金额")
                }else{
                    hint("打赏谜商","确定要打赏谜商？")
                }
            } }
        // One dialog is created here and reused by every hint() call, which rebuilds its content
        // each time.
        dialog = AlertDialog.Builder(activity).create() }
    fun hint(titleInfo:String, text:String){
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // show() comes before setContentView so the custom layout replaces the AlertDialog's
        // default content instead of being overwritten when the dialog is first created.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = titleInfo
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // The amount is read from nums again at confirm time, so it matches what the user
            // sees.
            presenter.order_reward(activity,js_id,nums.text.toString().trim(),true)
            dialog.dismiss()
        }
    }
    /**
     * Fills the preset amounts in grid order, so their indexes match the positions passed to
     * onItemClick.
     */
    private fun data(){
        list1.add("10")
        list1.add("20")
        list1.add("50")
        list1.add("100")
        list1.add("200")
        list1.add("520")
        list1.add("660")
        list1.add("880")
        list1.add("990")
        adapter.notifyDataSetChanged(list1)
    }
    override fun onSuccess(data: DataBean) {
        // Only a result whose type equals the reward string closes the screen; other results are
        // ignored here.
        if (data.type == "打赏"){
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity,data.msg)
            finish()

        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity when it is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
