// Stand-in for the Baidu geocoder (com.baidu.mapapi.search.geocode.GeoCoder): a reverse lookup
// answers, on the main thread, with the address of the nearest made-up place of /baidu/places.json.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * No request goes out here, unlike the Baidu SDK, which asks its online service for the
     * address.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) return false;
        PlaceData.Place place = PlaceData.nearest(option.location);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        ReverseGeoCodeResult result;
        if (place == null) {
            result = new ReverseGeoCodeResult(detail, null, option.location);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            detail.province = place.province;
            detail.city = place.city;
            detail.district = place.district;
            detail.street = place.street;
            result = new ReverseGeoCodeResult(detail, place.province + place.city + place.address, option.location);
        }
        final OnGetGeoCoderResultListener target = listener;
        if (target != null) PlaceData.deliver(() -> target.onGetReverseGeoCodeResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
