/*
 * Tests the suggestion loader. KeyValue("toolbar", term) must become a request under
 * /complete/search with output=toolbar and q=term. An XML body of CompleteSuggestion elements is
 * parsed into a list, in order. The load helper waits for the callback, which completes a future
 * with the parsed body or the error string. It then stores the first recorded request on the
 * suggestion path in the request field for the assertions.
 */
package com.gardanix.desktoplauncher.computerlauncher.network.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.TestServer;
import com.gardanix.desktoplauncher.computerlauncher.my_model.pair.KeyValue;
import com.gardanix.desktoplauncher.computerlauncher.search.model.SuggestionResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RemoteLoaderTest {
    @Before
    public void setUp() {
        Fresh.reset();
    }

    /**
     * Set by load. It is null if no request on the suggestion path arrived, because each wait
     * gives up after 5 seconds.
     */
    private RecordedRequest request;

    private Object load(String term) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        RemoteLoader.getInstance(RuntimeEnvironment.getApplication()).load(new RemoteLoader.ResultCallback() {
            @Override
            public void onSuccess(Response<SuggestionResponse> response) {
                result.complete(response.body());
            }

            @Override
            public void onError(String error) {
                result.complete(error);
            }
        }, new KeyValue("toolbar", term));
        Object answer = TestServer.await(result);
        do request = TestServer.get().takeRequest(5, TimeUnit.SECONDS); // skips what earlier tests' screens asked
        while (request != null && !request.getPath().startsWith("/complete/search"));
        return answer;
    }

    @Test
    public void suggestionsAreAskedByTermAndParsed() throws Exception {
        // Two suggestions, each carried in a data attribute. Index 1 must be the second one,
        // "weather today", so document order is kept.
        TestServer.get().enqueue(new MockResponse().setBody("<toplevel>"
                + "<CompleteSuggestion><suggestion data=\"weather\"/></CompleteSuggestion>"
                + "<CompleteSuggestion><suggestion data=\"weather today\"/></CompleteSuggestion></toplevel>"));
        SuggestionResponse body = (SuggestionResponse) load("weat");
        assertEquals("weat", request.getRequestUrl().queryParameter("q"));
        assertEquals("toolbar", request.getRequestUrl().queryParameter("output"));
        assertEquals(2, body.getSuggestions().size());
        assertEquals("weather today", body.getSuggestions().get(1).getSuggestion());
    }

    @Test
    public void serverErrorAndBadBodyReachTheErrorPath() throws Exception {
        TestServer.get().enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        // An HTTP 500 with a non-XML body must end in onError.
        assertTrue(load("a") instanceof String);
        // An HTTP 200 whose XML tags are never closed must also end in onError rather than
        // onSuccess.
        TestServer.get().enqueue(new MockResponse().setBody("<toplevel><CompleteSuggestion>"));
        assertTrue(load("b") instanceof String);
    }
}
