/*
 * A view whose measured height is the system status bar height, read once in init from the
 * platform "status_bar_height" dimension resource. Its width follows whatever size the parent's
 * width spec gives. Below Lollipop it measures 0 by 0, so it takes up no space.
 */
package com.lordevia.customer.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.DisplayCutout
import android.view.View
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

/**
 *describe:重写顶部视图大小
 */
class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    /**
     * Height in pixels used by onMeasure. It stays 0 when the resource is missing, which collapses
     * the view.
     */
    var barSize : Int = 0
    private set

    init {
        //获取status_bar_height的资源标识符
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no resource with that name exists.
        if (resourceId > 0) {
            barSize = resources.getDimensionPixelSize(resourceId)
        }

        // From API 28 the notch is read from the window of an AppCompatActivity context; any
        // other context skips it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getNotchParams(context)
        }
    }

    //  读取刘海屏区域信息
    @TargetApi(Build.VERSION_CODES.P)
    fun getNotchParams(context: Context) {
        val window: Window = (context as? AppCompatActivity)?.window ?: return
        window.decorView.rootWindowInsets?.let { insets ->
            insets.displayCutout?.let { c: DisplayCutout ->
                c.boundingRects?.let {
                    if (it.size > 0) {
                        it.size
                    }
                }
            }
        }
    }

    //  高度修改
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // heightMeasureSpec is ignored, so a 1080-wide spec with a 63px bar measures 1080 by 63.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获得宽的尺寸
            val width = MeasureSpec.getSize(widthMeasureSpec)
            //设置宽和高
            setMeasuredDimension(width, barSize)

        } else {
            setMeasuredDimension(0, 0) //版本号低，设置为0
        }
    }
}
