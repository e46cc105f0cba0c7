package com.gardanix.desktoplauncher.computerlauncher.network.status;

import c.b.f;
import c.b.t;
import c.b_2;

import com.gardanix.desktoplauncher.computerlauncher.theme_api.BannerResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;

public interface StatusApi {

    /**
     * Both methods share the path "index.php?" and the same four named values. Only the parsed
     * response type differs.
     */
    @f(a = "index.php?")
    b_2<BannerResponse> fetchDetails(@t(a = "index") String function_index,
                                      @t(a = "action") String function_action, @t(a = "status") int function_status, @t(a = "debug") int function_debug);

    @f(a = "index.php?")
    b_2<ThemeResponse> fetchStatus(@t(a = "index") String function_index,
                                   @t(a = "action") String function_action, @t(a = "status") int function_status, @t(a = "debug") int function_debug);

}
