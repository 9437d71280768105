// Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap): keeps the my-location flag
// and the listeners; markers are made from their options, nothing is rendered.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    private boolean myLocationEnabled;
    /**
     * Both listeners are only stored, and this stub never calls them, whereas the Baidu map calls
     * them on taps and marker drags.
     */
    private OnMapClickListener onMapClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    BaiduMap() {
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    /** Removes every overlay; there is nothing drawn to remove. */
    public void clear() {
    }

    /** Makes a marker (the only overlay there is) and returns it. */
    public Overlay addOverlay(OverlayOptions options) {
        return ((MarkerOptions) options).toMarker();
    }

    /** Moves the camera; there is nothing drawn to move. */
    public void animateMapStatus(MapStatusUpdate update) {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }
}
