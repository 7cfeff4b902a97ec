/* Stand-in for the AMap 3D map SDK's CoordinateConverter: this map draws GPS coordinates as they are,
   so convert() hands the point back unchanged. */
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private LatLng point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
