// Stand-in for JPush's client API (cn.jpush.android.api.JPushInterface). There is no push server:
// the calls keep the stopped flag and the alias, and setAlias
// answers at once with success through the app's JPushMessageReceiver (a broadcast of
// ACTION_RECEIVE_MESSAGE to the app's package). The ACTION_ and EXTRA_ names are the intents and
// extras the app's receiver reads; nothing sends those here.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** The action of the results JPushMessageReceiver gets. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean stopped;
    private static String alias;

    private JPushInterface() {
    }

    /**
     * Does nothing here, whereas JPush's init starts the SDK and registers the device with the
     * push server.
     */
    public static void init(Context context) {
    }

    /**
     * Only sets the flag, whereas JPush's stopPush also stops the push service, so messages stop
     * arriving.
     */
    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Sets the alias; the result (success) goes to the app's JPushMessageReceiver. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Intent result = new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageExtras.OPERATION, JPushMessageExtras.OPERATION_ALIAS)
                .putExtra(JPushMessageExtras.SEQUENCE, sequence)
                .putExtra(JPushMessageExtras.ALIAS, alias)
                .putExtra(JPushMessageExtras.ERROR_CODE, 0);
        context.sendBroadcast(result);
    }

    /** The alias last set, or null. */
    public static String getAlias() {
        return alias;
    }

    /**
     * Ignored here, whereas JPush limits how many of its notifications stay in the status bar.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    /** 1 when the app may show notifications, 0 otherwise. */
    public static int isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled() ? 1 : 0;
    }

    /** Opens the system's notification settings of this app. */
    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
