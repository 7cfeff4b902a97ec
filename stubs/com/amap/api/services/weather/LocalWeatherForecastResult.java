/* Stand-in for the AMap search SDK's LocalWeatherForecastResult: only used as a field or callback parameter type
   (the weather server never answers with a forecast here). */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
