/*
 * Shows the images in list as a white three-column grid and, when one is tapped, opens a
 * full-screen preview with download turned off, starting at that image. onCreateView inflates and
 * binds the layout. onActivityCreated then builds the adapter and click handling, and data() hands
 * list to the adapter.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.adapter.Img_Adapter
import com.lordevia.customer.tools.GlideEngine
import com.lordevia.customer.utils.OnItemClickListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

class Technician_Photo : Fragment() {
    private lateinit var activity: AppCompatActivity

    lateinit var adapter: Img_Adapter
    private val recycler01: SwipeRecyclerView by bindView(R.id.recycler01)
    /**
     * The preview opens at the tapped position within this list, so its order has to match what
     * the adapter was given.
     */
    var list: ArrayList<LocalMedia> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.recycler_10_5, null, false)
        ButterKnife.bind(this, v)
        return v;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as AppCompatActivity
        recycler01.setBackgroundResource(R.color.white)
        // setPadding takes pixels, so the bottom pad is 50 px whatever the screen density.
        recycler01.setPadding(0, 0, 0, 50)
        //控制为三列
        recycler01.setLayoutManager(GridLayoutManager(activity, 3))

        // 设置Adapter
        adapter = Img_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                PictureSelector.create(activity)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, list)
            }
        })
        recycler01.setAdapter(adapter)
        data()
    }

    fun data() {
        // Needs adapter, which exists only after onActivityCreated; calling this earlier throws
        // for the uninitialized lateinit.
        adapter.notifyDataSetChanged(list)
    }
}
