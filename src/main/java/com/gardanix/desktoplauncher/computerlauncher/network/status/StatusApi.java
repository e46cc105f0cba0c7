package com.gardanix.desktoplauncher.computerlauncher.network.status;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.gardanix.desktoplauncher.computerlauncher.theme_api.BannerResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;

public interface StatusApi {

    /**
     * Both methods share the path "index.php?" and the same four named values. Only the parsed
     * response type differs.
     */
    @GET("index.php?")
    Call<BannerResponse> fetchDetails(@Query("index") String function_index,
                                      @Query("action") String function_action, @Query("status") int function_status, @Query("debug") int function_debug);

    @GET("index.php?")
    Call<ThemeResponse> fetchStatus(@Query("index") String function_index,
                                   @Query("action") String function_action, @Query("status") int function_status, @Query("debug") int function_debug);

}
