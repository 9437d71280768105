/*
 * Runs once per process at start-up to set up the shared helpers and the third-party SDKs.
 */
package com.lordevia.customer.app

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.baidu.mapapi.SDKInitializer
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.ToastUtils
import com.lzy.okgo.OkGo
import io.rong.imkit.RongIM

/**
 * Gives the settings and toast helpers the application context, and starts the HTTP client, push,
 * chat and map SDKs, before any screen runs.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // SpUtils and ToastUtils come first, because SpUtils.getInstance throws until init has
        // run.
        SpUtils.init(this)
        ToastUtils.init(this)
        OkGo.getInstance().init(this)
        JPushInterface.init(this)
        RongIM.init(this)
        SDKInitializer.initialize(this)
    }
}
