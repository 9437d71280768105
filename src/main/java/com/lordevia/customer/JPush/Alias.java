/*
 * Sets the saved user id as this device's push alias. When the SDK reports the result, the
 * receiver calls back here, and a success is saved as "al" = "1".
 */
package com.lordevia.customer.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.lordevia.customer.tools.LogUtils;
import com.lordevia.customer.tools.SpUtils;

public class Alias {
    public static void setalias(final Context c) {
        SpUtils sp = SpUtils.getInstance();
        String user_id = sp.getString("user_id", "");
        // The user id is also passed as the sequence number, so it must parse as an int.
        JPushInterface.setAlias(c, Integer.parseInt(user_id), user_id);
        JPushInterface.setLatestNotificationNumber(c, 3);
    }

    //别名回调
    public static void onAliasOperatorResult(Context context,JPushMessage jPushMessage){
        if(jPushMessage.getErrorCode() == 0){
            SpUtils.getInstance().save("al","1");
            LogUtils.e("执行","设置成功");
        }
        else{
            LogUtils.e("执行","设置失败");
        }
    }

}
