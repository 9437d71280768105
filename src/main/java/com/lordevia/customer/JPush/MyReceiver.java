/*
 * Handles push SDK broadcasts by branching on the intent action. Most actions are only logged. A
 * received notification registers a notification builder. An opened notification saves the "type"
 * field of its extras and relaunches the app in a fresh task. All branches run inside one try
 * block, so a failure at any step is logged and ends handling of that broadcast.
 */
package com.lordevia.customer.JPush;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lordevia.customer.R;
import com.lordevia.customer.tools.LogUtils;
import com.lordevia.customer.tools.SpUtils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception, such as a missing Bundle or bad extras, ends handling in the catch below,
        // which logs it.
        try {
            Bundle bundle = intent.getExtras();
            LogUtils.e(TAG, "[MyReceiver] onReceive - " + intent.getAction());

            // Each branch compares a constant with intent.getAction(). Any action not listed falls
            // through to the final else and is only logged.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtils.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the extra is absent.
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtils.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                LogUtils.e("执行", "执行了1");
                // Builds a notification style with the app icon that cancels itself when tapped
                // and plays the default sound. It is registered under builder id 1, and it is
                // built again on every received notification.
                BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(context);
                builder1.statusBarDrawable = R.mipmap.icon;
                builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
                builder1.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
                JPushInterface.setPushNotificationBuilder(1, builder1);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtils.e("通知消息", bundle.getString(JPushInterface.EXTRA_EXTRA));
                LogUtils.e("通知消息", bundle.getString(JPushInterface.EXTRA_ALERT));
                LogUtils.e("通知消息", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                // The extras must be a JSON object with a "type" field. Otherwise a JSONException
                // goes to the catch below, nothing is saved and the app is not launched.
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                SpUtils.getInstance().save("jpush",json.getString("type"));
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // A launch intent from the package manager already carries FLAG_ACTIVITY_NEW_TASK,
                // which a receiver context needs. Together with that flag, CLEAR_TASK clears any
                // existing task before the launch activity starts.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(launchIntent);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // This defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtils.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.w(TAG, "[MyReceiver] onReceive failed", e);
        }

    }


}
