/*
 * Shows a safety-alarm screen whose call row phones 110, placing the call directly when CALL_PHONE
 * is granted and otherwise opening the dialer. init binds the back and call actions and builds an
 * empty AlertDialog that sure() later fills with a confirm/cancel layout. The Views callbacks show
 * any presenter message as a toast and ignore success data.
 */
package com.lordevia.customer.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.luck.picture.lib.permissions.PermissionChecker
import com.lzy.okgo.OkGo

import kotterknife.bindView

class Order_CallActivity:BaseActivity(),Views {
    private lateinit var activity:AppCompatActivity
    private lateinit var dialog:AlertDialog
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val call: LinearLayout by bindView(R.id.call)
    private val presenter=Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_call)
        ButterKnife.bind(this)
        activity=this@Order_CallActivity
        init()
    }

    private fun init(){
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        titleView.text="安全报警"
        call.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // ACTION_CALL places the call without the dialer and needs the CALL_PHONE
                // permission; without it the dialer opens with the number filled in.
                val action = if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)) "android.intent.action.CALL" else "android.intent.action.DIAL"
                startActivity(Intent().setAction(action).setData(Uri.parse("tel:110")))
            }
        })
        // Created empty here; sure() relies on this lateinit field, so it must run after init.
        dialog=AlertDialog.Builder(activity).create()
    }

    /**
     * show() is called before setContentView, so the custom layout replaces the content
     * AlertDialog installs when first shown; the findViewById calls need that layout in place.
     */
    fun sure(){
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tv = dialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        tv.text = "您确定要拔打110报警？"
        // Both buttons only dismiss the dialog; neither one places a call.
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener{
            dialog.dismiss()
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
    }

    /**
     * Success data is not used on this screen.
     */
    override fun onSuccess(data: DataBean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any OkGo requests tagged with this activity when it is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
