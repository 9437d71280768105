// Stand-in for the Baidu reverse geocoding answer (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult):
// the address of the point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final AddressComponent addressDetail;
    private final String address;
    private final LatLng location;

    ReverseGeoCodeResult(AddressComponent addressDetail, String address, LatLng location) {
        this.addressDetail = addressDetail;
        this.address = address;
        this.location = location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }
}
