/*
 * Singleton BaseRequest subclass that builds the shared OkHttp client, Retrofit instance and
 * StatusApi the first time getInstance runs. loadBanners and loadThemes forward to the base
 * request methods through wrappers that tolerate a null callback. Retrofit delivers every callback
 * on the main thread through a Handler-backed executor. Two theme lists are replaced wholesale by
 * their setters, and release drops the instance so the next getInstance builds everything again.
 */
package com.gardanix.desktoplauncher.computerlauncher.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardanix.desktoplauncher.computerlauncher.network.status.StatusApi;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AesCrypto;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.DefaultSettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ScreenInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ThemeSettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.BannerResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RequestManager extends BaseRequest{
    private static RequestManager instance;
    private Context context;
    /**
     * Static and shared by all instances; assigned only inside getInstance, so an instance made
     * with the public constructor relies on an earlier getInstance call.
     */
    private static StatusApi apiService;
    private static Retrofit retrofit;
    private ArrayList<ThemeSettingsBuilder> hotThemes = new ArrayList<>();
    private ArrayList<DefaultSettingsBuilder> allThemes = new ArrayList<>();
    private static OkHttpClient.Builder clientBuilder;


    public RequestManager(Context context){
        this.context = context;
        init();
    }
    public static RequestManager getInstance(Context context){
        if(instance == null){
            instance = new RequestManager(context);
            clientBuilder = new OkHttpClient().newBuilder();
            // Timeouts are 15 s for reads, 10 s for connecting and 10 s for writes.
            clientBuilder.readTimeout(15, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
            // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names or
            // single-quoted strings.
            Gson gson = new GsonBuilder().setLenient().create();
            // ServerSetting.url() is used whenever it returns non-null; otherwise the base URL
            // comes from AesCrypto.decrypt of the two bundled constants.
            try {
                // the base URL is stored encrypted
                retrofit = new Retrofit.Builder()
                        .baseUrl(ServerSetting.url() != null ? ServerSetting.url() : AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==","YOUR_16_CHAR_KEY"))
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(clientBuilder.build())
                        .callbackExecutor(new Executor() {
                            // Bound to the main looper, so onResponse and onFailure in
                            // BaseRequest, and every callback they call, run on the UI thread.
                            private final Handler handler = new Handler(Looper.getMainLooper());

                            @Override
                            public void execute(Runnable command) {
                                handler.post(command);
                            }
                        })
                        .build();
                apiService = retrofit.create(StatusApi.class);
            } catch (Exception e) {
                // If building fails, retrofit and apiService keep their earlier values, null on a
                // first run, and later requests then fail inside BaseRequest's try block and are
                // only printed.
                e.printStackTrace();
            }

        }
        return instance;
    }
    /**
     * Called from the constructor and currently does nothing.
     */
    public void init() {



    }
    /**
     * The wrapper lets callers pass a null callback and fire the request without hearing the
     * result.
     */
    public void loadBanners(final ThemeCallback callback, ScreenInfo info) {
        this.startBannerRequest(new ThemeCallback() {
            @Override
            public void onSuccess(Response<BannerResponse> body) {
                if(callback != null)
                    callback.onSuccess(body);

            }

            @Override
            public void onError(String err) {
                if(callback != null)
                    callback.onError(err);

            }
        }, RequestManager.apiService, retrofit,info);

    }
    /**
     * Same null-tolerant forwarding as loadBanners, for theme responses.
     */
    public void loadThemes(final AppCallback callback, ScreenInfo info) {
        this.startThemeRequest(new AppCallback() {
            @Override
            public void onSuccess(Response<ThemeResponse> body) {
                if(callback != null)
                    callback.onSuccess(body);
            }

            @Override
            public void onError(String err) {
                if(callback != null)
                    callback.onError(err);

            }
        }, RequestManager.apiService, retrofit,info);

    }

    /**
     * Copies the given elements into the held list, replacing its previous contents.
     */
    public void setHotThemes(List<ThemeSettingsBuilder> settings){
        hotThemes.clear();
        hotThemes.addAll(settings);
    }
    /**
     * Only clears the instance reference; the static client builder, retrofit and apiService stay
     * until the next getInstance replaces them.
     */
    public void release(){
        instance =null;
    }

    /**
     * Copies the given elements, replacing the previous contents; nothing shown here reads either
     * theme list.
     */
    public void setAllThemes(List<DefaultSettingsBuilder> settings){
        allThemes.clear();
        allThemes.addAll(settings);
    }
}
