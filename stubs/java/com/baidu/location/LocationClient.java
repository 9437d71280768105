// Stand-in for the Baidu location client (com.baidu.location.LocationClient): the device position
// comes from system properties (location.lat, location.lng, location.province, location.city,
// location.district, location.street, location.addr; defaults: a made-up place). start() reports a
// fix to the listeners on the main thread, then again every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            if (started && option.getScanSpan() >= 1000) main.postDelayed(this, option.getScanSpan());
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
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

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more fix now; 0 when started, 1 otherwise. */
    public int requestLocation() {
        if (!started) return 1;
        main.removeCallbacks(fix);
        main.post(fix);
        return 0;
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
