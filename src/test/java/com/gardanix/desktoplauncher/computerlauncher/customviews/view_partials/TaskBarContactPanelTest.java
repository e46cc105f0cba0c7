/*
 * Drives the home activity's contacts panel under Robolectric against a contacts provider
 * registered in setUp, checking the letter-grouped list, search by name or number, the detail
 * view's call and SMS intents, a contact with an empty name and the permission request path.
 * contactsGranted edits the package's requested permissions and the application's grants, so the
 * panel sees the permission as held or not. start builds the activity, clickContacts opens the
 * panel, and names polls the main looper until the loading spinner hides before reading the rows.
 * headers and adapter reach the panel's private adapter by reflection to rebuild the header labels
 * a sticky-header list would draw.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.ContactsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 6: the contacts panel, fed by a contacts provider holding a few phone rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class TaskBarContactPanelTest {
    private MainActivities activity;
    /**
     * The activity's root container; every panel view is looked up inside it.
     */
    private ViewGroup container;

    /** The contacts provider's phone rows, in its sort-key order; contact 2 has two numbers. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; it is read on every
         * query and reset in setUp so one test cannot change the next.
         */
        static boolean unnamed;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row carries a contact id, a display name and a number.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            // The same contact id appears twice, yet the tests expect "Alice" once: rows are
            // merged per contact and the name shows with a capital letter.
            cursor.addRow(new Object[]{"2", "alice", "555-0102"});
            cursor.addRow(new Object[]{"2", "alice", "555-0199"});
            cursor.addRow(new Object[]{"3", "Anna", "555-0103"});
            cursor.addRow(new Object[]{"1", "Bob", "555-0101"});
            // An extra contact with an empty name, added only when unnamed is set.
            if (unnamed) cursor.addRow(new Object[]{"4", "", "555-0104"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        Fresh.reset();
        Contacts.unnamed = false;
        // Registers the provider under the contacts authority, so the panel's query reaches
        // Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The device's grant; Robolectric's package manager grants the app all it asks for unless it is taken off that list. */
    private static void contactsGranted(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // The package's requested-permission array, changed in place.
        String[] asked = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        for (int i = 0; i < asked.length; i++) {
            // Matching by suffix finds the entry whether or not it already carries the "-" prefix;
            // the prefix makes the name differ from READ_CONTACTS, and "" restores it.
            if (asked[i].endsWith(Manifest.permission.READ_CONTACTS)) asked[i] = (granted ? "" : "-") + Manifest.permission.READ_CONTACTS;
        }
        // Removing the prefix alone is not enough; the application must also hold the grant.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        container = activity.findViewById(R.id.rll_activity_main__container);
    }

    private void clickContacts() throws InterruptedException {
        Thread.sleep(250); // the panel ignores taps less than 200 ms apart
        activity.findViewById(R.id.imv_partial_task_bar__contact).performClick();
        // A full second of looper time lets the panel open and start loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The names listed, once the contacts have loaded in the background. */
    private List<String> names() throws InterruptedException {
        View loading = container.findViewById(R.id.pgb_task_bar_contact_load);
        // Polls for at most 5 s of real time; the loop always runs once, so a spinner that never
        // showed still gets one idle.
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
        RecyclerView list = container.findViewById(R.id.rcv_partial_task_bar_list_contact);
        List<String> names = new ArrayList<>();
        // Reads only the rows the list currently holds, in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txv_item_contact__name)).getText().toString());
        }
        return names;
    }

    /** The headers a sticky-header list shows: one where the adapter's header id changes, none for a negative id. */
    private List<String> headers() throws ReflectiveOperationException {
        RecyclerView list = container.findViewById(R.id.rcv_partial_task_bar_list_contact);
        ContactsAdapter adapter = adapter();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Skips negative ids and ids equal to the previous row's; for the names "", Alice,
            // Anna and Bob the tests expect only A and B, because the empty name gets no header
            // and Anna shares Alice's.
            if (adapter.getHeaderId(i) < 0 || i > 0 && adapter.getHeaderId(i) == adapter.getHeaderId(i - 1)) continue;
            // A header view is created and bound at the first position of each new id, and its
            // text is the header label.
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
            adapter.onBindHeaderViewHolder(holder, i);
            headers.add(((TextView) holder.itemView).getText().toString());
        }
        return headers;
    }

    private ContactsAdapter adapter() throws ReflectiveOperationException {
        // The field is private, so it is read by reflection.
        Field field = TaskBarContactPanel.class.getDeclaredField("contactAdapter");
        field.setAccessible(true);
        Object panel = container.findViewById(R.id.rcv_partial_task_bar_list_contact);
        while (!(panel instanceof TaskBarContactPanel)) panel = ((View) panel).getParent();
        return (ContactsAdapter) field.get(panel);
    }

    private String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void listsContactsByLetterSearchesAndOffersCallAndSms() throws Exception {
        contactsGranted(true);
        start();
        clickContacts();
        // With the permission held, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("Alice", "Anna", "Bob"), names());
        assertEquals(Arrays.asList("A", "B"), headers());
        EditText search = container.findViewById(R.id.edt_partial_task_bar_contact_search);
        // Matching ignores case: "an" hits "Anna" through its leading "An", while Alice and Bob
        // have no "an".
        search.setText("an");
        assertEquals(Arrays.asList("Anna"), names());
        // Search also matches numbers: "0101" is found only in Bob's 555-0101.
        search.setText("0101");
        assertEquals(Arrays.asList("Bob"), names());

        RecyclerView list = container.findViewById(R.id.rcv_partial_task_bar_list_contact);
        // After the search the only row is Bob.
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, container.findViewById(R.id.lnl_partial_task_bar_contact__detail).getVisibility());
        assertEquals("Bob", text(R.id.txv_task_bar_contact_detail_name));
        // The detail letter is the first letter of the name.
        assertEquals("B", text(R.id.txv_contact_detail_letter));
        assertEquals("555-0101", text(R.id.txv_task_bar_contact_detail_phone));
        container.findViewById(R.id.rll_task_bar_contact_detail_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());
        container.findViewById(R.id.rll_task_bar_contact_detail_message).performClick();
        // The message button starts an intent that wraps the SMS intent as its EXTRA_INTENT extra.
        Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("555-0101", sms.getStringExtra("address"));

        // closing the detail goes back to the list, which reloads without doubling
        container.findViewById(R.id.imv_task_bar_contact_detail_close).performClick();
        // Clearing the search reloads the list; the three names coming back once each shows the
        // reload does not append to the old rows.
        search.setText("");
        assertEquals(View.VISIBLE, container.findViewById(R.id.lnl_partial_task_bar_contact__root).getVisibility());
        assertEquals(Arrays.asList("Alice", "Anna", "Bob"), names());
    }

    @Test
    public void aContactWithAnEmptyNameIsListedWithoutAHeader() throws Exception {
        // Set before start so the first query already includes the unnamed contact.
        Contacts.unnamed = true;
        contactsGranted(true);
        start();
        clickContacts();
        // The empty name sorts first and is listed as an empty string.
        assertEquals(Arrays.asList("", "Alice", "Anna", "Bob"), names());
        assertEquals(Arrays.asList("A", "B"), headers());
        RecyclerView.ViewHolder row = adapter().onCreateViewHolder(container, 0);
        // Binding a named contact first fills the row, so the next bind shows whether it clears
        // the name.
        adapter().onBindViewHolder(row, 1);
        adapter().onBindViewHolder(row, 0); // the unnamed contact in a reused row
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txv_item_contact__name)).getText().toString());
    }

    @Test
    public void asksForContactsWhenNotGrantedAndListsThemOnceGranted() throws Exception {
        contactsGranted(false);
        start();
        clickContacts();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // Nothing is listed while the permission is missing.
        assertEquals(Arrays.asList(), names());
        // A denial is answered with a toast.
        activity.onRequestPermissionsResult(12, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission for contacts", ShadowToast.getTextOfLatestToast());

        // Waits past the panel's 200 ms tap window before delivering the next result.
        Thread.sleep(250);
        contactsGranted(true);
        // The grant alone loads the list; no further tap on the contacts button is made.
        activity.onRequestPermissionsResult(12, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel stays open
        assertEquals(Arrays.asList("Alice", "Anna", "Bob"), names());
    }
}
