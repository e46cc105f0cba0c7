/*
 * Tests the weather loader. An AppQuery built from latitude and longitude strings must turn into a
 * GET on /forecastrss with lat, lon and format=json. The JSON reply is parsed into the nested
 * query, results and channel objects, and errors go to onError. The load helper enqueues the
 * canned reply, waits for the callback, which completes a future with the body or the error
 * string, and then checks the request URL. Every test, success or failure, therefore also checks
 * the URL.
 */
package com.gardanix.desktoplauncher.computerlauncher.network.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.TestServer;
import com.gardanix.desktoplauncher.computerlauncher.my_model.location.AppQuery;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.ForecastResponse;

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
public class YahooWeatherLoaderTest {
    @Before
    public void setUp() {
        Fresh.reset();
    }


    private Object load(MockResponse answer) throws Exception {
        TestServer.get().enqueue(answer);
        CompletableFuture<Object> result = new CompletableFuture<>();
        YahooWeatherLoader.getInstance(RuntimeEnvironment.getApplication()).load(new YahooWeatherLoader.ResultCallback() {
            @Override
            public void onSuccess(Response<ForecastResponse> response) {
                result.complete(response.body());
            }

            @Override
            public void onError(String error) {
                result.complete(error);
            }
        }, new AppQuery("51.5", "-0.12"));
        Object value = TestServer.await(result);
        HttpUrl url = TestServer.get().takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/forecastrss", url.encodedPath());
        assertEquals("51.5", url.queryParameter("lat"));
        assertEquals("-0.12", url.queryParameter("lon"));
        assertEquals("json", url.queryParameter("format"));
        return value;
    }

    @Test
    public void forecastForThePlaceIsParsed() throws Exception {
        // Only the city and the condition's temp are checked. temp stays the string "59" as sent.
        ForecastResponse forecast = (ForecastResponse) load(new MockResponse().setBody("{\"query\":{\"results\":{\"channel\":"
                + "{\"location\":{\"city\":\"London\"},\"item\":{\"condition\":{\"temp\":\"59\",\"text\":\"Cloudy\",\"code\":\"26\"}}}}}}"));
        assertEquals("London", forecast.getQuery().getResults().getChannel().getLocation().getCity());
        assertEquals("59", forecast.getQuery().getResults().getChannel().getItem().getCondition().getTemp());
    }

    @Test
    public void serverErrorAndMalformedBodyReachTheErrorPath() throws Exception {
        // An HTTP 503 with well-formed JSON, then an HTTP 200 with truncated JSON. Both must come
        // back as an error String.
        assertTrue(load(new MockResponse().setResponseCode(503).setBody("{}")) instanceof String);
        assertTrue(load(new MockResponse().setBody("{\"query\": [")) instanceof String);
    }
}
