// Stand-in for JPush's result receiver (cn.jpush.android.service.JPushMessageReceiver): turns the
// result broadcast (JPushInterface.ACTION_RECEIVE_MESSAGE) into onAliasOperatorResult.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.JPushMessageExtras;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        // Only alias results reach a callback, whereas JPush's receiver also delivers tag,
        // registration and notification events.
        if (JPushMessageExtras.OPERATION_ALIAS.equals(intent.getStringExtra(JPushMessageExtras.OPERATION))) {
            onAliasOperatorResult(context, new JPushMessage(
                    intent.getIntExtra(JPushMessageExtras.SEQUENCE, 0),
                    intent.getStringExtra(JPushMessageExtras.ALIAS),
                    intent.getIntExtra(JPushMessageExtras.ERROR_CODE, 0)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
