/*
 * Lazily created singleton that asks the weather loader singleton for a ForecastResponse matching
 * an AppQuery. It hands the result to an AppLoadListener and also keeps the last received body in
 * config. The listener is called from inside the loader's callback, on whatever thread that loader
 * uses.
 */
package com.gardanix.desktoplauncher.computerlauncher.config;

import android.content.Context;

import retrofit2.Response;

import com.gardanix.desktoplauncher.computerlauncher.network.loader.YahooWeatherLoader;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.ForecastResponse;
import com.gardanix.desktoplauncher.computerlauncher.my_model.location.AppQuery;

public class AppConfigLoader {
    private static AppConfigLoader instance;
    private ForecastResponse config;
    private Context context;

    private AppConfigLoader(Context context){
        this.context = context;
    }

    /**
     * Double-checked creation: only the context from the first call is stored, and later contexts
     * are ignored.
     */
    public static AppConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeConfigLoader.class) {
                if (instance == null) {
                    instance = new AppConfigLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * The context parameter goes to the weather loader and is not the one stored in this instance.
     */
    public void loadConfig(Context context,final AppLoadListener listener, AppQuery query) {
        try {
            YahooWeatherLoader.getInstance(context).load(new YahooWeatherLoader.ResultCallback() {
                @Override
                public void onSuccess(Response<ForecastResponse> config) {
                    // Response.body() can be null, for instance on a non-2xx reply, and the
                    // listener then receives null.
                    AppConfigLoader.this.config = config.body();
                    listener.onSuccess(AppConfigLoader.this.config);
                }

                @Override
                public void onError(String error) {
                    listener.onFailure();

                }
            },query);
        } catch (Exception e) {
            // Exceptions thrown while starting the load are only printed, and the listener hears
            // nothing.
            e.printStackTrace();
        }
    }

    public interface AppLoadListener {
        void onSuccess(ForecastResponse config);
        void onFailure();
    }

}
