package com.gardanix.desktoplauncher.computerlauncher.network.weather.api;

import c.b.f;
import c.b.t;
import c.b_2;

import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.ForecastResponse;

public interface ForecastApi {
    /**
     * The three strings are bound under lat, lon and format. The loader always passes "json".
     */
    @f(a = "forecastrss?")
    b_2<ForecastResponse> fetchForecast(
            @t(a = "lat") String lat,
            @t(a = "lon") String lon,
            @t(a = "format") String format

    );
}
