/*
 * Robolectric tests that drive the launcher's home activity through its desktop grid. setUp stores
 * the default desktop plus a Maps shortcut, a Games folder and one app inside that folder, then
 * builds and idles the activity, so every test starts from the same grid. Helpers find cells by
 * each grid child's label text, search view trees for shown text, and fake touches by dispatching
 * MotionEvents at a view's centre, with a one-second hold to raise long presses. Each test reads
 * its outcome from started intents, dialogs, toasts, the grid's labels and what ItemRepository
 * stores. The public static helpers are open to other tests in this package.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews.DragLayer;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.StoreThemesActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The desktop grid of the home screen: opening icons, their menu, dragging and the desktop menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class DesktopPartialsTest {
    /**
     * Package of the desktop shortcut; started intents and the uninstall URI are checked against
     * it.
     */
    private static final String MAPS = "com.google.android.apps.maps";
    private Application app;
    private MainActivities home;

    @Before
    public void setUp() {
        Fresh.reset();
        TestApps.install();
        app = RuntimeEnvironment.getApplication();
        // Seeding must come before home(): the grid the activity shows comes from the items stored
        // here.
        seed(app);
        home = home();
    }

    /** The default desktop, an app shortcut (Maps, cell 1) and a folder "Games" (cell 2) holding the Play Store. */
    public static void seed(Application app) {
        // The three saves add to the defaults. The cell number is the grid index, so Maps is child
        // 1 and Games child 2. The folder's app gets position 27 and names its folder through the
        // icon path.
        DefaultsSeeder.seed(app);
        ItemRepository repository = ItemRepository.getInstance(app);
        repository.saveItem(item(new AppItem(), "Maps", 1, 1, MAPS, null));
        repository.saveItem(item(new FolderItem(), "Games", 2, 2, null, null));
        repository.saveItem(item(new AppItem(), "Play Store", 1, 27, "com.android.vending", "Games"));
    }

    /**
     * Title and subtitle both get the name; stored() later reads subtitles. The folder name goes
     * into the icon path, null for desktop items. Only a non-null app casts the item to AppItem,
     * so a FolderItem must come with app null. App items get the package as icon name, the literal
     * package_name as package name, and visibility.
     */
    private static LauncherItem item(LauncherItem item, String name, int span, int cell, String app, String folder) {
        item.setTitle(name);
        item.setSubtitle(name);
        item.setSpan(span);
        item.setPosition(cell);
        item.setIconPath(folder);
        if (app != null) {
            ((AppItem) item).setIconName(app);
            item.setPackageName("package_name");
            item.setVisible(true);
        }
        return item;
    }

    public static MainActivities home() {
        // setup() takes the activity through create, start and resume; idle then runs posted work
        // so the grid is filled before any lookup.
        MainActivities home = Robolectric.buildActivity(MainActivities.class).setup().get();
        idle();
        return home;
    }

    public static void idle() {
        // Runs main-looper tasks due within the next 500 ms of fake time, so delayed UI updates
        // have settled before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static GridView grid(Activity home) {
        return home.findViewById(R.id.grv_partial_desktop__cell);
    }

    /** The labels shown on the desktop, cell by cell. */
    public static List<String> labels(Activity home) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid(home).getChildCount(); i++) {
            // Child 1 of each cell is read as its label TextView; an empty cell gives an empty
            // string, as the drag test relies on.
            labels.add(((TextView) ((ViewGroup) grid(home).getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return labels;
    }

    public static View cell(Activity home, String label) {
        // Fails with the label as message when absent; with duplicate labels, indexOf picks the
        // first cell.
        assertTrue(label, labels(home).contains(label));
        return grid(home).getChildAt(labels(home).indexOf(label));
    }

    /** The shown view with this text in root. */
    public static View find(View root, String text) {
        // A hidden view ends the search for its whole subtree, so text under a GONE parent never
        // matches; the walk is depth-first and returns the first match.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row or button showing this text. */
    public static void tap(View root, String text) {
        // The matched text is often a child of the clickable row, so the loop below climbs to the
        // nearest ancestor with a click listener and clicks that.
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static void touch(Activity activity, int action, View at) {
        int[] xy = new int[2];
        at.getLocationInWindow(xy);
        // The event sits at the view's centre in window coordinates: a 90-pixel-wide view at
        // window x 0 is touched at x 45.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the view, holds past the long-press time, then lifts the finger at liftAt. */
    public static void longPress(Activity activity, View view, View liftAt) {
        touch(activity, MotionEvent.ACTION_DOWN, view);
        // One second of fake time is longer than the long-press timeout, so the long click fires
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // MOVE is sent only when lifting elsewhere. Lifting on the pressed view leaves its menu
        // open; lifting on another view drops a drag there.
        if (liftAt != view) touch(activity, MotionEvent.ACTION_MOVE, liftAt);
        touch(activity, MotionEvent.ACTION_UP, liftAt);
        idle();
    }

    /** Long-presses an icon and picks a row of its menu. */
    private void iconMenu(String icon, String row) {
        // Lifting on the same icon leaves the popup open, and its rows are searched in
        // DesktopContextPopup's content view.
        longPress(home, cell(home, icon), cell(home, icon));
        tap(DesktopContextPopup.getInstance(home).getContentView(), row);
    }

    /** Long-presses an empty cell and picks a row of the desktop menu. */
    private Dialog menu(String row) {
        // Child 23 serves as an empty cell of the seeded layout. The desktop menu is a view inside
        // the activity, not a dialog; the dialog returned is whatever the picked row opened.
        longPress(home, grid(home).getChildAt(23), grid(home).getChildAt(23));
        tap(home.findViewById(R.id.rll_partial_desktop__menu), row);
        return ShadowDialog.getLatestDialog();
    }

    private Intent started() {
        // Pops the next started intent from the queue, so each call in a test consumes one start,
        // in order.
        return shadowOf(app).getNextStartedActivity();
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // Subtitles stand for names, which item() sets equal to the title.
        for (LauncherItem item : ItemRepository.getInstance(app).queryItems()) names.add(item.getSubtitle());
        return names;
    }

    /** The shown text in the file manager opened over the desktop. */
    private View fileManager(String text) {
        // The file manager is added inside rll_activity_main__desktop, so its shown text is
        // searched there.
        return find(home.findViewById(R.id.rll_activity_main__desktop), text);
    }

    @Test
    public void openingAnIconStartsItsApp_FolderOrPlace() {
        // Each click is followed at once by started(), keeping click order and intent order
        // matched.
        cell(home, "Maps").performClick();
        assertEquals(MAPS, started().getComponent().getPackageName());
        cell(home, "Google").performClick();
        // The browser icon names no component; its intent's selector carries CATEGORY_APP_BROWSER.
        assertTrue(started().getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        cell(home, "My themes").performClick();
        assertEquals(StoreThemesActivities.class.getName(), started().getComponent().getClassName());
        // This PC starts no activity; it opens the file manager on the desktop, found by its drive
        // label.
        cell(home, "This PC").performClick();
        idle();
        assertNotNull(fileManager(home.getString(R.string.local_disk_c_first)));

        // A folder opens as a dialog titled with its name and listing the apps whose icon path
        // holds that name.
        cell(home, "Games").performClick();
        idle();
        Dialog folder = ShadowDialog.getLatestDialog();
        assertEquals("Games", ((TextView) folder.findViewById(R.id.txv_dialog_folder__title)).getText().toString());
        GridView apps = folder.findViewById(R.id.grv_dialog_folder__app);
        assertNotNull(find(apps, "Play Store"));
        // Clicking the folder's only app starts it and dismisses the dialog.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals("com.android.vending", started().getComponent().getPackageName());
        assertFalse(folder.isShowing());
    }

    @Test
    public void iconMenuUninstallsShowsPropertiesRemovesAndOpens() {
        // The uninstall URI uses the icon name, so it carries MAPS and not the stored package_name
        // value.
        iconMenu("Maps", "Uninstall");
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + MAPS, uninstall.getDataString());
        assertFalse(DesktopContextPopup.getInstance(home).isShowing());
        iconMenu("Maps", "Properties");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        // Remove drops the item from both the grid and the repository.
        iconMenu("Maps", "Remove");
        assertFalse(labels(home).contains("Maps"));
        assertFalse(stored().contains("Maps"));

        // A special icon's menu has no remove row; its open row opens the place.
        longPress(home, cell(home, "User"), cell(home, "User"));
        // The popup from the long press is still showing, so its rows can be checked before
        // picking Open.
        assertNull(find(DesktopContextPopup.getInstance(home).getContentView(), "Remove"));
        iconMenu("User", "Open");
        // User opens the file manager on a folder whose listing shows the Download entry.
        assertNotNull(fileManager(Environment.DIRECTORY_DOWNLOADS));
    }

    @Test
    public void renameRefusesAnEmptyNameAndStoresTheNewOne() {
        iconMenu("This PC", "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edt_dialog_rate_rename_title);
        // Submit with an empty name shows the empty-name toast and keeps the dialog open.
        name.setText("");
        rename.findViewById(R.id.btn_dialog_rename_submit).performClick();
        assertEquals(home.getString(R.string.empty_name_first), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());

        name.setText("My PC");
        rename.findViewById(R.id.btn_dialog_rename_submit).performClick();
        idle();
        assertFalse(rename.isShowing());
        // Index 4 is This PC's cell in the seeded layout; the renamed item keeps it.
        assertEquals("My PC", labels(home).get(4));
        assertTrue(stored().contains("My PC"));
        assertFalse(stored().contains("This PC"));
        // In a translated language the desktop-icons dialog shows the new name as it is.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Locale.Helper.Selected.Language", "in").apply();
        assertNotNull(find(menu("Desktop icons").getWindow().getDecorView(), "My PC"));
        // Only the subtitle differs from the seeded Maps; afterwards the old subtitle is gone, so
        // the update changed the stored row and added no second one.
        LauncherItem maps = item(new AppItem(), "Maps", 1, 1, MAPS, null);
        maps.setSubtitle("Maps app");
        ItemRepository.getInstance(app).updateItem(maps); // the stored Maps, changed
        assertTrue(stored().contains("Maps app"));
        assertFalse(stored().contains("Maps"));
    }

    @Test
    public void aDraggedIconMovesToAnEmptyCellAndStaysThere() {
        // Lifting over child 10, an empty cell, moves Maps there and leaves cell 1 with an empty
        // label.
        longPress(home, cell(home, "Maps"), grid(home).getChildAt(10));
        assertEquals("Maps", labels(home).get(10));
        assertEquals("", labels(home).get(1));
        // A drop on a taken cell is refused.
        longPress(home, cell(home, "Maps"), cell(home, "User"));
        assertEquals("Maps", labels(home).get(10));
        assertEquals("User", labels(home).get(0));

        // A newly built activity still shows Maps at 10, so the move was saved and not only drawn.
        Fresh.reset();
        home = home();
        assertEquals("Maps", labels(home).get(10));

        // A desktop app dropped on a folder goes into it and leaves the grid.
        longPress(home, cell(home, "Maps"), cell(home, "Games"));
        assertFalse(labels(home).contains("Maps"));
        cell(home, "Games").performClick();
        idle();
        GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.grv_dialog_folder__app);
        // The folder now holds two apps, so the row showing Maps is found and clicked by its
        // index.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (find(apps.getChildAt(i), "Maps") != null) apps.performItemClick(apps.getChildAt(i), i, i);
        }
        assertEquals(MAPS, started().getComponent().getPackageName());
    }

    /** A window manager that refuses the drag image's window. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class NoDragWindow extends ShadowWindowManagerImpl {
        /**
         * Only a DragLayer is refused, with the BadTokenException a window manager throws for an
         * unusable window; every other view goes to the normal shadow, so the activity and its
         * dialogs still show.
         */
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (view instanceof DragLayer) throw new WindowManager.BadTokenException("no drag window");
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = NoDragWindow.class)
    public void aDragWhoseImageCannotBeShownLeavesTheIconInPlace() {
        // With the drag window refused, the icon stays in cell 1 and is visible again, not left
        // hidden.
        longPress(home, cell(home, "Maps"), grid(home).getChildAt(10));
        assertEquals("Maps", labels(home).get(1));
        assertEquals(View.VISIBLE, cell(home, "Maps").getVisibility());
    }

    @Test
    public void desktopMenuMakesAFolderInTheFirstFreeCell() {
        // Done with an empty name shows the empty-name toast and makes no folder.
        Dialog create = menu("New folder");
        create.findViewById(R.id.btn_dialog_create_folder__done).performClick();
        assertEquals(home.getString(R.string.empty_name_first), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_dialog_create_folder__name)).setText("Work");
        create.findViewById(R.id.btn_dialog_create_folder__done).performClick();
        idle();
        assertFalse(create.isShowing());
        // Cells fill column by column: column 0 is full and Maps holds column 1, row 0.
        assertEquals("Work", labels(home).get(5));
        // A new folder opens with the nothing view shown, since it holds no apps yet.
        cell(home, "Work").performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txv_dialog_folder__nothing).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        longPress(home, cell(home, "Maps"), cell(home, "Work")); // the new folder takes apps at once
        cell(home, "Work").performClick();
        idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().findViewById(R.id.grv_dialog_folder__app), "Maps"));

        // A name already on the desktop is refused with the Exits! toast.
        create = menu("New folder");
        ((EditText) create.findViewById(R.id.edt_dialog_create_folder__name)).setText("Games");
        create.findViewById(R.id.btn_dialog_create_folder__done).performClick();
        assertEquals("Exits!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void desktopIconsDialogHidesAndShowsTheSystemIcons() {
        // The two taps switch off those icons and OK applies the choice; User and Recycle Bin
        // stay.
        View icons = menu("Desktop icons").getWindow().getDecorView();
        tap(icons, "Google");
        tap(icons, "This PC");
        tap(icons, "OK");
        assertFalse(labels(home).contains("Google"));
        assertFalse(labels(home).contains("This PC"));
        assertTrue(labels(home).containsAll(Arrays.asList("User", "Recycle Bin")));

        // Tapping only the browser icon brings it back, while This PC stays hidden.
        icons = menu("Desktop icons").getWindow().getDecorView();
        tap(icons, "Google");
        tap(icons, "OK");
        assertTrue(labels(home).contains("Google"));
        assertFalse(labels(home).contains("This PC"));
    }

    @Test
    public void colourPickerStoresTheColourAndRecoloursTheTaskbar() {
        // Child 1 of the colour grid is the colour stored as #e81123; OK saves it and recolours
        // both taskbar views.
        Dialog colours = menu("Color");
        ((GridView) colours.findViewById(R.id.grv_dialog_color__app)).getChildAt(1).performClick();
        colours.findViewById(R.id.btn_dialog_color__ok).performClick();
        idle();
        assertEquals("#e81123", AppPreferences.getDefaultColor(app));
        int red = Color.parseColor("#e81123");
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.view_partial_taskbar_folder_this_pc_state).getBackground()).getColor());
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.lnl_partial_task_bar).getBackground()).getColor());
        // An activity built after reset reads the stored colour for its taskbar.
        Fresh.reset();
        assertEquals(red, ((ColorDrawable) home().findViewById(R.id.lnl_partial_task_bar).getBackground()).getColor());
    }

    private void background(String row) {
        // The Background row opens a popup window, not a dialog, so its rows are searched in the
        // application's latest popup.
        menu("Background");
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), row);
    }

    @Test
    public void wallpaperMenuTakesEachSource() {
        // The "Same as home screen" row (the system wallpaper) is left out: Robolectric 4.18.1 cannot load
        // WallpaperManager on SDK 35.
        background("Gallery");
        // Gallery starts ACTION_PICK for a result; the returned URI string is stored unchanged as
        // the background.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        String image = "file:///sdcard/DCIM/picture.png";
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(image)));
        assertEquals(image, AppPreferences.getBackgroundDefault(app));
        // Set default stores the literal string default.
        background("Set default");
        assertEquals("default", AppPreferences.getBackgroundDefault(app));

        background("Camera");
        // Without the permission granted, Camera asks for CAMERA before starting anything.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The denial comes back with request code 103; after it no image capture has been started.
        home.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // Once granted, Camera skips the request and starts ACTION_IMAGE_CAPTURE with request code
        // 1.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        background("Camera");
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
    }
}
