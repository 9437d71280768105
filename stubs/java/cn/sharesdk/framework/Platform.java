// Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform). Sharing completes at once
// (onComplete); showing the signed-in user is answered by the platform (only WeChat signs in here,
// see Wechat); everything reaches the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /** Whether the platform's own app may be used to sign in; the stand-in has none. */
    public void SSOSetting(boolean disable) {
    }

    /** Forgets the signed-in account. */
    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    /** Shares the content; it is reported complete. */
    public void share(ShareParams params) {
        // The params are ignored and nothing is sent; completion is reported with an empty map,
        // unlike ShareSDK, which shares the content on the chosen platform and reports its result.
        complete(ACTION_SHARE, new HashMap<>());
    }

    /** Signs in and reports the user; a platform without sign-in reports a cancel. */
    public void showUser(String account) {
        cancel(ACTION_USER_INFOR);
    }

    protected void signedIn(String userId, String userName, String userIcon, HashMap<String, Object> result) {
        db.set(userId, userName, userIcon);
        complete(ACTION_USER_INFOR, result);
    }

    protected void complete(int action, HashMap<String, Object> result) {
        post(() -> {
            PlatformActionListener l = platformActionListener;
            if (l != null) l.onComplete(this, action, result);
        });
    }

    protected void cancel(int action) {
        post(() -> {
            PlatformActionListener l = platformActionListener;
            if (l != null) l.onCancel(this, action);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** What is shared. */
    public static class ShareParams {
        private int shareType;
        private String imageUrl;
        private String title;
        private String url;
        private String text;
        private String titleUrl;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
