/*
 * Lets the PictureSelector library draw its grids, album covers and previews with Glide. The
 * library calls these methods, not app code. Only previews go through GlideUtils, so that long
 * images can be shown in the zoomable view.
 */
package com.lordevia.customer.tools

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image engine, drawing through Glide. One shared instance.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview: long images go to the zoomable longImageView (see GlideUtils.loadImage).
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView, callback: OnImageCompleteCallback?) {
        GlideUtils.loadImage(context, url, imageView, longImageView, callback)
    }

    /**
     * Album covers: small centre-cropped thumbnails.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap decodes a single still frame, and override caps the decode at 180 by 180
        // pixels.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    /**
     * Grid cells: centre-cropped thumbnails.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // override caps the decode at 200 by 200 pixels, which keeps a long grid cheap to scroll.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * Built on first use; lazy is synchronized by default, so all threads share one instance.
         */
        private val shared by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine {
            return shared
        }
    }
}
