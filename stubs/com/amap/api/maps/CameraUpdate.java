/* Stand-in for the AMap 3D map SDK's CameraUpdate: a change applied to the map's camera position. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
