package com.gardanix.desktoplauncher.computerlauncher.network.loader;

import android.content.Context;
import android.util.Log;

import c.b_2;
import c.d;
import c.f;
import c.r;
import c.s;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.api.ForecastApi;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.ForecastResponse;
import com.gardanix.desktoplauncher.computerlauncher.my_model.location.AppQuery;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import okhttp3.x;

public class YahooWeatherLoader {

// start::================================== Network ================================================================
private static s retrofit;
private static ForecastApi service;
private static x.a_2 httpClient;
private static YahooWeatherLoader instance;
    private Context context;


     public YahooWeatherLoader(Context context) {
        this.context = context;
    }


    public static YahooWeatherLoader getInstance(Context context) {
        // Same rule as the other loader: rebuilt whenever instance or service is null, so a failed
        // setup is retried on the next call.
        if (instance == null || service == null){
            instance = new YahooWeatherLoader(context);
            httpClient = new x().A();
            httpClient.b(15, TimeUnit.SECONDS);
            httpClient.a(10, TimeUnit.SECONDS);
            httpClient.c(10, TimeUnit.SECONDS);

            // Lenient parsing. This same instance is handed to the converter factory below, so the
            // error converter reads bodies the same way.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();


				try
				{
					retrofit = new s.a_2().a("https://query.yahooapis.com/").a(c.a.a.a_2.a(gson)).a(httpClient.a()).a();
					service = retrofit.a(ForecastApi.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

        }
        return instance;
    }
// end::================================== Network ================================================================


    public void load(final ResultCallback callback, final AppQuery query) {
// <YahooWeatherLoader

        try{
        // format is always "json". Latitude and longitude go in as the strings AppQuery returns.
        b_2<ForecastResponse> call = service.fetchForecast(




                         query.getLatitude(), query.getLongitude(), "json"


        );



        // The callback is attached only when a call object was returned.
        if (call!=null)
            call.a(new d<ForecastResponse>() {
                        @Override
                        public void a(b_2<ForecastResponse> call, r<ForecastResponse> response) {
                            // Success needs both a non-null d() and c() true.
                            if (response.d()!=null && response.c()){
                                callback.onSuccess(response);


                            } else {
                                f errorConverter;
                                ForecastResponse result;
                                try {
                                    // Parse the error body with the same converter as a successful body
                                    errorConverter = retrofit.b(ForecastResponse.class, new Annotation[0]);
                                    // The error body is parsed only when e() is non-null.
                                    // Otherwise this response produces no callback.
                                    if (response.e() != null) {
                                        result = (ForecastResponse) errorConverter.a(response.e());
                                        callback.onError(result.toString());


                                    }
                                } catch (IOException exx) {
                                    callback.onError(exx.toString());
                                } catch (JsonSyntaxException ex) {
                                    callback.onError(ex.toString());
                                } catch (Exception ex){
                                    callback.onError(ex.toString());

                                }
                            }
                        }

                        @Override
                        public void a(b_2<ForecastResponse> call, Throwable t) {
                            // Logged under the tag "XXXX". The caller still receives only t's
                            // text.
                            Log.e("XXXX", "onFailure: "+call.d().a() );
                            callback.onError(t.toString());

                        }
                    }
        );

        } catch (Exception ex){
            // Exceptions raised while creating or enqueuing the call are printed here and never
            // passed to the callback.
            ex.printStackTrace();
        }

// </YahooWeatherLoader

    }

    /**
     * onError receives either exception text or the parsed error body's toString().
     */
    public interface ResultCallback {
        void onSuccess(r<ForecastResponse> t);

        void onError(String errorMessage);
    }
}
