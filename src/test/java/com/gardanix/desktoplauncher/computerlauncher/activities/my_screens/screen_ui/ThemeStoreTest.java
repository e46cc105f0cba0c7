/*
 * Exercises the theme store against the server that StandInServer.start returns. setUp points the
 * launcher.server property at that server, and each test opens the store from the desktop's My
 * themes tile, a detail screen from a list row, and the download service by hand. Screens are
 * built through show, which records each controller so that tearDown can destroy them. waitFor
 * polls with real sleeps while idling the main looper, because replies and image loads finish on
 * other threads. Results are read from the views, from files under
 * ThemeDownloader.themesDirectory, and from the top-left pixel of shown bitmaps, compared with the
 * theme's files or the app's drawables.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.EnableInternetDialog;
import com.gardanix.desktoplauncher.computerlauncher.adapters.MyThemesAdapter;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_services.DownloadThemeService;
import com.gardanix.desktoplauncher.computerlauncher.network.RequestManager;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ThemeDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInServer;

/**
 * The theme store against the stand-in server. launcher.server points at the stand-in only while a
 * test here runs (TestServer's value is put back after), and RequestManager, the one client that
 * keeps its base URL, is released before and after each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = ThemeStoreTest.MediaScanner.class)
public class ThemeStoreTest {
    /**
     * Static, so the server is started once for the whole class; it holds the base that
     * launcher.server is set to, and paths such as "gone/" are appended to it.
     */
    private static String standIn;
    /**
     * The launcher.server value found before the test, which tearDown puts back; null means the
     * property was unset.
     */
    private String server;
    /**
     * Set by failed when EventBus reports an exception thrown inside a subscriber.
     */
    private Throwable failure;
    private Application app;
    /**
     * Every controller made by show, so tearDown ends each activity in the order it was created.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    /** The system's media scanner reports each file back on its own thread, as Android's does (Robolectric's only records them), or keeps the reports in held by path. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        /**
         * When null, each scan runs at once on a new thread. When set, scans wait here keyed by
         * their first path, and because the map is sorted they run in path order, so a path
         * containing 11 sorts before one containing 13.
         */
        static Map<String, Runnable> held;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener done) {
            // Reports every path to the listener with a file Uri, and reports nothing when no
            // listener was given.
            Runnable scan = () -> {
                for (String path : paths) if (done != null) done.onScanCompleted(path, Uri.fromFile(new File(path)));
            };
            // Only paths[0] is used as the key, so a call with several paths is held as one entry,
            // and a second scan with the same first path replaces the first.
            if (held != null) held.put(paths[0], scan);
            else new Thread(scan).start();
        }
    }

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
        // Reset in every test, so only a test that sets the map holds scans.
        MediaScanner.held = null;
        app = RuntimeEnvironment.getApplication();
        TestApps.install();
        if (standIn == null) standIn = StandInServer.start(0);
        server = System.getProperty("launcher.server");
        System.setProperty("launcher.server", standIn);
        RequestManager.getInstance(app).release();
        // Theme folders left by earlier tests would make downloads look finished, so the whole
        // folder is removed first.
        FileUtils.deleteRecursive(new File(ThemeDownloader.themesDirectory));
    }

    @After
    public void tearDown() {
        // Activities end before RequestManager is released and the property restored.
        for (ActivityController<?> screen : shown) screen.pause().stop().destroy();
        RequestManager.getInstance(app).release();
        if (server == null) System.clearProperty("launcher.server");
        else System.setProperty("launcher.server", server);
    }

    @Test
    public void themesTileOpensTheStoreFilledFromTheServer() throws Exception {
        StoreThemesActivities store = openStore(home());
        ViewGroup slider = store.findViewById(R.id.slider);
        ViewGroup hot = store.findViewById(R.id.rcv_hot_themes_fragment__hot_list);
        ViewGroup all = store.findViewById(R.id.rcv_all_themes_fragment__all_list);
        // The counts come from the server's data: three banners, four hot themes and six themes in
        // all. If they never appear, waitFor fails after about ten seconds.
        waitFor(() -> slider.getChildCount() == 3 && hot.getChildCount() == 4 && all.getChildCount() == 6);
        for (String banner : new String[]{"Aurora", "Ocean Blue", "Neon Night"}) assertNotNull(find(slider, banner));
        assertEquals("Ocean Blue", text(hot.getChildAt(0), R.id.txv_item_hot_themes_name));
        // The count-down field shows the server's number as text.
        assertEquals("5120", text(hot.getChildAt(0), R.id.txv_item_hot_themes_count_down));
        assertEquals("Classic Grey", text(all.getChildAt(0), R.id.txv_item_all_themes_name));
        ImageView cover = hot.getChildAt(0).findViewById(R.id.imv_item_hot_themes_cover);
        waitFor(() -> cover.getDrawable() != null);
        // The cover is compared by its top-left pixel as an ARGB int, which is opaque here.
        assertEquals(0xff1565c0, pixel(cover.getDrawable()));
    }

    @Test
    public void offlineStoreAsksForInternetAndLoadsBannersOnceConnected() throws Exception {
        MainActivities home = home();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        StoreThemesActivities store = openStore(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnableInternetDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_internet_setting).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(store).getNextStartedActivity().getAction());
        ViewGroup slider = store.findViewById(R.id.slider);
        // Restoring a connected Wi-Fi network and sending CONNECTIVITY_ACTION lets the store load
        // the banners it skipped while offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> slider.getChildCount() == 3);
    }

    @Test
    public void detailShowsTheThemeAndAPaidOneOnlyItsPrice() throws Exception {
        DetailThemeActivities detail = openDetail(openStore(home()), R.id.rcv_hot_themes_fragment__hot_list, "Aurora");
        assertEquals("Aurora", text(detail, R.id.txv_detail_activity__title));
        assertEquals("Aurora", text(detail, R.id.txv_item_detail_activity_name));
        assertEquals("Green and violet northern lights on a dark desktop", text(detail, R.id.txv_detail_activity_des));
        // A free theme shows price 0 with the download button and hides the price row; the paid
        // Neon Night below shows its new and old prices and no download button.
        assertEquals("0", text(detail, R.id.txv_detail_activity__price_new));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_detail_activity__download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lnl_detail_activity__price).getVisibility());
        ViewGroup suggest = detail.findViewById(R.id.rcv_detail_activity__screen_suggest);
        ImageView banner = detail.findViewById(R.id.imv_detail_activity_cover);
        waitFor(() -> suggest.getChildCount() == 4 && banner.getDrawable() != null);
        assertEquals(0xff2e7d32, pixel(banner.getDrawable()));
        // A tap on a suggestion refills the same detail screen instead of opening a new one.
        row(suggest, "Neon Night").performClick();
        assertEquals("Neon Night", text(detail, R.id.txv_item_detail_activity_name));
        assertEquals("2", text(detail, R.id.txv_detail_activity__price_new));
        assertEquals("3", text(detail, R.id.txv_detail_activity__price_old));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lnl_detail_activity__price).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_detail_activity__download).getVisibility());
    }

    @Test
    public void downloadUnzipsTheThemeAndTurnsTheDetailToApply() throws Exception {
        DetailThemeActivities detail = openDetail(openStore(home()), R.id.rcv_all_themes_fragment__all_list, "Aurora");
        DownloadThemeService service = download(detail);
        // The toast appears when the download starts. The foreground notification's RemoteViews
        // are inflated with apply so their text can be read, and the file is named after theme id
        // 11.
        assertEquals("Downloading......", ShadowToast.getTextOfLatestToast());
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("11.zip", text(notification, R.id.tv_notify_name_download));
        assertEquals("0%", text(notification, R.id.tv_notify_progres));
        // By the time the apply row shows, the service has left the foreground, unzipped into
        // folder 11 and deleted the zip.
        waitFor(() -> detail.findViewById(R.id.lnl_detail_activity__apply).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(new File(ThemeDownloader.themesDirectory + "11/detail_theme.json").isFile());
        assertTrue(new File(ThemeDownloader.themesDirectory + "11/ic_background_desktop.png").isFile());
        assertFalse(new File(ThemeDownloader.themesDirectory + "11.zip").exists());
        assertEquals(app.getString(R.string.theme_apply_first), text(detail, R.id.txv_detail_activity__apply));
    }

    @Test
    public void twoDownloadsBothUnzipWhicheverScanEndsFirst() throws Exception {
        DetailThemeActivities detail = openDetail(openStore(home()), R.id.rcv_all_themes_fragment__all_list, "Aurora");
        // Holding scans lets both downloads reach the scanner before either finishes.
        MediaScanner.held = new ConcurrentSkipListMap<>();
        DownloadThemeService service = download(detail);
        ViewGroup suggest = detail.findViewById(R.id.rcv_detail_activity__screen_suggest);
        waitFor(() -> row(suggest, "Forest") != null);
        row(suggest, "Forest").performClick();
        detail.findViewById(R.id.btn_detail_activity__download).performClick();
        // The second download goes to the same service with start id 2, as a second startService
        // would.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Two held entries mean both zips were written and handed to the scanner.
        waitFor(() -> MediaScanner.held.size() == 2);
        for (Runnable scan : MediaScanner.held.values()) scan.run(); // 11 ends first and leaves the list
        assertTrue(new File(ThemeDownloader.themesDirectory + "11/detail_theme.json").isFile());
        assertTrue(new File(ThemeDownloader.themesDirectory + "13/detail_theme.json").isFile());
    }

    @Test
    public void aSuggestionTappedOnAPaidThemeIsTheOneDownloadedAndApplied() throws Exception {
        DetailThemeActivities detail = openDetail(openStore(home()), R.id.rcv_hot_themes_fragment__hot_list, "Neon Night");
        ViewGroup suggest = detail.findViewById(R.id.rcv_detail_activity__screen_suggest);
        waitFor(() -> row(suggest, "Forest") != null);
        row(suggest, "Forest").performClick();
        // The paid theme is never downloaded; the tapped suggestion Forest lands in folder 13, and
        // folder 14 stays absent.
        downloaded(detail);
        assertTrue(new File(ThemeDownloader.themesDirectory + "13/detail_theme.json").isFile());
        assertFalse(new File(ThemeDownloader.themesDirectory + "14").exists());
        detail.findViewById(R.id.txv_detail_activity__apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Applying saves the theme id as the default.
        assertEquals("13", AppPreferences.getThemeDefault(app));
    }

    @Test
    public void applyFromDetailThenDefaultFromMyThemes() throws Exception {
        MainActivities home = home();
        StoreThemesActivities store = openStore(home);
        DetailThemeActivities detail = openDetail(store, R.id.rcv_hot_themes_fragment__hot_list, "Aurora");
        downloaded(detail);
        detail.findViewById(R.id.txv_detail_activity__apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11", AppPreferences.getThemeDefault(app));
        assertEquals(app.getString(R.string.theme_applied_first), text(detail, R.id.txv_detail_activity__apply));
        ImageView background = home.findViewById(R.id.iv_activity_main__bg);
        ImageView start = home.findViewById(R.id.imv_partial_taskbar__start);
        // The background, start button and User icon each match the top-left pixel of the theme's
        // own file, read back by themePixel.
        assertEquals(themePixel("ic_background_desktop.png"), pixel(background.getDrawable()));
        assertEquals(themePixel("ic_start.png"), pixel(start.getDrawable()));
        assertEquals(themePixel("ic_user.png"), pixel(icon(home, "User")));

        ViewGroup mine = store.findViewById(R.id.rcv_my_themes_fragment__my_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds the built-in default first, then each downloaded theme.
        assertEquals(2, mine.getChildCount());
        assertEquals("Default windows 10", text(mine.getChildAt(0), R.id.txv_item_my_themes_name));
        assertEquals("Aurora", text(mine.getChildAt(1), R.id.txv_item_my_themes_name));
        mine.getChildAt(0).findViewById(R.id.btn_item_my_themes__apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Id 01 is the default theme, whose images come from the app's drawables.
        assertEquals("01", AppPreferences.getThemeDefault(app));
        assertEquals(resourcePixel(R.drawable.bg_desktop_first), pixel(background.getDrawable()));
        assertEquals(resourcePixel(R.drawable.ic_start_normal), pixel(start.getDrawable()));
        mine.getChildAt(1).findViewById(R.id.btn_item_my_themes__apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11", AppPreferences.getThemeDefault(app));
        assertEquals(app.getString(R.string.theme_applied_first), text(mine.getChildAt(1), R.id.btn_item_my_themes__apply));
        assertEquals(themePixel("ic_background_desktop.png"), pixel(background.getDrawable()));
        // A new MainActivities reads the saved default, so the theme survives a restart.
        MainActivities restarted = show(MainActivities.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(themePixel("ic_background_desktop.png"), pixel(((ImageView) restarted.findViewById(R.id.iv_activity_main__bg)).getDrawable()));
        assertEquals(themePixel("ic_start.png"), pixel(((ImageView) restarted.findViewById(R.id.imv_partial_taskbar__start)).getDrawable()));
        assertEquals(themePixel("ic_user.png"), pixel(icon(restarted, "User")));
    }

    @Test
    public void deleteAsksThenRemovesTheThemeFolder() throws Exception {
        StoreThemesActivities store = openStore(home());
        downloaded(openDetail(store, R.id.rcv_hot_themes_fragment__hot_list, "Aurora"));
        ViewGroup mine = store.findViewById(R.id.rcv_my_themes_fragment__my_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mine.getChildCount());
        DetailThemeActivities detail = openDetail(store, R.id.rcv_all_themes_fragment__all_list, "Aurora");
        // The detail screen of a stored theme shows apply and hides download.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lnl_detail_activity__apply).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_detail_activity__download).getVisibility());
        detail.findViewById(R.id.txv_detail_activity_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling leaves the folder in place.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(ThemeDownloader.themesDirectory + "11").isDirectory());
        detail.findViewById(R.id.txv_detail_activity_delete).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aurora", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(ThemeDownloader.themesDirectory + "11").exists());
        assertEquals(app.getString(R.string.delete_success_first), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_detail_activity__download).getVisibility());
        // Only the default theme is left in My themes.
        assertEquals(1, mine.getChildCount());
    }

    @Test
    public void deletingOneOfTwoStoredThemesUnmarksOnlyThatOne() throws Exception {
        StoreThemesActivities store = openStore(home());
        DetailThemeActivities detail = openDetail(store, R.id.rcv_hot_themes_fragment__hot_list, "Aurora");
        downloaded(detail);
        ViewGroup suggest = detail.findViewById(R.id.rcv_detail_activity__screen_suggest);
        waitFor(() -> row(suggest, "Forest") != null);
        row(suggest, "Forest").performClick();
        downloaded(detail);
        // Switching back to Aurora makes delete act on it and not on Forest.
        row(suggest, "Aurora").performClick();
        detail.findViewById(R.id.txv_detail_activity_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup all = store.findViewById(R.id.rcv_all_themes_fragment__all_list);
        // marked reads which drawable resource a row's download icon came from; after the delete,
        // only Forest keeps the pressed icon in every list.
        assertFalse(marked(suggest, "Aurora", R.id.imv_item_theme_suggest_download));
        assertTrue(marked(suggest, "Forest", R.id.imv_item_theme_suggest_download));
        assertFalse(marked(all, "Aurora", R.id.imv_item_all_themes_download));
        assertTrue(marked(all, "Forest", R.id.imv_item_all_themes_download));
        assertFalse(marked(store.findViewById(R.id.rcv_hot_themes_fragment__hot_list), "Aurora", R.id.imv_item_hot_themes_download));
    }

    @Test
    public void aThemeEventBeforeTheListsLoadFailsNowhere() {
        // Appending gone/ to the server base keeps the lists empty when the event arrives.
        System.setProperty("launcher.server", standIn + "gone/");
        openStore(home());
        // The test registers itself only to receive SubscriberExceptionEvent, which EventBus posts
        // when a subscriber throws; failure stays null if none did.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new PrefItem("ON_THEME_DELETE_UPDATE_MY_THEME"));
        EventBus.getDefault().unregister(this);
        assertNull(failure);
    }

    @Subscribe
    public void failed(SubscriberExceptionEvent event) {
        failure = event.throwable;
    }

    @Test
    public void theDefaultThemeRowClearsTheCoverOfARecycledRow() throws Exception {
        File cover = new File(app.getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LauncherEntry saved = new LauncherEntry();
        saved.setId("11");
        saved.setFilePath(cover.getPath());
        // A saved theme with a cover file comes first and the default theme second; both rows are
        // bound into one holder, as happens with a recycled row.
        RecyclerView.Adapter rows = new MyThemesAdapter(app, Arrays.asList(saved, ThemeManager.createDefaultTheme()));
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(new FrameLayout(app), 0);
        ImageView image = row.itemView.findViewById(R.id.imv_item_my_themes_cover);
        rows.onBindViewHolder(row, 0);
        assertNotNull(image.getDrawable());
        rows.onBindViewHolder(row, 1); // the row scrolled away and came back for the default theme
        assertNull(image.getDrawable());
    }

    @Test
    public void downloadRefusedOfflineAndFailedDownloadLeavesNoTheme() throws Exception {
        DetailThemeActivities detail = openDetail(openStore(home()), R.id.rcv_hot_themes_fragment__hot_list, "Aurora");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, download only shows a toast and starts no service.
        detail.findViewById(R.id.btn_detail_activity__download).performClick();
        assertEquals("Can not connect to internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With requests sent to a broken path, the service stops without leaving a folder, and
        // download is offered again.
        System.setProperty("launcher.server", standIn + "gone/");
        DownloadThemeService service = download(detail);
        waitFor(() -> shadowOf(service).isForegroundStopped());
        assertFalse(new File(ThemeDownloader.themesDirectory + "11").exists());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_detail_activity__download).getVisibility());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream(); // an archive damaged on the way
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("a.txt");
            // STORED keeps the bytes uncompressed, so the data appears as-is in the archive and a
            // single byte can be changed; a stored entry needs its size and CRC set before it is
            // written.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(5);
            entry.setCrc(0x3610a686L); // of "hello"
            out.putNextEntry(entry);
            out.write("hello".getBytes());
        }
        byte[] data = bytes.toByteArray();
        // Replaces the first byte of the entry data; the entry name a.txt cannot match, so the
        // first match is the data, and the CRC no longer agrees when the file is read back.
        data[new String(data, "ISO-8859-1").indexOf("hello")] = 'j';
        File damaged = new File(app.getCacheDir(), "damaged.zip");
        Files.write(damaged.toPath(), data);
        // unzipFile reports the damaged entry by returning false.
        assertFalse(FileUtils.unzipFile(app, damaged.getPath(), app.getCacheDir() + "/damaged", null));
    }

    /** The home screen after the first run (whose intro seeds the default desktop). */
    private MainActivities home() {
        // Seeds the default desktop first, then shows the activity and idles so that the desktop
        // is drawn.
        DefaultsSeeder.seed(app);
        MainActivities home = show(MainActivities.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Clicks the cell around the My themes label and builds the store from the intent the home
     * screen started.
     */
    private StoreThemesActivities openStore(MainActivities home) {
        ((View) find(home.findViewById(R.id.grv_partial_desktop__cell), "My themes").getParent()).performClick();
        return show(StoreThemesActivities.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * Waits for the row, because list contents arrive from the server, then builds the detail
     * screen from the intent the tap started.
     */
    private DetailThemeActivities openDetail(StoreThemesActivities store, int list, String title) throws Exception {
        ViewGroup rows = store.findViewById(list);
        waitFor(() -> row(rows, title) != null);
        row(rows, title).performClick();
        return show(DetailThemeActivities.class, shadowOf(store).getNextStartedActivity());
    }

    /**
     * With a null intent, Robolectric builds a default one for the activity.
     */
    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Taps download and starts the service the app asks for, as the system would (without idling the looper). */
    private DownloadThemeService download(DetailThemeActivities detail) {
        detail.findViewById(R.id.btn_detail_activity__download).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // The service is built from the app's intent and onStartCommand is called directly with
        // start id 1; the test keeps this instance so it can start a second download on it.
        DownloadThemeService service = Robolectric.buildService(DownloadThemeService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        return service;
    }

    private void downloaded(DetailThemeActivities detail) throws Exception {
        download(detail);
        waitFor(() -> detail.findViewById(R.id.lnl_detail_activity__apply).getVisibility() == View.VISIBLE);
    }

    /**
     * Polls up to 1000 times, each time sleeping 10 ms for other threads and then running 10 ms of
     * main-looper time. The final assertTrue fails the test if the condition is still false after
     * about ten seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text. contentEquals
     * compares any CharSequence, so styled text matches too; the method returns null when nothing
     * matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Throws NullPointerException if the row is missing, so callers first wait for it.
     */
    private static boolean marked(ViewGroup list, String title, int icon) {
        Drawable shown = ((ImageView) row(list, title).findViewById(icon)).getDrawable();
        return shadowOf(shown).getCreatedFromResId() == R.drawable.ic_themes_download_press;
    }

    /**
     * Returns the direct child of the list that contains the text, so a click lands on the whole
     * row and not only on its label.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    /**
     * Searches the whole window, which also covers views outside the content view.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The label's parent is taken as the desktop cell, and its first child as the icon image.
     */
    private static Drawable icon(Activity home, String label) {
        return ((ImageView) ((ViewGroup) find(home.findViewById(R.id.grv_partial_desktop__cell), label).getParent()).getChildAt(0)).getDrawable();
    }

    /**
     * Compares only pixel (0, 0) and throws ClassCastException unless the drawable is a
     * BitmapDrawable.
     */
    private static int pixel(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /**
     * Reads from theme 11's folder, the theme these tests download and apply.
     */
    private static int themePixel(String file) {
        return BitmapFactory.decodeFile(ThemeDownloader.themesDirectory + "11/" + file).getPixel(0, 0);
    }

    /**
     * Loads an app drawable so the default theme's images can be compared in the same way.
     */
    private int resourcePixel(int id) {
        return pixel(app.getResources().getDrawable(id));
    }
}
