/* Stand-in for the AMap 3D map SDK's BitmapDescriptor: names the image resource of a marker or location icon. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
