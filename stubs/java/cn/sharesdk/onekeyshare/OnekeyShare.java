// Stand-in for OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare), ShareSDK's share menu: a dialog
// listing the platforms; picking one lets the customize callback fill the content and shares it
// there.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] NAMES = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
    private static final String[] LABELS = {"微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};

    private ShareContentCustomizeCallback customizeCallback;

    /** Sign-in through the platforms' own apps is off; the stand-in has none. */
    public void disableSSOWhenAuthorize() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        // The menu always lists these five platforms as plain text items, unlike OnekeyShare,
        // which shows the configured platforms as an icon grid.
        new AlertDialog.Builder(context)
                .setItems(LABELS, (dialog, which) -> {
                    Platform platform = ShareSDK.getPlatform(NAMES[which]);
                    Platform.ShareParams params = new Platform.ShareParams();
                    if (customizeCallback != null) customizeCallback.onShare(platform, params);
                    platform.share(params);
                })
                .show();
    }
}
