/*
 * Lazily created singleton that asks RemoteLoader for a SuggestionResponse matching a KeyValue and
 * passes it to a ThemeLoadListener. The last body received is kept in config, and a loader error
 * reaches the listener as onFailure with no detail.
 */
package com.gardanix.desktoplauncher.computerlauncher.config;

import android.content.Context;

import retrofit2.Response;

import com.gardanix.desktoplauncher.computerlauncher.network.loader.RemoteLoader;
import com.gardanix.desktoplauncher.computerlauncher.search.model.SuggestionResponse;
import com.gardanix.desktoplauncher.computerlauncher.my_model.pair.KeyValue;

public class ThemeConfigLoader {
    private static ThemeConfigLoader instance;
    private SuggestionResponse config;
    private Context context;

    private ThemeConfigLoader(Context context){
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; it is used for every later RemoteLoader lookup.
     */
    public static ThemeConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeConfigLoader.class) {
                if (instance == null) {
                    instance = new ThemeConfigLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Uses the stored context and has no try block, so an exception from RemoteLoader propagates
     * to the caller.
     */
    public void loadConfig(final ThemeLoadListener listener, KeyValue keyValue) {
        RemoteLoader.getInstance(context).load(new RemoteLoader.ResultCallback() {
            @Override
            public void onSuccess(Response<SuggestionResponse> config) {
                // A null body, as Retrofit gives for an unsuccessful reply, is stored and passed
                // on as is.
                ThemeConfigLoader.this.config = config.body();
                listener.onSuccess(ThemeConfigLoader.this.config);
            }

            @Override
            public void onError(String error) {
                listener.onFailure();

            }
        },keyValue);
    }

    public interface ThemeLoadListener {
        void onSuccess(SuggestionResponse config);
        void onFailure();
    }

}
