/*
 * Holds the Glide calls the app uses: plain loads into an ImageView, and a preview that switches
 * to a scrollable view for very tall or wide bitmaps. It also picks which copy of a picked picture
 * to upload. setValue and loadImage accept a nullable context but throw NullPointerException when
 * it is null.
 */
package com.lordevia.customer.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * Image loading through Glide.
 */
object GlideUtils {

    /**
     * Loads url into iv.
     */
    @JvmStatic
    fun setValue(context: Context?, url: String?, iv: ImageView?) {
        // Glide.with ties the load to the context's lifecycle, and into cancels any earlier load
        // on the same view.
        Glide.with(context!!).load(url).into(iv!!)
    }

    /**
     * The splash advert: same as setValue.
     */
    @JvmStatic
    fun setValue1(context: Context?, url: String?, iv: ImageView) {
        setValue(context, url, iv)
    }

    /**
     * Shows path in iv, or, when the picture is a long image (PictureSelector's MediaUtils.isLongImg),
     * in big, which can be scrolled and zoomed; the other view is hidden. callback, when given,
     * hears when loading starts and ends.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(context: Context?, path: String?, iv: ImageView, big: SubsamplingScaleImageView,
                  callback: OnImageCompleteCallback? = null) {
        // The plain view must be laid out for Glide to learn its size.
        iv.visibility = View.VISIBLE
        big.visibility = View.GONE
        // asBitmap makes the size test below see real pixel dimensions. ImageViewTarget supplies
        // the lifecycle hooks, while setResource decides which view shows the result.
        Glide.with(context!!).asBitmap().load(path).into(object : ImageViewTarget<Bitmap>(iv) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                // Placeholder handling stays with the superclass; the callback only drives the
                // caller's spinner.
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed load hides the spinner too, so it never stays on screen after a bad
                // path.
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                // A cleared target passes null, and nothing changes then.
                if (resource == null) return
                callback?.onHideLoading()
                val isLong = MediaUtils.isLongImg(resource.width, resource.height)
                // Exactly one of the two views is visible after a successful load.
                big.visibility = if (isLong) View.VISIBLE else View.GONE
                iv.visibility = if (isLong) View.GONE else View.VISIBLE
                if (isLong) {
                    big.setQuickScaleEnabled(true)
                    big.setZoomEnabled(true)
                    big.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    // The cached-bitmap source reuses the bitmap Glide already decoded. The state
                    // starts the view at its top-left corner with no rotation.
                    big.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    // Short images go straight into the plain view; the zoom settings above apply
                    // only to the long view.
                    iv.setImageBitmap(resource)
                }
            }
        })
    }

    /**
     * The file to upload for the picked image at index: the compressed copy when there is one,
     * else the cropped one, else the sandbox copy (Android Q+), else the original path.
     */
    @JvmStatic
    fun getpath(index: Int, list: List<LocalMedia>): String {
        // index must lie within list; an index out of range throws.
        val media = list[index]
        return when {
            // Each flag is checked together with its path, so a flagged item with a blank copy
            // falls through. For example, an item that is compressed with an empty compressPath
            // uses cutPath when it is also cut.
            media.isCompressed && !StringUtils.isSpace(media.compressPath) -> media.compressPath
            media.isCut && !StringUtils.isSpace(media.cutPath) -> media.cutPath
            !StringUtils.isSpace(media.androidQToPath) -> media.androidQToPath
            else -> media.path ?: ""
        }
    }
}
