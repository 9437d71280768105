/*
 * Shows and edits the user's profile (avatar, nickname, sex, birthday) by pairing click handlers
 * with a Presenter that reports back through the Views callbacks. onCreate loads the profile with
 * presenter.my_info. When the reply type is "个人资料", onSuccess fills the views; when it is "修改",
 * onSuccess reports the change and reloads. Sex, birthday and avatar edits go straight through
 * presenter.my_info_xg, while nickname edits happen in a separate screen that answers via
 * onActivityResult. Request code 666 is shared by that screen and the image picker, so their
 * results are told apart by result code.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.util.ConvertUtils
import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.FileUtils
import com.lordevia.customer.tools.GlideEngine
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.lzy.okgo.OkGo
import kotterknife.bindView
import java.util.Calendar

class My_InfoActivity : BaseActivity(), Views {
    /**
     * kotterknife resolves these views lazily on first access, so none may be touched before
     * setContentView in onCreate. This container is only set visible in onSuccess, once profile
     * data has arrived.
     */
    private val ll_layout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)

    private val ll_face: LinearLayout by bindView(R.id.ll_face)
    private val face: CircleImageView by bindView(R.id.face)
    private val ll_nickname: LinearLayout by bindView(R.id.ll_nickname)
    private val nickname: TextView by bindView(R.id.nickname)
    private val ll_sex: LinearLayout by bindView(R.id.ll_sex)
    private val sex: TextView by bindView(R.id.sex)
    private val ll_birthday: LinearLayout by bindView(R.id.ll_birthday)
    private val birthday: TextView by bindView(R.id.birthday)
    private val invoice: TextView by bindView(R.id.invoice)
    private val insure: TextView by bindView(R.id.insure)


    /**
     * Holds this activity. It is the Context for intents, dialogs and toasts, is passed to every
     * presenter call, and is the tag that onDestroy hands to OkGo cancelTag.
     */
    lateinit var activity: AppCompatActivity
    /**
     * Created once in init and reused by every sex() call, so sex() must not run before init.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Built at construction with this activity as its Views, so its replies arrive in onSuccess
     * and showToast.
     */
    val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_info)
        ButterKnife.bind(this)
        // Must be set before init, whose listeners and dialog builder read it.
        activity = this
        init()
        // The first load passes true; reloads after edits pass false.
        data(true)
    }

    //初始化数据
    private fun init() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        title.text = "个人资料"
        ll_face.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                photo()

            }
        })
        ll_nickname.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The screen is started only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    // Passes the current trimmed nickname in. The answer returns to
                    // onActivityResult under request code 666, where a result code of 666 triggers
                    // a reload.
                    startActivityForResult(
                        Intent(
                            activity,
                            My_Info_NicknameActivity::class.java
                        )
                            .putExtra("nickname", nickname.text.toString().trim()), 666
                    )
                }
            }
        })
        ll_sex.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sex()
            }
        })


        ll_birthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //选择时间
                var c = Calendar.getInstance()
                val picker = DatePicker(this@My_InfoActivity)
                picker.setCanceledOnTouchOutside(true)
                picker.setUseWeight(true)
                picker.setTopPadding(ConvertUtils.toPx(this@My_InfoActivity, 10f))
                // Allows dates from 1970-01-01 to 2050-10-01, and the wheel starts on today.
                // Calendar.MONTH counts from 0, hence the +1 below, so March (2) shows as 3.
                picker.setRangeEnd(2050, 10, 1)//结束时间
                picker.setRangeStart(1970, 1, 1)//开始时间
                picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))//当前选中
                picker.setResetWhileWheel(false)
                picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                    // Only the birthday argument carries a value here, joined as year-month-day
                    // from the picker's strings. A "修改" reply then reloads the profile.
                    override fun onDatePicked(year: String, month: String, day: String) {
                        presenter.my_info_xg(
                            activity,
                            null,
                            "",
                            "",
                            "${year}-${month}-${day}",
                            false
                        )
                    }
                })
                picker.show()
            }
        })
        // Both this entry and the one below open their screen with an empty "type" extra, behind
        // the same ClickUtils check.
        invoice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_InvoiceActivity::class.java).putExtra(
                            "type",
                            ""
                        )
                    )
                }
            }
        })
        insure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_InsureActivity::class.java).putExtra(
                            "type",
                            ""
                        )
                    )
                }
            }
        })
        // Starts empty; its content is supplied on each sex() call.
        dialog = AlertDialog.Builder(activity).create()
    }

    private fun data(ispop: Boolean) {
        presenter.my_info(activity, ispop)
    }

    /**
     * Shows a two-choice dialog and sends the chosen value to the presenter as soon as a row is
     * tapped, then closes.
     */
    fun sex() {
        dialog.getWindow()!!.setGravity(Gravity.CENTER)
        dialog.getWindow()!!.setWindowAnimations(R.style.mystyle)
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown. Setting the layout afterwards replaces it, and the findViewById calls below
        // rely on that layout.
        dialog.show()
        dialog.getWindow()!!.setBackgroundDrawableResource(R.color.trans)//设置弹窗背景
        dialog.getWindow()!!.setContentView(R.layout.dialog_sex)//设置弹窗内容
        dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var man = dialog.getWindow()!!.findViewById<RadioButton>(R.id.man)
        var woman = dialog.getWindow()!!.findViewById<RadioButton>(R.id.woman)
        dialog.getWindow()!!.findViewById<LinearLayout>(R.id.ll_man).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                man.setChecked(true)
                woman.setChecked(false)
                presenter.my_info_xg(activity, null, "", "男", "", false)
                dialog.dismiss()
            }
        })
        dialog.getWindow()!!.findViewById<LinearLayout>(R.id.ll_woman).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                man.setChecked(false)
                woman.setChecked(true)
                presenter.my_info_xg(activity, null, "", "女", "", false)
                dialog.dismiss()
            }
        })

        // Preselects from the current label. Only the exact text "男" checks man; anything else,
        // including an empty label, checks woman.
        if (sex.text.toString().trim() == "男") {
            man.setChecked(true)
            woman.setChecked(false)
        } else {
            man.setChecked(false)
            woman.setChecked(true)
        }
    }


    /**
     * Opens the gallery, with a camera button, for exactly one image. The image is cropped to a
     * 1:1 square of 200x200 and compressed unless it is under 100 KB. The result arrives in
     * onActivityResult with request code 666.
     */
    private fun photo() {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .isSingleDirectReturn(true)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .previewImage(true)// 是否可预览图片
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .minimumCompressSize(100)// 小于多少kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .withAspectRatio(1, 1)//裁剪宽高比例
            .cropWH(200, 200)//裁剪宽高
            .forResult(666)//结果回调onActivityResult code
    }

    /**
     * Dispatches on data.type and ignores any other value. data.user is force-unwrapped, so a
     * profile reply without a user throws.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "个人资料") {
            GlideUtils.setValue(activity, data.user!!.face, face)
            nickname.text = data.user!!.nickname
            sex.text = data.user!!.sex
            birthday.text = data.user!!.bir
            ll_layout.setVisibility(View.VISIBLE)

        } else if (data.type == "修改") {
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Result code 666 tells the calling screen the profile changed. The reload then passes
            // false, and the picker's cache files, including any cropped image, are deleted.
            setResult(666)
            data(false)
            PictureFileUtils.deleteAllCacheDirFile(
                activity
            )
        }
    }

    /**
     * The type is ignored; every message is shown as a short toast.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK under code 666 is treated as the picker's answer. The first selection's
        // cropped path (cutPath) is sent as a File, with true as the last argument. A result code
        // of 666 comes from the nickname screen and only needs passing on plus a reload.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            val img = PictureSelector.obtainMultipleResult(data)
            val path = img[0].cutPath
            presenter.my_info_xg(activity, FileUtils.getFileByPath(path), "", "", "", true)
        } else if (requestCode == 666 && resultCode == 666) {
            setResult(666)
            data(false)
        }
    }

    /**
     * Cancels any pending OkGo requests tagged with this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
    }

}
