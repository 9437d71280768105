/*
 * Holds one app-wide Baidu LocationClient and forwards its fixes to a single receiver. getInstance
 * hands out the one lazily created object. init must run before setLocation, because start goes
 * through the client that init builds; with no client, setLocation only stores the receiver. Every
 * client registers the same listener, which passes each fix to the receiver that setLocation
 * stored last, so a new receiver replaces the old one.
 */
package com.lordevia.customer.utils

import android.content.Context

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * The app's one location client over Baidu location. init(context) prepares it, setLocation(l)
 * starts it and sends each fix to l, stop() stops it.
 */
class BDLocation private constructor() {
    private var client: LocationClient? = null
    private var location: Location? = null

    /**
     * This one listener is shared by every client that init builds; it reads location when each
     * fix arrives, so fixes go to the current receiver.
     */
    private val listener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: com.baidu.location.BDLocation?) {
            location?.result(bdLocation!!)
        }
    }

    /**
     * Builds a fresh client for context, asking for addresses (province, city, district, street)
     * in Baidu coordinates. A client from an earlier init is stopped first.
     */
    fun init(context: Context) {
        client?.stop()
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        option.setCoorType("bd09ll")
        val c = LocationClient(context)
        c.setLocOption(option)
        c.registerLocationListener(listener)
        client = c
    }

    /**
     * Sets the receiver of the fixes and starts locating. Needs init first.
     */
    fun setLocation(l: Location) {
        location = l
        client?.start()
    }

    /**
     * Stops locating; later fixes are no longer delivered.
     */
    fun stop() {
        client?.stop()
    }

    interface Location {
        fun result(location: com.baidu.location.BDLocation)
    }

    companion object {
        /**
         * by lazy creates the object on the first getInstance call with synchronized
         * initialization, so all callers get the same instance.
         */
        private val shared by lazy { BDLocation() }

        @JvmStatic
        fun getInstance(): BDLocation {
            return shared
        }
    }
}
