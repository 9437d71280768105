/*
 * Collects feedback text plus up to three images and submits them through Presenter, with this
 * activity acting as the Views that receives the outcome. Images come from PictureSelector: the
 * grid adapter's taps call photo, and onActivityResult replaces list_img with the returned
 * selection. On submit, list_img is turned into list_file in the same order and sent with the
 * trimmed text. The button then stays disabled until showToast turns it back on or onSuccess
 * closes the screen.
 */
package com.lordevia.customer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Img_Add_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.FileUtils
import com.lordevia.customer.tools.GlideEngine
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.lzy.okgo.OkGo

import java.io.File

import kotterknife.bindView

class My_FeedbackActivity : BaseActivity(), Views {
    /**
     * Set to this in onCreate before init runs; listeners and callbacks use it as the context and
     * as the OkGo tag.
     */
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val info: EditText by bindView(R.id.info)
    private val number: TextView by bindView(R.id.number)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private var list_img: ArrayList<LocalMedia> = ArrayList()
    private var list_file: ArrayList<File> = ArrayList()
    private val submit: TextView by bindView(R.id.submit)
    private lateinit var adapter: Img_Add_Adapter
    private val phone: TextView by bindView(R.id.phone)
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_feedback)
        ButterKnife.bind(this)
        activity = this
        // The bindView properties are resolved lazily on first access, so init must run after
        // setContentView, as it does here.
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "问题反馈"
        phone.text = "平台客服热线：${intent.getStringExtra("phone")}"
        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // further in this field.
        info.setOnEditorActionListener { _, _, _ ->
            return@setOnEditorActionListener true
        }
        info.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 80, so 12 typed characters read "12/80".
                number.text = "${s!!.length}/80"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        recycler.layoutManager = GridLayoutManager(activity, 3)
        adapter = Img_Add_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // A tap at position list_img.size is the slot right after the last image. With 2
                // images, tapping position 2 opens the picker with those 2 preselected and a cap
                // of 3, while at 3 images the tap does nothing.
                if (type == "点击" && list_img.size == position) {
                    if (list_img.size < 3) {
                        photo(3, list_img)
                    }
                } else if (type == "删除") {
                    // Deletion removes the image at that index and pushes the shortened list to
                    // the adapter with the same limit of 3.
                    list_img.removeAt(position)
                    adapter.notifyDataSetChanged(list_img, 3)
                }
            }
        })
        recycler.adapter = adapter
        submit.setOnClickListener {
            // Whitespace-only text is rejected before any files are built or the button is
            // disabled.
            if (StringUtils.isSpace(info.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请描述反馈内容")
                return@setOnClickListener
            }
            // File list is rebuilt from scratch in list_img order, so submitting again does not
            // add duplicates or send removed photos.
            list_file.clear()
            if (list_img.isNotEmpty()) {
                for (i in list_img.indices) {
                    list_file.add(FileUtils.getFileByPath(GlideUtils.getpath(i, list_img)))
                }
            }
            // Disabling after the call blocks a double submission; showToast turns it back on when
            // a message comes back.
            presenter.my_feedback(activity, "${info.text}".trim(), list_file, true)
            submit.isEnabled = false
        }
    }

    //选择图片 照片数量，已选择的照片集合
    private fun photo(maxSelectNum: Int, selectionMedia: List<LocalMedia>) {
        // Passing the current selection means the result in onActivityResult is the full new set,
        // which is why it replaces list_img instead of appending to it.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())//全部：PictureMimeType.ofAll()，图片：ofImage()，视频：ofVideo()，音频：ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
            .maxSelectNum(maxSelectNum)// 最大图片选择数
            .minSelectNum(1)// 最小选择数
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)//多选
            .previewImage(false)// 是否可预览图片
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .compressQuality(70)// 图片压缩质量
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步false或异步true 压缩
            .selectionMedia(selectionMedia)// 是否传入已选图片
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }


    override fun onSuccess(data: DataBean) {
        // Only a result typed "反馈" closes the screen. Before that, the files PictureSelector keeps
        // in its cache directory are deleted.
        if (data.type == "反馈") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            PictureFileUtils.deleteAllCacheDirFile(activity)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        // The request failed, so submit is enabled again for a retry.
        submit.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces list_img, so it becomes both the preselection for
                    // the next photo call and the source for list_file.
                    list_img = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    adapter.notifyDataSetChanged(list_img, 3)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity so no callback touches views after it is
        // destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
