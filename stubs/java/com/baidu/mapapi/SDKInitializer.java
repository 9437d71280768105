// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer). The stand-in map
// needs no setup, so the call does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
