/* Stand-in for the AMap search SDK's LocalWeatherLive: the live weather text of a city. */
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private String weather;

    public String getWeather() {
        return weather;
    }
}
