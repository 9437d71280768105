// Stand-in for the Baidu reverse geocoding request (com.baidu.mapapi.search.geocode.ReverseGeoCodeOption).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    /** The answer's format version; the stand-in has one format. */
    public ReverseGeoCodeOption newVersion(int newVersion) {
        return this;
    }
}
