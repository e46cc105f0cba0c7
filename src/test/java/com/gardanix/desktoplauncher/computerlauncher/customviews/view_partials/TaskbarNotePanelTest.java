/*
 * Checks the taskbar notification panel against a NotificationsSystemService driven by hand, the
 * way the system drives a notification listener. start calls Fresh.reset, installs test apps
 * through TestApps and builds the main activity. bindListener then creates the listener and the
 * NotificationsService it starts, and reports the connection. post adds a notification to the
 * listener's shadow and delivers it through onNotificationPosted. Each step ends with settle,
 * which gives background work time and runs what it posts to the main thread, before the badge
 * text and the panel's rows are read. unbind clears the receiver-flag property and disconnects the
 * listener, so nothing carries into the next test.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_services.NotificationsService;
import com.gardanix.desktoplauncher.computerlauncher.my_services.NotificationsSystemService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskbarNotePanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivities activity;
    private NotificationsSystemService listener;

    @Before
    public void start() {
        Fresh.reset();
        TestApps.install();
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        System.setProperty("robolectric.validateReceiverExportFlags", "true"); // as Android 14 does for the app's own receivers
    }

    @After
    public void unbind() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
        // Only tests that called bindListener have a listener to disconnect.
        if (listener != null) listener.onListenerDisconnected();
    }

    /** The system binds the listener service once the user grants notification access. */
    private void bindListener() {
        listener = Robolectric.buildService(NotificationsSystemService.class).create().get();
        settle();
        // Creating the listener starts NotificationsService. The test builds that service from the
        // very intent it was started with and creates it before onListenerConnected, so the
        // service already exists when the listener reports the connection.
        Robolectric.buildService(NotificationsService.class, shadowOf(app).getNextStartedService()).create();
        listener.onListenerConnected();
        settle();
    }

    private void post(String pkg, int id, CharSequence title) {
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(title).setContentText(title + " text")
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent(Intent.ACTION_VIEW, Uri.parse("app://" + pkg + "/" + id)), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The shadow returns the key it stored the notification under; the matching
        // StatusBarNotification is read back and handed to onNotificationPosted, as the system
        // would on posting.
        String key = shadowOf(listener).addActiveNotification(pkg, id, n);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) listener.onNotificationPosted(sbn);
        }
        settle();
    }

    private void settle() {
        // Forty rounds of a 20 ms sleep and a main-looper idle give about 800 ms of real time, so
        // work done off the main thread can finish and whatever it posts back is run; an interrupt
        // fails the test.
        for (int i = 0; i < 40; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ViewGroup openPanel() {
        activity.findViewById(R.id.iv_partial_taskbar__note).performClick();
        settle();
        return activity.findViewById(R.id.rcv_partial_taskbar__note_notification);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String badge() {
        // Returns the count text only while the badge container is visible and "hidden" otherwise,
        // so a zero count and a hidden badge can be told apart.
        return activity.findViewById(R.id.rll_partial_taskbar_size_noti).getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.txv_partial_taskbar_size_noti)).getText().toString() : "hidden";
    }

    @Test
    public void postedNotificationsShowGroupedByAppWithTheBadgeAndATapOpensOne() {
        // Installs the chat app with an accented label; the header later expected is the same
        // label with its accent marks stripped.
        TestApps.install("vn.chat", "Tin nhắn");
        bindListener();
        post("vn.chat", 1, "Hi");
        post("com.google.android.gm", 2, "Mail from Ann");
        post("vn.chat", 3, Html.fromHtml("<b>Hello</b>", 0)); // a styled title, as chat apps post
        assertEquals("3", badge());
        ViewGroup list = openPanel();
        // Three notifications from two apps make five rows: a header and two rows for the chat
        // app, then a header and one row for the other app.
        assertEquals(5, list.getChildCount());
        assertEquals("Tin nhan", text(list.getChildAt(0), R.id.txv_item_ltv_header_noty));
        assertEquals("Hi", text(list.getChildAt(1), R.id.tv_item_notification_taskbar__name));
        // Row 2 is the notification posted with the styled title, and its message shows as plain
        // text.
        assertEquals("Hello text", text(list.getChildAt(2), R.id.tv_item_notification_taskbar__message));
        assertEquals("Gmail", text(list.getChildAt(3), R.id.txv_item_ltv_header_noty));
        assertEquals("Mail from Ann", text(list.getChildAt(4), R.id.tv_item_notification_taskbar__name));
        // Tapping the row sends its content intent, checked through the data URI, and the
        // notification is then cancelled: two stay active, and the list drops to three rows
        // because the second app's header leaves with its only row.
        list.getChildAt(4).findViewById(R.id.lnl_item_notification_taskbar).performClick();
        assertEquals(Uri.parse("app://com.google.android.gm/2"), shadowOf(app).getNextStartedActivity().getData());
        settle();
        assertEquals(2, listener.getActiveNotifications().length);
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void dismissOneAndClearAllCancelThemAndTheBadgeFollows() {
        bindListener();
        post("com.google.android.gm", 1, "Mail from Ann");
        post("com.android.messaging", 2, "Hi");
        ViewGroup list = openPanel();
        // Row 1 is the first app's only row, under its header at 0. Its delete icon cancels that
        // notification, which leaves the messaging one, a header with one row and a badge of 1.
        list.getChildAt(1).findViewById(R.id.iv_item_notification_taskbar__delete).performClick();
        settle();
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("com.android.messaging", listener.getActiveNotifications()[0].getPackageName());
        assertEquals(2, list.getChildCount());
        assertEquals("1", badge());
        // Clear all cancels the rest, empties the list and shows the empty-state text.
        activity.findViewById(R.id.txv_partial_taskbar__clear_all).performClick();
        settle();
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txv_partial_taskbar__notification).getVisibility());
    }

    @Test
    public void theBadgeFollowsNotificationsTheAppsCancel() {
        bindListener();
        post("com.google.android.gm", 1, "Mail from Ann");
        post("com.android.messaging", 2, "Hi");
        StatusBarNotification[] posted = listener.getActiveNotifications();
        // Here the apps cancel their own notifications and no panel is open, so the badge must
        // follow from onNotificationRemoved alone. When the count reaches zero the badge container
        // is hidden, and opening the panel then shows the empty-state text.
        listener.cancelNotification(posted[0].getKey());
        listener.onNotificationRemoved(posted[0]);
        settle();
        assertEquals("1", badge());
        listener.cancelNotification(posted[1].getKey());
        listener.onNotificationRemoved(posted[1]);
        settle();
        assertEquals("hidden", badge());
        openPanel();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txv_partial_taskbar__notification).getVisibility());
    }

    @Test
    public void withoutListenerAccessThePanelAsksForIt() {
        // No listener is bound in this test, so the panel offers the permission button, and its
        // click opens the notification listener settings.
        openPanel();
        View ask = activity.findViewById(R.id.btn_partial_taskbar__note_permission);
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // After a second has passed, a second tap on the note icon leaves no permission button in
        // the hierarchy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_partial_taskbar__note).performClick();
        settle();
        assertNull(activity.findViewById(R.id.btn_partial_taskbar__note_permission));
    }
}
