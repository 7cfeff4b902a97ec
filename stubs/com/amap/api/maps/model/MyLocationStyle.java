/* Stand-in for the AMap 3D map SDK's MyLocationStyle: how the my-location dot is drawn (not drawn here). */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
