/*
 * Tests that RequestManager asks for themes and banners using the ScreenInfo's name and value, and
 * sends each outcome to the right callback. Each callback completes one future, with the parsed
 * body on success or the error string on failure, so a type check on the awaited result tells
 * which path ran. lastUrl takes the recorded request off the mock server so its query can be
 * checked. The failure test takes it each round so the recorded requests do not pile up between
 * rounds.
 */
package com.gardanix.desktoplauncher.computerlauncher.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.TestServer;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ScreenInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.BannerResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    @Before
    public void setUp() {
        Fresh.reset();
    }


    /**
     * The name is sent as the "index" query parameter and the value as "action", as the assertions
     * below show.
     */
    private static ScreenInfo screen(String action) {
        ScreenInfo info = new ScreenInfo();
        info.setName("theme");
        info.setValue(action);
        info.setHeight(1);
        info.setWidth(0);
        return info;
    }

    private HttpUrl lastUrl() throws Exception {
        // takeRequest waits up to 5 seconds and returns null on timeout, so a request that never
        // arrived fails here with an exception.
        return TestServer.get().takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
    }

    @Test
    public void themeListsAreAskedByActionAndParsed() throws Exception {
        // A body holding one theme, with theme_id given as a string. The success path must parse
        // it into exactly one entry.
        TestServer.get().enqueue(new MockResponse().setBody("{\"themes\":[{\"theme_id\":\"7\",\"name\":\"Ocean\"}]}"));
        CompletableFuture<Object> apps = new CompletableFuture<>();
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).loadThemes(new BaseRequest.AppCallback() {
            @Override
            public void onSuccess(Response<ThemeResponse> body) {
                apps.complete(body.body());
            }

            @Override
            public void onError(String err) {
                apps.complete(err);
            }
        }, screen("getAllTheme"));
        assertEquals(1, ((ThemeResponse) TestServer.await(apps)).getThemes().size());
        HttpUrl url = lastUrl();
        assertEquals("theme", url.queryParameter("index"));
        assertEquals("getAllTheme", url.queryParameter("action"));
    }

    @Test
    public void serverErrorAndMalformedBodyReachTheErrorPath() throws Exception {
        // Two ways to fail: HTTP 500 with valid JSON, and HTTP 200 with truncated JSON. Both must
        // end in onError with a String, never in onSuccess.
        for (MockResponse answer : new MockResponse[]{new MockResponse().setResponseCode(500).setBody("{}"),
                new MockResponse().setBody("{\"banner\": [")}) {
            TestServer.get().enqueue(answer);
            CompletableFuture<Object> banners = new CompletableFuture<>();
            RequestManager.getInstance(RuntimeEnvironment.getApplication()).loadBanners(new BaseRequest.ThemeCallback() {
                @Override
                public void onSuccess(Response<BannerResponse> body) {
                    banners.complete(body.body());
                }

                @Override
                public void onError(String err) {
                    banners.complete(err);
                }
            }, screen("getbanner"));
            assertTrue(TestServer.await(banners) instanceof String);
            // The URL is not checked here; the call only removes this round's request from the
            // server's queue.
            lastUrl();
        }
    }
}
