/* Stand-in for the AMap 3D map SDK's BitmapDescriptor: the image of a marker or location icon, which the
 * plain map view does not draw. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor(int resId) {
    }
}
