/*
 * Drives the launcher's home activity under Robolectric and checks the start menu that the
 * taskbar's start button opens: the letter-grouped app list, search, launching, the per-app popup
 * actions, the pinned tiles (date, photo album, weather) and the side buttons. Each test builds
 * the activity with start and then opens the menu with open. The helpers click, longPress and
 * choose advance the main looper after each tap, so posted work runs before the assertions. Rows
 * are read back as the visible texts of list children through texts, so assertions compare plain
 * string lists. The purchase flag that one test sets is cleared in tearDown so it cannot reach
 * later tests.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.TestServer;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.SettingLauncherActivities;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.screen_activities.LockScreenMainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The start menu, opened from the taskbar's start button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartMenuViewTest {
    /**
     * Expected rows of the full app list in order: each single letter is a section header followed
     * by the apps under it, for example "C" then Camera, Chrome and Computer Launcher.
     */
    private static final List<String> APPS = Arrays.asList("C", "Camera", "Chrome", "Computer Launcher", "G", "Gmail",
            "M", "Maps", "Messages", "P", "Phone", "Play Store");
    private Application app;
    /**
     * Shadow of the system location service; setUp turns both providers off and locate turns one
     * back on with a fixed last-known position.
     */
    private ShadowLocationManager location;
    private MainActivities main;
    /**
     * Kept so the photo test can pause, stop and destroy the activity.
     */
    private ActivityController<MainActivities> controller;

    @Before
    public void setUp() {
        Fresh.reset();
        TestApps.install();
        app = RuntimeEnvironment.getApplication();
        // Both providers start disabled, so the weather tile sees no location unless a test calls
        // locate; the placeholder test depends on this.
        location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(GPS_PROVIDER, false);
        location.setProviderEnabled(NETWORK_PROVIDER, false);
    }

    @After
    public void tearDown() {
        // The flag is set through a static call with no instance, so without this reset a purchase
        // made in one test would carry into the next.
        BillingProcessor.setPurchasedForTest("remove_ads", false);
    }

    private void start() throws InterruptedException {
        // setup() takes the activity through creation, start and resume, so the taskbar views
        // exist when main is read.
        controller = Robolectric.buildActivity(MainActivities.class).setup();
        main = controller.get();
        // The condition is never true, so this always spends all five rounds, about 500 ms of
        // looper time, to let startup work report back.
        until(() -> false, 5);
    }

    // Tasks and HTTP calls finish on their own threads and report back through the main looper.
    private static void until(BooleanSupplier done, int tries) throws InterruptedException {
        // Stops at the first round where done holds or after tries rounds; the check comes before
        // each idle, so an already true condition costs nothing. With tries 100 the wait is at
        // most 10 s of looper time and about 2 s of real sleep.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            // Advances the paused main looper's clock by 100 ms and runs every task that falls
            // due, including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep gives background threads time to post their results before the next
            // round.
            Thread.sleep(20);
        }
    }

    private void open() throws InterruptedException {
        click(R.id.imv_partial_taskbar__start);
        // Waits up to 100 rounds for the app list to have any child, then three more fixed rounds
        // for the slower tiles.
        until(() -> list(R.id.rcv_partial_taskbar__list_default_app).getChildCount() > 0, 100);
        until(() -> false, 3);
    }

    // The taskbar ignores a second tap within 200 ms of real time.
    private void click(int id) throws InterruptedException {
        // Sleeping 250 ms keeps a 50 ms margin over that window, so consecutive calls to click are
        // never dropped.
        Thread.sleep(250);
        main.findViewById(id).performClick();
        // 300 ms of looper time lets delayed work started by the tap, such as closing the menu,
        // finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private boolean menuShown() {
        // The menu counts as shown only while its root view is in the activity's hierarchy, so the
        // tests require that closing removes it rather than only hiding it.
        return main.findViewById(R.id.lnl_partial_taskbar__menu) != null;
    }

    private ViewGroup list(int id) {
        return main.findViewById(id);
    }

    private List<String> rows(int listId) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = list(listId);
        // Only the list's current children are read, so for a scrolling list these are the rows it
        // has laid out.
        for (int i = 0; i < list.getChildCount(); i++) texts.addAll(texts(list.getChildAt(i)));
        return texts;
    }

    private View row(int listId, String text) {
        ViewGroup list = list(listId);
        // Returns the first child whose visible texts include the text.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // Failing with the current rows in the message shows what the list held instead.
        throw new AssertionError(text + " not in " + rows(listId));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view contributes nothing and its children are never visited, so hidden labels
        // never reach assertions.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty text views are skipped, so a row with an empty label adds no entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        // Depth-first in child order, so a row's texts come out in layout order; the date tile,
        // for example, gives the weekday before the day number.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private void longPress(int listId, String text) {
        row(listId, text).performLongClick();
        // idle() runs only tasks already due and does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int id) {
        // The popup is taken from the application's shadow, which records the most recently
        // created popup window.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Fails early if the latest popup was already dismissed, instead of clicking into a closed
        // window.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertLaunched(String packageName) {
        Intent launched = nextStarted();
        // The expected class name holds only if each test app's launcher activity is named after
        // its package plus ".Main".
        assertEquals(packageName + ".Main", launched.getComponent().getClassName());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void opensWithAppsGroupedByLetterNewInstallsOnTopAndClosesThroughTheCloseAd() throws Exception {
        start();
        assertFalse(menuShown());
        open();
        assertTrue(menuShown());
        // While the menu is open this preference is true; the close through the ad action turns it
        // false again.
        assertTrue(AppPreferences.isCloseStart(app));
        assertEquals(APPS, rows(R.id.rcv_partial_taskbar__list_default_app));

        TestApps.install("com.example.notes", "Notes");
        // Installing alone does not notify the menu; the package-added broadcast is what makes it
        // rebuild its list.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        until(() -> rows(R.id.rcv_partial_taskbar__list_default_app).contains("Recently installed"), 100);
        List<String> rows = rows(R.id.rcv_partial_taskbar__list_default_app);
        // A new install opens a "Recently installed" section, then an "All apps" header precedes
        // the full list.
        assertEquals(Arrays.asList("Recently installed", "Notes", "All apps"), rows.subList(0, 3));
        // The three rows at the top shift the full list by three: C takes indices 3 to 6, G takes
        // 7 and 8, so M lands at 9 and Notes now gets its own "N" header before "P".
        assertEquals(Arrays.asList("M", "Maps", "Messages", "N", "Notes", "P"), rows.subList(9, 15));
        View notes = row(R.id.rcv_partial_taskbar__list_default_app, "Notes");
        // The new install's row background must equal the colour stored as the default colour
        // preference.
        assertEquals(Color.parseColor(AppPreferences.getDefaultColor(app)),
                ((ColorDrawable) notes.findViewById(R.id.rll_item_app_install_taskBar__background).getBackground()).getColor());

        // Online and not purchased: the start button closes through the "ad_close_start" action,
        // which also counts towards the rate prompt.
        click(R.id.imv_partial_taskbar__start);
        assertFalse(menuShown());
        assertFalse(AppPreferences.isCloseStart(app));
        // Starts from 0 and is raised once by this close.
        assertEquals(1, AppPreferences.getRateDialogShowCondition(app));
    }

    @Test
    public void onceAdsAreRemovedATapOutsideClosesWithoutTheAd() throws Exception {
        // Set before start so the activity already sees the purchase while it is being created.
        BillingProcessor.setPurchasedForTest("remove_ads", true);
        start();
        assertTrue(ToggleNotifier.getInstance().isEnabled());
        open();
        // With the purchase, the extra-apps list is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rcv_partial_taskbar__list_more_app).getVisibility());
        // Tapping the menu's own root, outside its content, closes it.
        click(R.id.lnl_partial_taskbar__menu);
        assertFalse(menuShown());
        // The counter stays at 0 here, unlike the close through the start button in the first
        // test.
        assertEquals(0, AppPreferences.getRateDialogShowCondition(app));
    }

    @Test
    public void launchingFromTheListOrATileSendsTheLaunchIntentAndRecordsIt() throws Exception {
        start();
        open();
        row(R.id.rcv_partial_taskbar__list_default_app, "Gmail").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertLaunched("com.google.android.gm");
        // The newest launch must be first in the stored history; its class name field holds the
        // package name.
        assertEquals("com.google.android.gm", ItemRepository.getInstance(app).queryHistory().get(0).getClassName());
        assertFalse(menuShown());

        open();
        // Maps is also a pinned tile, and launching from it is recorded in the same history.
        row(R.id.rcv_partial_taskbar__list_pin_app, "Maps").performClick();
        assertLaunched("com.google.android.apps.maps");
        assertEquals("com.google.android.apps.maps", ItemRepository.getInstance(app).queryHistory().get(0).getClassName());
        row(R.id.rcv_partial_taskbar__list_default_app, "Phone").performClick();
        // The Phone row starts the dial action rather than the app's launcher intent.
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

        // A tile whose app is not installed offers to install it instead.
        open();
        row(R.id.rcv_partial_taskbar__list_pin_app, "Skype").performClick();
        // Nothing is started for an app that is not installed; only the install dialog appears.
        assertNull(nextStarted());
        assertEquals("Install app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void searchFiltersByNameAndClearingRestoresTheList() throws Exception {
        start();
        open();
        TextView search = main.findViewById(R.id.edt_partial_taskbar__search);
        // Matching ignores case and looks anywhere in the name: "MA" hits Gmail and Maps but not
        // Camera or Messages, and only the headers of letters with a hit remain.
        search.setText("MA");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("G", "Gmail", "M", "Maps"), rows(R.id.rcv_partial_taskbar__list_default_app));
        search.setText("xyz");
        shadowOf(Looper.getMainLooper()).idle();
        // With no match no rows are left at all, headers included.
        assertEquals(0, list(R.id.rcv_partial_taskbar__list_default_app).getChildCount());
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APPS, rows(R.id.rcv_partial_taskbar__list_default_app));
    }

    @Test
    public void appContextMenuUninstallsPinsAddsAShortcutAndOpensAppInfo() throws Exception {
        start();
        open();
        int list = R.id.rcv_partial_taskbar__list_default_app;
        longPress(list, "Maps");
        choose(R.id.tv_popup_taskbar_uninstall);
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // Both the uninstall and the app-info actions name the app through a package: URI.
        assertEquals("package:com.google.android.apps.maps", uninstall.getDataString());

        longPress(list, "Maps");
        choose(R.id.tv_popup_taskbar_properties);
        Intent info = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.google.android.apps.maps", info.getDataString());

        // Pin to the taskbar's first place: the taskbar button now launches Maps.
        longPress(list, "Maps");
        // The first choice opens the place submenu, which replaces the popup, so the second choose
        // finds the new one.
        choose(R.id.rll_popup_taskbar_pin_taskbar);
        choose(R.id.tv_popup_pin_taskbar_place1);
        // An identity check: the taskbar button must hold exactly the drawable instance the
        // package manager returned.
        assertSame(app.getPackageManager().getApplicationIcon("com.google.android.apps.maps"),
                ((ImageView) main.findViewById(R.id.imv_partial_taskbar__browser)).getDrawable());
        click(R.id.imv_partial_taskbar__browser);
        assertLaunched("com.google.android.apps.maps");
        // Another app pinned to the same place takes it over.
        longPress(list, "Gmail");
        choose(R.id.rll_popup_taskbar_pin_taskbar);
        choose(R.id.tv_popup_pin_taskbar_place1);
        click(R.id.imv_partial_taskbar__browser);
        assertLaunched("com.google.android.gm");
        // Chrome is already on the taskbar.
        longPress(list, "Chrome");
        choose(R.id.rll_popup_taskbar_pin_taskbar);
        choose(R.id.tv_popup_pin_taskbar_place2);
        assertEquals("Already exists", ShadowToast.getTextOfLatestToast());
        // Record "3" still holds the phone package, so the refused pin left the stored taskbar
        // record unchanged.
        assertEquals("com.android.phone", ItemRepository.getInstance(app).getRecordById("3").getLabel());

        // Pin to start: a new tile; Maps already has one.
        longPress(list, "Messages");
        choose(R.id.tv_popup_taskbar_pin_start);
        assertTrue(rows(R.id.rcv_partial_taskbar__list_pin_app).contains("Messages"));
        boolean stored = false;
        // The start records keep the package name in their label field.
        for (RealmAppInfo tile : ItemRepository.getInstance(app).queryStartRecords()) stored |= "com.android.messaging".equals(tile.getLabel());
        assertTrue(stored);
        // Cleared so the next "Already exists" can only come from pinning Maps again.
        ShadowToast.reset();
        longPress(list, "Maps");
        choose(R.id.tv_popup_taskbar_pin_start);
        assertEquals("Already exists", ShadowToast.getTextOfLatestToast());
        // With no start records stored the tile still takes the app.
        ItemRepository repository = ItemRepository.getInstance(app);
        // Walks a copy, so removing records does not change the collection being iterated.
        for (RealmAppInfo tile : new ArrayList<>(repository.queryStartRecords())) repository.removeRecordByPackage(tile);
        longPress(list, "Chrome");
        choose(R.id.tv_popup_taskbar_pin_start);
        assertTrue(rows(R.id.rcv_partial_taskbar__list_pin_app).contains("Chrome"));

        // Desktop shortcut: the default icons fill the first column, so the first free cell is
        // the top of the second (grid index 1); the same app again is refused.
        longPress(list, "Play Store");
        choose(R.id.tv_popup_taskbar_create_shortcut);
        View cell = ((ViewGroup) main.findViewById(R.id.grv_partial_desktop__cell)).getChildAt(1);
        assertEquals(Arrays.asList("Play Store"), texts(cell));
        // The new desktop cell launches the app it was made for.
        cell.performClick();
        assertLaunched("com.android.vending");
        longPress(list, "Play Store");
        choose(R.id.tv_popup_taskbar_create_shortcut);
        assertEquals("Exits!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tilesShowTheDateAndThePhotosAndUnpinByLongPress() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Three PNGs of 3, 4 and 5 pixels, so each shown bitmap's width tells which photo it is.
        for (int size = 3; size <= 5; size++) {
            File file = new File(dir, "photo" + size + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.addRow(new Object[]{file.getPath()});
        }
        // The provider answers only the external images URI, returning the three file paths; every
        // other query gets null.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        start();
        open();
        int pins = R.id.rcv_partial_taskbar__list_pin_app;
        Calendar today = Calendar.getInstance();
        // The date tile is found by today's day-of-month number.
        View date = row(pins, String.valueOf(today.get(Calendar.DATE)));
        // The weekday is formatted with the US locale, which the tile's text is expected to match.
        assertEquals(Arrays.asList(new SimpleDateFormat("EEEE", Locale.US).format(today.getTime()),
                String.valueOf(today.get(Calendar.DATE))), texts(date));
        date.performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, nextStarted().getAction());

        // The album is expected as the seventh child of the tiles list.
        View album = list(pins).getChildAt(6);
        ImageView front = album.findViewById(R.id.iv_item_app_pin_bottom);
        ImageView back = album.findViewById(R.id.iv_item_app_pin_taskbar);
        Set<Integer> shown = new HashSet<>();
        // Twelve ticks of 7.6 s each cover 91.2 s of looper time, and both image views are sampled
        // at every tick.
        for (int tick = 0; tick < 12; tick++) {
            for (ImageView view : new ImageView[]{front, back}) {
                if (view.getDrawable() instanceof BitmapDrawable) shown.add(((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        }
        System.out.println("photos shown: " + shown);
        // At least two different widths prove the album changed photos at least once.
        assertTrue(shown.size() > 1);

        longPress(pins, "Camera");
        choose(R.id.tv_popup_pin_app_taskbar_uninstall);
        // The uninstall action on the Camera tile is refused with a toast.
        assertEquals("This app cannot be uninstalled", ShadowToast.getTextOfLatestToast());
        longPress(pins, "Camera");
        choose(R.id.tv_popup_pin_app_taskbar_unpin_start);
        assertFalse(rows(pins).contains("Camera"));
        for (RealmAppInfo tile : ItemRepository.getInstance(app).queryStartRecords()) assertFalse("Camera".equals(tile.getIconPath()));

        // A promoted app that is not installed loses its tile; the other tiles are redrawn.
        View menu = list(pins);
        while (!(menu instanceof StartMenuView)) menu = (View) menu.getParent();
        ((StartMenuView) menu).refreshAppList(app, new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{packageName:'com.skype.raider',appId:'com.skype.raider',icon:'http://127.0.0.1:9/skype.png'}]", AdHelper.AdAppInfo[].class))));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows(pins).contains("Skype"));
        // The installed tiles stay after the redraw; the Play Store tile's label is expected with
        // a lower-case s.
        assertTrue(rows(pins).containsAll(Arrays.asList("Gmail", "Play store", "Maps")));

        // Once the home screen is destroyed the slideshow stops.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        // A zero next-task time means nothing is left scheduled on the main looper, so the
        // slideshow's repeating task is gone.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Response body served to the weather request, giving the city, the condition text, the
     * temperature and a condition code.
     */
    private static final String FORECAST = "{\"query\":{\"results\":{\"channel\":{\"location\":{\"city\":\"Hanoi\"},"
            + "\"item\":{\"condition\":{\"temp\":\"77\",\"text\":\"Sunny\",\"code\":\"32\"}}}}}}";

    private void locate(String provider) {
        // Both location permissions are granted whichever provider is used.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        location.setProviderEnabled(provider, true);
        Location here = new Location(provider);
        here.setLatitude(21.03);
        here.setLongitude(105.85);
        // This last-known position is what the weather request sends as lat and lon.
        location.setLastKnownLocation(provider, here);
    }

    private List<String> weather() {
        // The weather tile is the first child of the tiles list.
        return texts(list(R.id.rcv_partial_taskbar__list_pin_app).getChildAt(0));
    }

    @Test
    public void weatherTileShowsTheForecastOfTheLocation() throws Exception {
        MockWebServer server = TestServer.get();
        start();
        // Set after start but before open, so the request is made when the menu opens.
        locate(NETWORK_PROVIDER);
        server.enqueue(new MockResponse().setBody(FORECAST));
        open();
        // Waits up to 10 s for the request to reach the mock server.
        HttpUrl asked = server.takeRequest(10, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/forecastrss", asked.encodedPath());
        assertEquals("21.03", asked.queryParameter("lat"));
        assertEquals("105.85", asked.queryParameter("lon"));
        assertEquals("json", asked.queryParameter("format"));
        until(() -> weather().contains("Hanoi"), 100);
        // The tile shows 25 for the forecast's 77, which matches (77 − 32) × 5 / 9.
        assertEquals(Arrays.asList("Sunny", "1", "25\u2070C", "Hanoi"), weather());
    }

    @Test
    public void weatherTileKeepsItsPlaceholderWithoutLocationOrForecast() throws Exception {
        MockWebServer server = TestServer.get();
        List<String> placeholder = Arrays.asList("Turn on location for weather", "--", "--");
        // The mock server is obtained through TestServer.get, so the count taken here is the
        // baseline that later requests are measured against.
        int asked = server.getRequestCount();
        start();
        open();
        // With location off, opening the menu asks for the network through a toast.
        assertEquals("You can turn on network", ShadowToast.getTextOfLatestToast());
        assertEquals(placeholder, weather());
        // No request is made while there is no location.
        assertEquals(asked, server.getRequestCount());

        // Closes the menu so the next open reloads the tile.
        click(R.id.imv_partial_taskbar__start);
        locate(GPS_PROVIDER); // satellite positioning only
        // A server error makes the forecast unusable, so the tile must keep its placeholder.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        open();
        // The request still carries the last-known position of the GPS provider.
        assertEquals("21.03", server.takeRequest(10, TimeUnit.SECONDS).getRequestUrl().queryParameter("lat"));
        location.simulateLocation(new Location(GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow lists no remaining location listener once a fix has been delivered.
        assertTrue(location.getLocationUpdateListeners().isEmpty()); // the tracker lets go after a fix
        until(() -> false, 10);
        assertEquals(placeholder, weather());
    }

    @Test
    public void sideButtonsOpenAccountsSettingsAndTheLockScreenAndRemoveAdsStaysUnpaid() throws Exception {
        start();
        open();
        click(R.id.iv_partial_taskbar__user);
        // The account button opens the sync settings.
        assertEquals(Settings.ACTION_SYNC_SETTINGS, nextStarted().getAction());
        click(R.id.txv_partial_taskbar__start__setting);
        assertEquals(SettingLauncherActivities.class.getName(), nextStarted().getComponent().getClassName());

        // With the lock screen off, the power button says so and opens its settings.
        click(R.id.iv_partial_taskbar__power);
        assertEquals("Please enable the lock screen first", ShadowToast.getTextOfLatestToast());
        assertEquals(LockScreenMainActivities.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(menuShown());
        // After AppPreferences.setStateSwitchOff(app, true) the same button shows the lock through
        // LockScreenServices instead.
        AppPreferences.setStateSwitchOff(app, true);
        open();
        click(R.id.iv_partial_taskbar__power);
        assertTrue(LockScreenServices.getInstance().isLockShown());

        // The remove-ads controls are hidden; the billing stand-in leaves the purchase unpaid.
        open();
        assertEquals(View.GONE, main.findViewById(R.id.iv_partial_taskbar__remove_adword).getVisibility());
        // performClick runs the handler even though the view is gone.
        click(R.id.iv_partial_taskbar__remove_adword);
        assertFalse(ToggleNotifier.getInstance().isEnabled());
        // After this click the extra-apps list shows again and ToggleNotifier is off.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rcv_partial_taskbar__list_more_app).getVisibility());
    }
}
