/*
 * Passes each alias-operation result from the SDK to Alias, which saves a success, and then lets
 * the base receiver run its own handling.
 */
package com.lordevia.customer.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver{
    @Override
    public void onAliasOperatorResult(Context context,JPushMessage jPushMessage) {
        Alias.onAliasOperatorResult(context,jPushMessage);
        super.onAliasOperatorResult(context,jPushMessage);
    }
}
