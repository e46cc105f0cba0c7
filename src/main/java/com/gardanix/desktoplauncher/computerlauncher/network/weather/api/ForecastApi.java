/*
 * Declares the forecast GET on "forecastrss" with lat, lon and format query parameters;
 * YahooWeatherLoader calls it with format "json" and receives ForecastResponse.
 */
package com.gardanix.desktoplauncher.computerlauncher.network.weather.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.ForecastResponse;

public interface ForecastApi {
    @GET("forecastrss?")
    Call<ForecastResponse> fetchForecast(
            @Query("lat") String lat,
            @Query("lon") String lon,
            @Query("format") String format

    );
}
