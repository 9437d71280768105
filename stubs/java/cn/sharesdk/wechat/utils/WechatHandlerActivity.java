// Stand-in for ShareSDK's WeChat entry screen (cn.sharesdk.wechat.utils.WechatHandlerActivity), which
// WeChat opens with its messages. There is no WeChat here to send any, so it closes at once; the
// message hooks are there for the app to override.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks this app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows content this app sent. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
