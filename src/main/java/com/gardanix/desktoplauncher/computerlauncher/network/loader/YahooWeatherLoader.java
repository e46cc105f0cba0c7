/*
 * Builds one shared Retrofit client for weather forecasts and fetches a forecast for a location
 * asynchronously. getInstance sets the static retrofit and service that load relies on, and
 * rebuilds them only while instance or service is null, so later context arguments are ignored.
 * load sends an AppQuery's latitude and longitude with format "json" and parses the reply into
 * ForecastResponse with a lenient Gson converter. It then passes either the Response or an error
 * string to a ResultCallback.
 */
package com.gardanix.desktoplauncher.computerlauncher.network.loader;

import android.content.Context;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.gardanix.desktoplauncher.computerlauncher.network.ServerSetting;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.api.ForecastApi;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.ForecastResponse;
import com.gardanix.desktoplauncher.computerlauncher.my_model.location.AppQuery;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class YahooWeatherLoader {

// start::================================== Network ================================================================
private static Retrofit retrofit;
private static ForecastApi service;
private static OkHttpClient.Builder httpClient;
private static YahooWeatherLoader instance;
    private Context context;


     public YahooWeatherLoader(Context context) {
        this.context = context;
    }


    public static YahooWeatherLoader getInstance(Context context) {
        // The service check means a Retrofit build that threw below is attempted again on the next
        // call.
        if (instance == null || service == null){
            instance = new YahooWeatherLoader(context);
            httpClient = new OkHttpClient().newBuilder();
            httpClient.readTimeout(15, TimeUnit.SECONDS);
            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);

            // Lenient Gson accepts loosely formed JSON, such as unquoted names, that strict
            // parsing would reject.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();


				try
				{
					// No callback executor is set here, so Retrofit's default decides which thread
					// runs the callbacks.
					retrofit = new Retrofit.Builder().baseUrl(ServerSetting.url() != null ? ServerSetting.url() : "https://query.yahooapis.com/").addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson)).client(httpClient.build()).build();
					service = retrofit.create(ForecastApi.class);
				}
				catch (Exception e)
				{
					// The exception is only printed, and service stays null until a later
					// getInstance succeeds.
					e.printStackTrace();
				}

        }
        return instance;
    }
// end::================================== Network ================================================================


    public void load(final ResultCallback callback, final AppQuery query) {

        // Any exception thrown while building or enqueuing the call is caught at the end and
        // printed, and the callback is then never invoked.
        try{
        // The format argument is fixed to "json" so the reply matches the Gson converter.
        Call<ForecastResponse> call = service.fetchForecast(




                         query.getLatitude(), query.getLongitude(), "json"


        );



        // With a null call nothing is enqueued and no callback runs.
        if (call!=null)
            call.enqueue(new Callback<ForecastResponse>() {
                        @Override
                        public void onResponse(Call<ForecastResponse> call, Response<ForecastResponse> response) {
                            // Success needs both a non-null body() and isSuccessful() true.
                            if (response.body()!=null && response.isSuccessful()){
                                callback.onSuccess(response);


                            } else {
                                Converter errorConverter;
                                ForecastResponse result;
                                try {
                                    // Parse the error body with the same converter as a successful body
                                    errorConverter = retrofit.responseBodyConverter(ForecastResponse.class, new Annotation[0]);
                                    // The error body is parsed only when errorBody() is non-null.
                                    // Otherwise this response produces no callback.
                                    if (response.errorBody() != null) {
                                        // Gson parses the error body into a ForecastResponse whose
                                        // toString becomes the message, and any parse exception is
                                        // reported through the catches as its own toString.
                                        result = (ForecastResponse) errorConverter.convert(response.errorBody());
                                        callback.onError(result.toString());


                                    }
                                } catch (IOException ex) {
                                    callback.onError(ex.toString());
                                } catch (JsonSyntaxException ex) {
                                    callback.onError(ex.toString());
                                } catch (Exception ex){
                                    callback.onError(ex.toString());

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ForecastResponse> call, Throwable t) {
                            // Logs the request URL, including its lat, lon and format query
                            // values, before reporting t.toString().
                            Log.e("XXXX", "onFailure: "+call.request().url() );
                            callback.onError(t.toString());

                        }
                    }
        );

        } catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * onSuccess receives the full Response rather than only the parsed body, and onError receives
     * a plain string.
     */
    public interface ResultCallback {
        void onSuccess(Response<ForecastResponse> response);

        void onError(String errorMessage);
    }
}
