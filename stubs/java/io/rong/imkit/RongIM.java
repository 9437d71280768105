// Stand-in for RongCloud's chat kit (io.rong.imkit.RongIM). There is no chat server: connect
// accepts a token and signs in the user it names (the text after the token's last ':', or the whole
// token), user profiles are kept in a cache (refreshUserInfoCache, setCurrentUserInfo), and startPrivateChat opens the app's conversation screen through its
// rong://<package>/conversation/private?targetId=…&title=… intent.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private String currentUserId;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * This stub does nothing here; the library reads the app key and sets up the client at this
     * point.
     */
    public static void init(Context context) {
    }

    /** Signs in the token's user; an empty token is reported as incorrect. */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final String userId = token == null || token.isEmpty() ? null : token.substring(token.lastIndexOf(':') + 1);
        INSTANCE.currentUserId = userId;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null || userId.isEmpty()) callback.onTokenIncorrect();
            else callback.onSuccess(userId);
        });
    }

    /** The signed-in user's id, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        currentUserId = null;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The cached profile, or null. */
    public UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId);
        if (title != null) uri.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
