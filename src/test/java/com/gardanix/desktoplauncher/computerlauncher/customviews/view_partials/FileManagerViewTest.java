/*
 * Robolectric tests for the desktop's file manager window, run over a small tree written into the
 * fake external storage: two top-level files, a hidden file, Documents with a nested Sub, a
 * Recycle Bin holding old.txt, and an empty Download. setUp points the FileUtils storage and
 * recycle-bin paths at that root, makes AsyncTask work run inline, seeds the default desktop and
 * builds the home activity. Helpers open the window from desktop icons, find rows by their
 * file-name text, and select with a long click first and taps after. They wait past the rows'
 * real-time tap guard with Thread.sleep. Tests check listings, started intents, toasts, dialogs
 * and the files on disk.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;
import com.gardanix.desktoplauncher.computerlauncher.tasks.FileCopyTask;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file manager window opened from the desktop, on a folder tree in the external storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class FileManagerViewTest {
    /**
     * Storage root; every written path and every file assertion is relative to it.
     */
    private File root;
    private MainActivities activity;

    @Before
    public void setUp() throws IOException {
        Fresh.reset();
        // Static state left by an earlier test is cleared before this test's activity is built.
        ToggleNotifier.instance = null;
        // The copy task runs where execute() is called, so its work and the code after it keep one order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Storage must read as mounted for the window to work; one test unmounts it later to check
        // the refusal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // FileUtils read the storage folder when first loaded, in an earlier test.
        FileUtils.externalStoragePath = root.getPath();
        // The bin lives inside the same root, so a delete moves files within this tree.
        FileUtils.recycleBinPath = root.getPath() + "/Recycle Bin";
        // Files hold zero bytes of distinct lengths, 2048, 3, 1, 5, 7 and 4, so a length check
        // later shows which file ended up where after copies and moves.
        write("b.pdf", 2048);
        write("C.TXT", 3);
        // A dot file is never listed; the drive's rows leave it out.
        write(".hidden", 1);
        write("Documents/notes.txt", 5);
        write("Documents/Sub/x.txt", 7);
        write("Recycle Bin/old.txt", 4);
        // An empty folder, listed later with no rows.
        new File(root, "Download").mkdirs();
        TestApps.install();
        DefaultsSeeder.seed(RuntimeEnvironment.getApplication()); // as the intro does on the first run
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Undoes the purchase flag one test sets, so it does not carry into later tests.
        BillingProcessor.setPurchasedForTest("remove_ads", false);
    }

    @Test
    public void browsesDrivesQuickAccessAndFolders() {
        // Icons are found by the package name in their tag; ic_this_pc is the one the This PC icon
        // carries.
        tap(icon("ic_this_pc"));
        FileManagerView w = window();
        assertEquals("This PC", title());
        ViewGroup pc = w.findViewById(R.id.lnl_file_manager_my_pc);
        assertEquals(View.VISIBLE, pc.getVisibility());
        // Three quick-access folders come first and the drive last, so child 3 is the drive row.
        assertEquals(Arrays.asList("Download", "Documents", "Pictures", "Local Disk (C:)"), texts(pc));
        tap(pc.getChildAt(3));
        // Rows are sorted ignoring case, which is why b.pdf comes before C.TXT.
        assertEquals(Arrays.asList("b.pdf", "C.TXT", "Documents", "Download", "Recycle Bin"), rows());
        assertEquals(R.drawable.pdf_icon, iconOf("b.pdf"));
        assertEquals(R.drawable.notepad_icon, iconOf("C.TXT"));
        assertEquals(R.drawable.dir_icon, iconOf("Documents"));
        open("Documents");
        assertEquals(Arrays.asList("notes.txt", "Sub"), rows());
        assertEquals("Documents", title());
        // The path bar shows each level after " > ".
        assertEquals(" > Documents", text(w, R.id.tv_file_manager_patch_folder));
        // Back goes up to the drive's root, which lists its 5 rows again.
        tap(w.findViewById(R.id.iv_file_manager_control__back));
        assertEquals("Local Disk (C:)", title());
        assertEquals(5, rows().size());
        open("Documents");
        open("Sub");
        // The back key also goes up one level, from Sub to Documents.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("notes.txt", "Sub"), rows());
        tap(w.findViewById(R.id.iv_file_manager_control__forward));
        tap(w.findViewById(R.id.iv_file_manager_control__forward));
        assertEquals(View.VISIBLE, pc.getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.rcv_file_manager_list_file).getVisibility());
        // The Download entry in the side tree opens that folder, which has no rows.
        tap(w.findViewById(R.id.exl_expand_file_child__download));
        assertEquals("Download", title());
        assertEquals(0, rows().size());
        // Local returns to the drive's root before the back key is pressed.
        tap(w.findViewById(R.id.lnl_file_manager_control__local));
        key(KeyEvent.KEYCODE_BACK); // back at the drive's root closes the window
        assertNull(window());

        // The recycle bin icon opens the bin folder, listing old.txt only.
        tap(icon("ic_recycle"));
        assertEquals("Recycle Bin", title());
        assertEquals(Arrays.asList("old.txt"), rows());
        tap(window().findViewById(R.id.exl_expand_file_child__desktop));
        tap(icon("ic_user"));
        assertEquals("User", title());
        // User shows only the quick-access entries, without the drive row.
        assertEquals(Arrays.asList("Download", "Documents", "Pictures"), texts(pc));
    }

    @Test
    public void openingAFileSendsItsContentUri() throws IOException {
        openC();
        open("Documents");
        open("notes.txt");
        // Opening a file starts ACTION_VIEW on a content URI, typed text/plain from the .txt name
        // and granting read access.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.android.application.provider/external_files/Documents/notes.txt", view.getData().toString());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI through the resolver gives the 5 bytes written, so it maps to the real
        // file.
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals(5, in.readAllBytes().length);
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no viewer app for it
        // With unresolved intents now failing, the second open shows a toast instead of crashing.
        open("notes.txt");
        assertEquals("You do not open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyCutPasteAndDeleteToTheRecycleBin() {
        openC();
        select("b.pdf");
        tap(control(R.id.iv_control_file_manager__copy));
        open("Documents");
        tap(control(R.id.iv_control_file_manager__paste));
        // The executor runs inline, so when paste returns the copy is done: its progress dialog
        // was shown and dismissed, and Success was the last toast.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // 2048 bytes at the target show the whole file was copied; the source stays.
        assertEquals(2048, new File(root, "Documents/b.pdf").length());
        assertTrue(new File(root, "b.pdf").exists());
        assertEquals(Arrays.asList("b.pdf", "notes.txt", "Sub"), rows());

        select("Sub");
        // Cut, go back to the root, then paste: Sub moves with its contents and the original is
        // gone.
        tap(control(R.id.iv_control_file_manager__cut));
        tap(window().findViewById(R.id.iv_file_manager_control__back));
        tap(control(R.id.iv_control_file_manager__paste));
        assertEquals(7, new File(root, "Sub/x.txt").length());
        assertFalse(new File(root, "Documents/Sub").exists());
        assertTrue(rows().contains("Sub"));

        select("C.TXT");
        tap(control(R.id.iv_control_file_manager__copy));
        tap(control(R.id.iv_control_file_manager__paste)); // into the folder it is in
        // Pasting onto the file's own path is refused with a toast.
        assertEquals("Already exists", ShadowToast.getTextOfLatestToast());
        // Calling FileCopyTask directly skips that check; C.TXT keeps its 3 bytes, so copying a
        // file onto itself does not empty it.
        new FileCopyTask(activity, root.getPath(), true, null).execute(new ArrayList<>(Arrays.asList(FileUtils.getFileItem(root + "/C.TXT"))));
        assertEquals(3, new File(root, "C.TXT").length()); // the task itself, copying a file onto itself

        select("Sub");
        // Delete asks first; for a folder the dialog reads Folder name:.
        tap(control(R.id.iv_control_file_manager__delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Folder name: Sub", text(ask, R.id.tv_dialog_delete__name));
        tap(ask.findViewById(R.id.tv_dialog_delete__cancel));
        assertTrue(new File(root, "Sub").exists());
        tap(control(R.id.iv_control_file_manager__delete)); // still selected
        // Confirming moves Sub into the Recycle Bin with its contents.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete__okie));
        assertFalse(new File(root, "Sub").exists());
        assertEquals(7, new File(root, "Recycle Bin/Sub/x.txt").length());
        assertFalse(rows().contains("Sub"));

        // Deleting inside the bin removes the file for good rather than moving it again.
        open("Recycle Bin");
        select("old.txt");
        tap(control(R.id.iv_control_file_manager__delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete__okie));
        assertFalse(new File(root, "Recycle Bin/old.txt").exists());
        assertEquals(Arrays.asList("Sub"), rows());
    }

    @Test
    public void deletingAFileMakesTheRecycleBinWhenThereIsNone() {
        // With no bin folder, delete creates one and moves C.TXT into it.
        FileUtils.deleteQuietly(new File(root, "Recycle Bin"));
        openC();
        select("C.TXT");
        tap(control(R.id.iv_control_file_manager__delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete__okie));
        assertFalse(new File(root, "C.TXT").exists());
        assertEquals(3, new File(root, "Recycle Bin/C.TXT").length());
    }

    @Test
    public void aMoveWhoseCopyFailsKeepsItsSources() throws IOException {
        write("Sub", 1); // a file where the moved folder would go
        openC();
        open("Documents");
        select("notes.txt");
        // Both notes.txt and Sub are cut; Sub cannot be placed because a file already holds its
        // name at the root.
        select("Sub");
        tap(control(R.id.iv_control_file_manager__cut));
        tap(window().findViewById(R.id.iv_file_manager_control__back));
        ShadowToast.reset();
        tap(control(R.id.iv_control_file_manager__paste));
        // The failed paste leaves Sub's file where it was.
        assertEquals(7, new File(root, "Documents/Sub/x.txt").length());
        assertEquals(0, ShadowToast.shownToastCount()); // no "Success"
        // copyFiles called with false leaves the source in place, and called with true onto the
        // file's own folder keeps notes.txt at 5 bytes.
        FileUtils.copyFiles(new ArrayList<>(Arrays.asList(FileUtils.getFileItem(root + "/Documents/Sub"))), root + "/Download", false);
        assertEquals(7, new File(root, "Documents/Sub/x.txt").length());
        FileUtils.copyFiles(new ArrayList<>(Arrays.asList(FileUtils.getFileItem(root + "/Documents/notes.txt"))), root + "/Documents", true);
        assertEquals(5, new File(root, "Documents/notes.txt").length());

        open("Documents");
        select("Sub");
        tap(control(R.id.iv_control_file_manager__cut));
        open("Sub");
        tap(control(R.id.iv_control_file_manager__paste)); // into itself
        // Moving a folder into itself is refused: no nested Sub appears and its file stays.
        assertEquals(7, new File(root, "Documents/Sub/x.txt").length());
        assertFalse(new File(root, "Documents/Sub/Sub").exists());
    }

    @Test
    public void renameNewFolderAndProperties() {
        openC();
        open("Documents");
        select("notes.txt");
        tap(control(R.id.iv_control_file_manager__rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edt_dialog_rename__name);
        assertEquals("notes.txt", name.getText().toString());
        // The field starts with the full name and the selection ends at 5, just before .txt, so
        // typing replaces only the base name notes.
        assertEquals(5, name.getSelectionEnd());
        name.setText("Sub");
        tap(rename.findViewById(R.id.tv_dialog_rename__okie));
        // Renaming onto an existing sibling is refused with a toast.
        assertEquals("Already exists", ShadowToast.getTextOfLatestToast());
        select("notes.txt");
        select("Sub");
        // With two rows selected the rename control has no click listener; one more tap on Sub
        // leaves a single selection.
        assertFalse(control(R.id.iv_control_file_manager__rename).hasOnClickListeners()); // two selected
        select("Sub");
        tap(control(R.id.iv_control_file_manager__rename));
        name = ShadowDialog.getLatestDialog().findViewById(R.id.edt_dialog_rename__name);
        name.setText("memo.txt");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_rename__okie));
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
        // The list refreshes with the new name in sorted order.
        assertEquals(Arrays.asList("memo.txt", "Sub"), rows());

        tap(control(R.id.iv_control_file_manager__new_folder));
        Dialog folder = ShadowDialog.getLatestDialog();
        // New folder offers New folder as the default name; confirming it a second time gives
        // Already exists.
        assertEquals("New folder", text(folder, R.id.edt_dialog_new_folder__name));
        tap(folder.findViewById(R.id.tv_dialog_new_folder__okie));
        assertEquals("Folder created", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "Documents/New folder").isDirectory());
        tap(control(R.id.iv_control_file_manager__new_folder));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_new_folder__okie));
        assertEquals("Already exists", ShadowToast.getTextOfLatestToast());
        tap(control(R.id.iv_control_file_manager__new_folder));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_new_folder__cancel));
        assertEquals(Arrays.asList("memo.txt", "New folder", "Sub"), rows());
        // With storage unmounted the new folder is refused with a toast and nothing is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tap(control(R.id.iv_control_file_manager__new_folder));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_dialog_new_folder__name)).setText("Other");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_new_folder__okie));
        assertEquals("SDCARD present", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "Documents/Other").exists());

        select("memo.txt");
        tap(control(R.id.iv_control_file_manager__properties));
        Dialog props = ShadowDialog.getLatestDialog();
        assertEquals("File name: memo.txt", text(props, R.id.tv_dialog_properties__name));
        assertEquals("Location: " + root.getPath() + "/Documents/memo.txt", text(props, R.id.tv_dialog_properties__path));
        // The date is matched by shape only, two, two and four digits then a time, since the
        // file's modified time changes per run.
        assertTrue(text(props, R.id.tv_dialog_properties__date).matches("Modified: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Size: 5 B", text(props, R.id.tv_dialog_properties__size));
        tap(props.findViewById(R.id.tv_dialog_properties__okie));
        assertFalse(props.isShowing());
        // With two rows selected, the name field reads All selected files and the date field holds
        // the file count.
        select("memo.txt");
        select("Sub");
        tap(control(R.id.iv_control_file_manager__properties));
        props = ShadowDialog.getLatestDialog();
        assertEquals("All selected files", text(props, R.id.tv_dialog_properties__name));
        assertEquals("Total files: 2", text(props, R.id.tv_dialog_properties__date));
    }

    @Test
    public void minimiseRestoresFromTheTaskbarAndCloseGoesThroughTheAd() {
        View folderButton = activity.findViewById(R.id.rll_partial_taskbar_parent__folder);
        openC();
        // Minimise takes the window off the desktop and shows the taskbar folder button; tapping
        // that button brings it back on This PC.
        tap(window().findViewById(R.id.iv_file_manager_title_minimize));
        assertNull(window());
        assertEquals(View.VISIBLE, folderButton.getVisibility());
        tap(folderButton);
        assertEquals(View.VISIBLE, window().findViewById(R.id.lnl_file_manager_my_pc).getVisibility());
        assertEquals("This PC", title());
        // Close removes the window, hides the folder button and shows the recent-apps button.
        tap(window().findViewById(R.id.iv_file_manager_title_close));
        assertNull(window());
        assertEquals(View.GONE, folderButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rll_partial_taskbar_parent__recent_app).getVisibility());
    }

    @Test
    public void withAdsRemovedCloseNeedsNoAd() {
        // The purchase flag is set before a new activity is built, so the rebuilt activity starts
        // with it.
        BillingProcessor.setPurchasedForTest("remove_ads", true);
        Fresh.reset();
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        idle();
        assertTrue(ToggleNotifier.getInstance().isEnabled());
        openC();
        tap(window().findViewById(R.id.iv_file_manager_title_close));
        assertNull(window());
    }

    private void openC() {
        tap(icon("ic_this_pc"));
        // Child 3 of the This PC panel is the drive row.
        tap(((ViewGroup) window().findViewById(R.id.lnl_file_manager_my_pc)).getChildAt(3));
    }

    private void write(String path, int size) throws IOException {
        File file = new File(root, path);
        // Parents are created first so nested paths such as Documents/Sub/x.txt can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the 500 ms tap guard and 300 ms refresh
    }

    private static void tap(View view) {
        // performClick calls the listener directly, without touch events.
        view.performClick();
        idle();
    }

    /** A row ignores a tap within 500 ms (real time) of the one before. */
    private void open(String name) {
        // The guard counts real time, so pause sleeps instead of advancing the fake clock.
        pause();
        tap(row(name));
    }

    private static void pause() {
        try {
            // 510 ms is just past the 500 ms guard.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void key(int code) {
        // A full key press is sent, down then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** Long press selects the first row, a tap toggles further rows. */
    private void select(String name) {
        View row = row(name);
        // A copy control with a click listener means a row is already selected, so a tap adds this
        // one; otherwise a long click starts the selection.
        if (window().findViewById(R.id.iv_control_file_manager__copy).hasOnClickListeners()) {
            pause();
            tap(row);
        }
        else row.performLongClick();
        idle();
    }

    private View control(int id) {
        return window().findViewById(id);
    }

    private FileManagerView window() {
        ViewGroup desktop = activity.findViewById(R.id.rll_activity_main__desktop);
        // The first FileManagerView child of the desktop is the window; null once it is closed or
        // minimised.
        for (int i = 0; i < desktop.getChildCount(); i++) {
            if (desktop.getChildAt(i) instanceof FileManagerView) return (FileManagerView) desktop.getChildAt(i);
        }
        return null;
    }

    private String title() {
        return text(window(), R.id.tv_file_manager_title_title);
    }

    private static String text(Object parent, int id) {
        // Dialog and View share no type declaring findViewById, so the parent is cast by its kind.
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private View icon(String name) {
        ViewGroup grid = activity.findViewById(R.id.grv_partial_desktop__cell);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Icons are matched by the package name in their LauncherItem tag, not by their label.
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof LauncherItem && name.equals(((LauncherItem) tag).getPackageName())) return grid.getChildAt(i);
        }
        throw new AssertionError("no desktop icon " + name);
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) group.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Only TextView children are read, so each row's icon is skipped.
                if (row.getChildAt(j) instanceof TextView) texts.add(((TextView) row.getChildAt(j)).getText().toString());
            }
        }
        return texts;
    }

    private ViewGroup list() {
        return window().findViewById(R.id.rcv_file_manager_list_file);
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Only rows attached as children are read, which is every row for the short lists here.
        for (int i = 0; i < list().getChildCount(); i++) names.add(text(list().getChildAt(i), R.id.tv_item_file_file_name));
        return names;
    }

    private View row(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            // Returns the row's ripple view, which the taps and long clicks are sent to.
            if (name.equals(text(list().getChildAt(i), R.id.tv_item_file_file_name))) return list().getChildAt(i).findViewById(R.id.ripple);
        }
        throw new AssertionError("no row " + name + " in " + rows());
    }

    private int iconOf(String name) {
        ImageView icon = ((View) row(name)).findViewById(R.id.iv_item_file_icon);
        // getCreatedFromResId gives the drawable resource the icon was loaded from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
