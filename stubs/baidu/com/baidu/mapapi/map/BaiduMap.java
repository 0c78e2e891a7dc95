// Stand-in for the Baidu map SDK's map controller (not served): keeps the centre and reports taps as coordinates;
// it draws nothing (the map is a renderer).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    /** Degrees per pixel of the stand-in's flat projection. */
    static final double DEGREES_PER_PIXEL = 0.0001;

    private LatLng center = new LatLng(39.915, 116.404);
    private OnMapClickListener clickListener;

    BaiduMap() {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    /** A tap at (x, y) on a map of width x height pixels: the point under it, north up. */
    void tap(float x, float y, int width, int height) {
        if (clickListener == null) return;
        // This uses a flat, zoom-free projection, unlike Baidu's projected map.
        double lat = center.latitude - (y - height / 2.0) * DEGREES_PER_PIXEL;
        double lng = center.longitude + (x - width / 2.0) * DEGREES_PER_PIXEL;
        clickListener.onMapClick(new LatLng(lat, lng));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
