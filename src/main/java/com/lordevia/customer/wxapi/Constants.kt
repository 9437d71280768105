/*
 * Holds the WeChat Open Platform app id passed to WXAPIFactory.createWXAPI.
 */
package com.lordevia.customer.wxapi

object Constants {
    const val APP_ID = "YOUR_WECHAT_APP_ID" //微信开放平台的app_id
}
