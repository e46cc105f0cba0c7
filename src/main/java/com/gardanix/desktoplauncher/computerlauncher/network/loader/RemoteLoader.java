package com.gardanix.desktoplauncher.computerlauncher.network.loader;

import android.content.Context;
import android.util.Log;

import c.b_2;
import c.d;
import c.f;
import c.r;
import c.s;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.gardanix.desktoplauncher.computerlauncher.my_model.pair.KeyValue;
import com.gardanix.desktoplauncher.computerlauncher.search.api.SuggestionService;
import com.gardanix.desktoplauncher.computerlauncher.search.model.SuggestionResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import okhttp3.x;

public class RemoteLoader {

    /**
     * Log tag used by load. It is this fixed literal, not the class name, so log filters must
     * match it exactly.
     */
    public static final String TAG = "com.gardanix.desktoplauncher.computerlauncher.j.b.a";

    // start::================================== Network ================================================================
    private static s retrofit;
    private static SuggestionService service;
    private static x.a_2 httpClient;
    /**
     * Shared by every caller. getInstance replaces it together with the static client builder and
     * service.
     */
    private static RemoteLoader instance;
    private Context context;

    public RemoteLoader(Context context) {
        this.context = context;
    }

    public static RemoteLoader getInstance(Context context) {
        // Rebuilds when service is also null, so a setup that threw below is tried again on the
        // next call.
        if (instance == null || service == null) {
            // While instance and service both exist, the context passed to later calls is ignored.
            instance = new RemoteLoader(context);
            httpClient = new x().A();
            // The builder gets 15, 10 and 10 seconds here, before the client is built below.
            httpClient.b(15, TimeUnit.SECONDS);
            httpClient.a(10, TimeUnit.SECONDS);
            httpClient.c(10, TimeUnit.SECONDS);

            new GsonBuilder()
                    .setLenient()
                    .create();

            okhttp3.a.a_2 logging = new okhttp3.a.a_2();
            logging.a(okhttp3.a.a_2.a_3.BASIC);
            httpClient.a(logging);

			try
			{
				retrofit = new s.a_2().a("http://google.com/").a(c.a.b.a_2.a()).a(httpClient.a()).a();
				service = retrofit.a(SuggestionService.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
        return instance;
    }
    // end::================================== Network ================================================================

    public void load(final ResultCallback callback, final KeyValue data) {

        // getSecond() goes into the first argument and getFirst() into the second. Keep that
        // order.
        b_2<SuggestionResponse> call = service.searchSuggestions(
                data.getSecond(), data.getFirst()
        );
        call.a(new d<SuggestionResponse>() {
            @Override
            public void a(b_2<SuggestionResponse> call, r<SuggestionResponse> response) {
                Log.e(TAG, "onResponse: "+ call.toString() );

                // Success needs a non-null response, a non-null d() and c() true. Anything else
                // takes the error path.
                if (response != null && response.d() != null && response.c()) {
                    callback.onSuccess(response);


                } else {
                    f errorConverter;
                    SuggestionResponse result;
                    try {
                        // Parse the error body with the same converter as a successful body
                        errorConverter = retrofit.b(SuggestionResponse.class, new Annotation[0]);
                        if (response != null) {
                            result = (SuggestionResponse) errorConverter.a(response.e());
                            callback.onError(result.toString());


                        }

                    } catch (IOException exx) {
                        // Every failure reaches the caller only as toString text, so onError can't
                        // tell parse, I/O and other errors apart.
                        callback.onError(exx.toString());
                    } catch (JsonSyntaxException ex) {
                        callback.onError(ex.toString());
                    } catch (Exception ex){
                        callback.onError(ex.toString());
                    }


                }
            }

            @Override
            public void a(b_2<SuggestionResponse> call, Throwable t) {
                t.printStackTrace();
                callback.onError(t.toString());

            }
        });

    }

    /**
     * onSuccess gets the whole response wrapper. onError gets exception text or the parsed error
     * body's toString().
     */
    public interface ResultCallback {
        void onSuccess(r<SuggestionResponse> result);

        void onError(String error);
    }
}
