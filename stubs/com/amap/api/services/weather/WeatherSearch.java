/* Stand-in for the AMap search SDK's WeatherSearch (AMap's weather server, which can't be reached here):
   every search answers its listener on the main thread with no result and rCode 1802, so the app's own
   no-weather branch runs. */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class WeatherSearch {
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final boolean live = query.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (live) {
                    listener.onWeatherLiveSearched(null, AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION);
                } else {
                    listener.onWeatherForecastSearched(null, AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION);
                }
            }
        });
    }
}
