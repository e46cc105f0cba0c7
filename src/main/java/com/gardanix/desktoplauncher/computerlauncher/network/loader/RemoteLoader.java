/*
 * Builds one shared Retrofit client for search suggestions and runs asynchronous suggestion
 * requests through it. getInstance must run before load, because load uses the static retrofit and
 * service that getInstance sets up. Once service exists, later getInstance calls return the same
 * instance and ignore their context argument. load sends a KeyValue pair as the request arguments
 * and parses the XML reply. It then hands either the whole Response or an error string to a
 * ResultCallback on the main thread.
 */
package com.gardanix.desktoplauncher.computerlauncher.network.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.gardanix.desktoplauncher.computerlauncher.my_model.pair.KeyValue;
import com.gardanix.desktoplauncher.computerlauncher.network.ServerSetting;
import com.gardanix.desktoplauncher.computerlauncher.search.api.SuggestionService;
import com.gardanix.desktoplauncher.computerlauncher.search.model.SuggestionResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RemoteLoader {

    /**
     * Log tag used by load.
     */
    public static final String TAG = RemoteLoader.class.getName();

    // start::================================== Network ================================================================
    private static Retrofit retrofit;
    /**
     * These static fields are shared by every RemoteLoader, and getInstance replaces all of them
     * together when it rebuilds.
     */
    private static SuggestionService service;
    private static OkHttpClient.Builder httpClient;
    private static RemoteLoader instance;
    private Context context;

    public RemoteLoader(Context context) {
        this.context = context;
    }

    public static RemoteLoader getInstance(Context context) {
        // The service check means that if the Retrofit build in the try below threw, the next call
        // retries with a fresh instance and client.
        if (instance == null || service == null) {
            instance = new RemoteLoader(context);
            httpClient = new OkHttpClient().newBuilder();
            // Reads may wait up to 15 seconds, while connect and write may each wait up to 10
            // seconds.
            httpClient.readTimeout(15, TimeUnit.SECONDS);
            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);

            new GsonBuilder()
                    .setLenient()
                    .create();

            okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
            // BASIC level logs only the request and response lines, not their headers or bodies.
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
            httpClient.addInterceptor(logging);

			try
			{
				// Posts each Retrofit callback to the main looper, so the ResultCallback methods
				// run on the main thread.
				Executor mainThread = new Executor() {
					private final Handler handler = new Handler(Looper.getMainLooper());

					@Override
					public void execute(Runnable command) {
						handler.post(command);
					}
				};
				// Falls back to a fixed base URL when ServerSetting gives none, and every reply
				// body is parsed as XML by SimpleXml.
				retrofit = new Retrofit.Builder().baseUrl(ServerSetting.url() != null ? ServerSetting.url() : "http://google.com/").addConverterFactory(SimpleXmlConverterFactory.create()).client(httpClient.build()).callbackExecutor(mainThread).build();
				service = retrofit.create(SuggestionService.class);
			}
			catch (Exception e)
			{
				// The exception is only printed, and service stays null, so the next getInstance
				// attempts the build again.
				e.printStackTrace();
			}
        }
        return instance;
    }
    // end::================================== Network ================================================================

    public void load(final ResultCallback callback, final KeyValue data) {

        // The pair's second value is passed as the first argument and its first value as the
        // second, so swapping them changes the request.
        Call<SuggestionResponse> call = service.searchSuggestions(
                data.getSecond(), data.getFirst()
        );
        // enqueue returns at once, and the outcome arrives later in exactly one of onResponse or
        // onFailure.
        call.enqueue(new Callback<SuggestionResponse>() {
            @Override
            public void onResponse(Call<SuggestionResponse> call, Response<SuggestionResponse> response) {
                Log.e(TAG, "onResponse: "+ call.toString() );

                // Success needs a non-null response, a non-null body() and isSuccessful() true. Anything else
                // takes the error path.
                if (response != null && response.body() != null && response.isSuccessful()) {
                    callback.onSuccess(response);


                } else {
                    Converter errorConverter;
                    SuggestionResponse result;
                    try {
                        // Parse the error body with the same converter as a successful body
                        errorConverter = retrofit.responseBodyConverter(SuggestionResponse.class, new Annotation[0]);
                        // A null response leads to no callback at all.
                        if (response != null) {
                            result = (SuggestionResponse) errorConverter.convert(response.errorBody());
                            // The parsed error object's toString becomes the message, and a parse
                            // failure instead reports the exception's toString through the catches
                            // below.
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
            public void onFailure(Call<SuggestionResponse> call, Throwable t) {
                // Reached when the request could not be sent or its reply could not be read; the
                // stack trace is printed and only t.toString() reaches the caller.
                t.printStackTrace();
                callback.onError(t.toString());

            }
        });

    }

    /**
     * Callers get the full Response on success, so they can read the status code and headers as
     * well as the body.
     */
    public interface ResultCallback {
        void onSuccess(Response<SuggestionResponse> result);

        void onError(String error);
    }
}
