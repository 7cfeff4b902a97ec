/* Stand-in for the AMap 3D map SDK's UiSettings: the map's control switches. The plain map view shows
 * no controls, so they change nothing. */
package com.amap.api.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
