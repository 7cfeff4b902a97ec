/* Stand-in for the AMap search SDK's GeocodeResult: only used as a callback parameter type (the app never
   geocodes an address). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
