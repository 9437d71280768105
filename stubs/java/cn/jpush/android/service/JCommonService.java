// Stand-in for JPush's common service (cn.jpush.android.service.JCommonService), the app's hook
// into the push connection. There is no connection; it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
