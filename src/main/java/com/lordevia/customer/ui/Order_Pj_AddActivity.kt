/*
 * Lets the user rate an order with a star rating, written feedback and up to three photos picked
 * through PictureSelector. Taps reported by Img_Add_Adapter either open the gallery or delete a
 * photo, and onActivityResult replaces the photo list with the returned selection. Submit checks
 * the rating and text, turns each photo into a File and hands everything to Presenter.order_pj
 * with the order_id extra. The Views callbacks then either close the screen with result 666 or
 * re-enable submit.
 */
package com.lordevia.customer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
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
import kotterknife.bindView
import java.io.File

class Order_Pj_AddActivity : BaseActivity(), Views {
    private lateinit var adapter: Img_Add_Adapter
    private val back by bindView<ImageView>(R.id.back)
    private val titleView by bindView<TextView>(R.id.title)
    private val ratingbar by bindView<RatingBar>(R.id.ratingbar)
    private val info by bindView<EditText>(R.id.info)
    private val recycler by bindView<RecyclerView>(R.id.recycler)
    /**
     * Holds the current selection, which is replaced as a whole on each gallery result rather than
     * appended to.
     */
    private var list_img: ArrayList<LocalMedia> = ArrayList()
    private var list_file: ArrayList<File> = ArrayList()
    private val submit by bindView<TextView>(R.id.submit)
    private val presenter = Presenter(this@Order_Pj_AddActivity)
    /**
     * The star rating truncated to an Int, so 3.5 stars becomes 3; 0 means no rating has been
     * chosen and blocks submission.
     */
    private var num = 0

    private lateinit var activity: AppCompatActivity//上下文

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_pj_add)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        titleView.text = "订单评价"


        ratingbar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            num = rating.toInt()

        }


        recycler.layoutManager = GridLayoutManager(activity, 3)

        val mAdapterListener: OnItemClickListener =
            object : OnItemClickListener {
                override fun onItemClick(type: String, position: Int) {

                    // The add tile sits at index list_img.size, just after the last photo; with
                    // two photos, a "点击" at position 2 is the add button, and the gallery opens
                    // only while fewer than three photos are held.
                    if (type.equals("点击") && list_img.size == position) {//点击了添加按钮
                        if (list_img.size < 3)
                            photo(3, list_img)

                    } else if (type.equals("删除")) {//删除

                        // After removal the list is redrawn with the limit of 3, so the add tile
                        // can show again.
                        list_img.removeAt(position)

                        adapter.notifyDataSetChanged(list_img, 3)
                    }
                }
            }
        adapter = Img_Add_Adapter(activity, mAdapterListener)
        recycler.adapter = adapter

        submit.setOnClickListener{
            if (num == 0){
                ToastUtils.showShortToastSafe(activity,"请选择服务星级")
                return@setOnClickListener
            }
            val content = info.text.toString()

            if (StringUtils.isSpace(content.trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入服务感受")

                return@setOnClickListener
            }


            // Cleared first so that a retry after a failed submit does not send the same files
            // twice.
            list_file.clear()
            //生成图片文件
            for (i in list_img.indices) {
                list_file.add(FileUtils.getFileByPath(GlideUtils.getpath(i, list_img)))//File可以传
            }

            presenter.order_pj(activity,intent.getStringExtra("order_id"),num.toString(),info.text.toString().trim(),list_file,true)

            // Disabled to stop double submission; showToast re-enables it for a "评价" failure, and
            // onSuccess closes the screen.
            submit.isEnabled = false;

        }

    }
    //打开相册
    private fun photo(maxSelectNum: Int, selectionMedia: List<LocalMedia>) {
        // The current selection is passed in with a maximum of 3, so the picker returns the full
        // new set, not extra photos on top of it.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(false)  //预览图片 false
            .isCamera(true)
            .isZoomAnim(true) //动画 true
            .enableCrop(false)
            .compress(true)
            .compressQuality(70)//压缩
            .minimumCompressSize(100)
            .synOrAsy(true)
            .selectionMedia(selectionMedia)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }



    override fun onSuccess(data: DataBean) {
        if (data.type.equals("评价")){
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity,data.msg)
            // Clears the picker's cache directory once the rating has been posted.
            PictureFileUtils.deleteAllCacheDirFile(activity)
            // Result code 666 lets the launching screen tell that a rating was posted.
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        // Only a failure of the rating request re-enables submit; other messages are just shown.
        if (type.equals("评价")){
            submit.isEnabled = true;
        }
        ToastUtils.showShortToastSafe(activity,msg)
    }

    //回调方法一-多图选取
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code passed to forResult in photo.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Replaces the list, because the picker already started from the previous selection.
            list_img = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            adapter.notifyDataSetChanged(list_img,3)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity, so their callbacks do not reach a
        // destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
