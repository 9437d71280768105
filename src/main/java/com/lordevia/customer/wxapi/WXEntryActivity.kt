/*
 * Handles messages that WeChat sends through ShareSDK's WechatHandlerActivity. Any non-null
 * request from WeChat launches this app through its launch intent. A show-message request whose
 * media object is a WXAppExtendObject pops up its extInfo as a short toast.
 */
package com.lordevia.customer.wxapi

import android.widget.Toast

import cn.sharesdk.wechat.utils.WXAppExtendObject
import cn.sharesdk.wechat.utils.WXMediaMessage
import cn.sharesdk.wechat.utils.WechatHandlerActivity

class WXEntryActivity : WechatHandlerActivity() {
    override fun onGetMessageFromWXReq(msg: WXMediaMessage?) { //微信请求
        //启动本应用
        msg?.let {
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        }

    }

    override fun onShowMessageFromWXReq(msg: WXMediaMessage?) {
        //显示微信传来的扩展信息
        val obj = msg?.mediaObject
        // A null message, or any other media type, is ignored.
        if (obj !is WXAppExtendObject) { return }
        Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show()
    }
}
