/*
 * These tests check the search panel against a shared mock web server: setup swaps in a dispatcher
 * that serves the field answer to suggestion paths and 404 to everything else, and teardown puts
 * the previous dispatcher back. type() sets the answer, enters text, waits on the server for the
 * matching request, then pumps the main looper so the reply can reach the list. The tests cover
 * the ten-row cap, replacement on each reply, tap and Enter searches, empty input, a server error
 * and offline typing.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestServer;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CortanaPanelViewTest {
    private MainActivities activity;
    private EditText input;
    private ViewGroup list;
    /**
     * Volatile because dispatch runs on the server's own thread while the test thread writes this
     * field in type().
     */
    private volatile MockResponse answer;
    /**
     * Holds the dispatcher that was set before this class replaced it, so teardown can restore it.
     */
    private Dispatcher queue;

    @Before
    public void openPanel() throws Exception {
        Fresh.reset();
        queue = TestServer.get().getDispatcher();
        TestServer.get().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only suggestion requests get the answer; any other request from the activity
                // gets a 404.
                return request.getPath().startsWith("/complete/search") ? answer : new MockResponse().setResponseCode(404);
            }
        });
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        activity.findViewById(R.id.imv_partial_taskbar__cortana).performClick();
        // One second of looper time lets the panel appear before the search field and list are
        // looked up below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input = activity.findViewById(R.id.edt_partial_cortana__search);
        list = activity.findViewById(R.id.rcv_partial_cortana_list__suggest);
    }

    @After
    public void queueAgain() throws Exception {
        TestServer.get().setDispatcher(queue);
    }

    /** Types the text with the suggestion server set to give the answer; returns the suggestion request, or null. */
    private RecordedRequest type(String text, MockResponse answer) throws Exception {
        MockWebServer server = TestServer.get();
        // Set before setText, because the text change can send the request at once.
        this.answer = answer;
        input.setText(text);
        RecordedRequest request;
        // Requests that are not suggestion calls are skipped; null means none came within 3
        // seconds, which is how the empty and offline cases show that nothing was sent, at a cost
        // of 3 seconds each.
        do request = server.takeRequest(3, TimeUnit.SECONDS);
        while (request != null && !request.getPath().startsWith("/complete/search"));
        // The reply is handled off the main thread, so 60 steps of 20 ms, about 1.2 s of real
        // time, each drain the main looper and let posted results reach the list.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }

    private static MockResponse suggestions(String... words) {
        StringBuilder xml = new StringBuilder("<toplevel>");
        // Each word becomes one CompleteSuggestion element whose suggestion data attribute holds
        // the word.
        for (String w : words) xml.append("<CompleteSuggestion><suggestion data=\"").append(w).append("\"/></CompleteSuggestion>");
        return new MockResponse().setBody(xml.append("</toplevel>").toString());
    }

    /**
     * Index i is the child position in the list view, not the position in the server reply.
     */
    private String row(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txv_item_search_cortana__result)).getText().toString();
    }

    @Test
    public void typingListsTenSuggestionsAndATapSearchesIt() throws Exception {
        String[] words = new String[12];
        for (int i = 0; i < words.length; i++) words[i] = "weather " + i;
        RecordedRequest request = type("weat", suggestions(words));
        assertEquals("weat", request.getRequestUrl().queryParameter("q"));
        // Twelve words are served but ten rows are shown, and row 3 being "weather 3" shows that
        // server order is kept.
        assertEquals(10, list.getChildCount());
        assertEquals("weather 3", row(3));
        type("weath", suggestions("weather 3", "weather radar")); // each answer replaces the list
        assertEquals(2, list.getChildCount());
        // The first row is "weather 3", so the started intent must carry that text as q.
        list.getChildAt(0).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("weather 3", search.getData().getQueryParameter("q"));
    }

    @Test
    public void enterSearchesTheTypedTextAndAnEmptyQueryListsNothing() throws Exception {
        type("maps", suggestions("maps", "maps app"));
        assertEquals(2, list.getChildCount());
        // The search action sends the typed "maps", not a suggestion, and then clears the field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("maps", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("q"));
        assertEquals("", input.getText().toString());
        // Empty text sends no suggestion request, so type returns null and the list is emptied.
        assertNull(type("", suggestions("maps")));
        assertEquals(0, list.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The Cortana button closes the panel as well, so its search field leaves the view tree.
        activity.findViewById(R.id.imv_partial_taskbar__cortana).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.edt_partial_cortana__search));
    }

    @Test
    public void aServerErrorListsNothingAndOfflineTypingOnlyWarns() throws Exception {
        type("news", new MockResponse().setResponseCode(500));
        assertEquals(0, list.getChildCount());
        // With no active network the panel only shows the toast and sends no request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(type("news today", suggestions("news today")));
        assertEquals(activity.getString(R.string.connect_internet_fail_first), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());
    }
}
