/* Stand-in for the AMap search SDK's LocalWeatherLiveResult: the live weather found for a query. */
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private LocalWeatherLive liveResult;

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }
}
