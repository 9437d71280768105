// Stand-in for JPush's notification style (cn.jpush.android.api.BasicPushNotificationBuilder).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    /**
     * Ignores the context, which JPush's builder keeps.
     */
    public BasicPushNotificationBuilder(Context context) {
    }
}
