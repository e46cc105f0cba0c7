/*
 * Declares two Retrofit GET calls on the same "index.php" path that differ only in result type:
 * fetchBanners parses into BannerResponse and fetchThemes into ThemeResponse. Each sends index,
 * action, status and debug as query parameters, with the ints written as decimal text.
 */
package com.gardanix.desktoplauncher.computerlauncher.network.status;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.gardanix.desktoplauncher.computerlauncher.theme_api.BannerResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;

public interface StatusApi {

    @GET("index.php?")
    Call<BannerResponse> fetchBanners(@Query("index") String index,
                                      @Query("action") String action, @Query("status") int status, @Query("debug") int debug);

    @GET("index.php?")
    Call<ThemeResponse> fetchThemes(@Query("index") String index,
                                   @Query("action") String action, @Query("status") int status, @Query("debug") int debug);

}
