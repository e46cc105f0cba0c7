/*
 * Base class that runs two asynchronous Retrofit requests, banners and themes. Each sends a
 * ScreenInfo's name, value, height and width through a StatusApi supplied by the subclass.
 * Subclasses reach the private request methods only through startBannerRequest and
 * startThemeRequest. A reply counts as success only with a 2xx status and a non-null body.
 * Otherwise the error body is converted with the Retrofit instance's converter, and its toString
 * goes to onError, and transport failures pass the Throwable's string.
 */
package com.gardanix.desktoplauncher.computerlauncher.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.google.gson.JsonSyntaxException;
import com.gardanix.desktoplauncher.computerlauncher.network.status.StatusApi;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ScreenInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.BannerResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

public abstract class BaseRequest {

    /**
     * Despite its name, this callback carries banner responses; AppCallback carries theme
     * responses.
     */
    public interface ThemeCallback{
        void onSuccess(Response<BannerResponse> body);
        void onError(String err);
    }
    public interface AppCallback{
        void onSuccess(Response<ThemeResponse> body);
        void onError(String err);
    }

    /**
     * Runs asynchronously: it returns right after enqueue, and the callback fires later on
     * Retrofit's callback executor.
     */
    private void requestBanners(final ThemeCallback callback, StatusApi apiService, final Retrofit retrofit, ScreenInfo screenInfo){
        try{
            Call<BannerResponse> call =
                    apiService.fetchBanners(screenInfo.getName(),
                            screenInfo.getValue(), screenInfo.getHeight(), screenInfo.getWidth());
            // If the API method returns null, nothing is sent and no callback is called.
            if(call != null){
                call.enqueue(new Callback<BannerResponse>() {
                    @Override
                    public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                        // Both checks are needed: a 2xx reply with an empty body goes to the error
                        // branch instead of reaching onSuccess.
                        if(response.body() != null && response.isSuccessful()){
                            callback.onSuccess(response);
                        }else{
                            try {
                                // the error body is parsed with the same response model
                                Converter<ResponseBody, BannerResponse> errorConverter =
                                        retrofit.responseBodyConverter(BannerResponse.class, new Annotation[0]);
                                // When response.errorBody() is null, neither callback is called.
                                if(response.errorBody() != null)
                                    callback.onError(errorConverter.convert(response.errorBody()).toString());
                            } catch (IOException e) {
                                // Conversion errors are all turned into onError with the exception
                                // text, so the caller still gets exactly one callback when an
                                // error body is present.
                                callback.onError(e.toString());
                            }catch (JsonSyntaxException e) {
                                callback.onError(e.toString());
                            }catch(Exception e){
                                callback.onError(e.toString());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<BannerResponse> call, Throwable t) {
                        // Called for network errors, timeouts and cancellation, where no HTTP
                        // response exists.
                        callback.onError(t.toString());
                    }
                });
            }

        }catch (Exception e){
            // Exceptions thrown while building or enqueueing the call are only printed, and the
            // callback is never called.
            e.printStackTrace();
        }

    }

    /**
     * Same flow as requestBanners, for ThemeResponse through fetchThemes.
     */
    private void requestThemes(final AppCallback callback, StatusApi apiService, final Retrofit retrofit, ScreenInfo screenInfo){
        try{
            Call<ThemeResponse> call =
                    apiService.fetchThemes(screenInfo.getName(),
                            screenInfo.getValue(), screenInfo.getHeight(), screenInfo.getWidth());
            if(call != null){
                call.enqueue(new Callback<ThemeResponse>() {
                    @Override
                    public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                        // Same success rule as for banners: a 2xx status alone is not enough
                        // without a body.
                        if(response.body() != null && response.isSuccessful()){
                            callback.onSuccess(response);
                        }else{
                            try {
                                // the error body is parsed with the same response model
                                Converter<ResponseBody, ThemeResponse> errorConverter =
                                        retrofit.responseBodyConverter(ThemeResponse.class, new Annotation[0]);
                                if(response.errorBody() != null)
                                    callback.onError(errorConverter.convert(response.errorBody()).toString());
                            } catch (IOException e) {
                                callback.onError(e.toString());
                            }catch (JsonSyntaxException e) {
                                callback.onError(e.toString());
                            }catch(Exception e){
                                callback.onError(e.toString());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ThemeResponse> call, Throwable t) {
                        // The Throwable's string is all the caller gets for a failed transport.
                        callback.onError(t.toString());
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Protected entry points that give subclasses access to the private request methods with their
     * own StatusApi and Retrofit.
     */
    protected void startBannerRequest(ThemeCallback callback, StatusApi apiService,
                                     Retrofit retrofit,ScreenInfo screenInfo){
        requestBanners(callback,apiService,retrofit,screenInfo);
    }
    protected void startThemeRequest(AppCallback callback, StatusApi apiService,
                                   Retrofit retrofit,ScreenInfo screenInfo){
        requestThemes(callback,apiService,retrofit,screenInfo);
    }


}
