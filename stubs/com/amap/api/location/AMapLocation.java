/* Stand-in for the AMap location SDK's AMapLocation: an android.location.Location copied from a GPS fix.
   AMap's servers cannot give a street address here, so the address is the coordinates as text. */
package com.amap.api.location;

import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {
    private final String address;

    public AMapLocation(Location location) {
        super(location);
        address = String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }

    public String getAddress() {
        return address;
    }

    /** 0: a fix from the GPS device is always a success. */
    public int getErrorCode() {
        return 0;
    }
}
