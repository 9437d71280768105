// Stand-in for the Baidu location client (com.baidu.location.LocationClient): the device position
// comes from system properties (location.lat, location.lng, location.province, location.city,
// location.district, location.street, location.addr; defaults: a made-up place). start() reports
// one fix to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        }
    };

    /**
     * The context is ignored here, unlike the Baidu SDK, whose client needs it to locate the
     * device.
     */
    public LocationClient(Context context) {
    }

    /**
     * The option is ignored here, unlike the Baidu SDK, which applies its coordinate type and
     * address setting.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(fix);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }

    private static BDLocation currentLocation() {
        BDLocation l = new BDLocation();
        l.setLatitude(Double.parseDouble(System.getProperty("location.lat", "39.5400")));
        l.setLongitude(Double.parseDouble(System.getProperty("location.lng", "116.6930")));
        l.setProvince(System.getProperty("location.province", "河北省"));
        l.setCity(System.getProperty("location.city", "廊坊市"));
        l.setDistrict(System.getProperty("location.district", "广阳区"));
        l.setStreet(System.getProperty("location.street", "云杉路"));
        l.setAddrStr(System.getProperty("location.addr", "河北省廊坊市广阳区云杉路90号"));
        return l;
    }
}
