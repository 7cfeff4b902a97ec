/* Stand-in for the AMap search SDK's WeatherSearchQuery: the kind (live) of weather to ask for; the city
 * is taken and not used, as the weather service can't be reached. */
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;

    private int type;

    public WeatherSearchQuery(String city, int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
