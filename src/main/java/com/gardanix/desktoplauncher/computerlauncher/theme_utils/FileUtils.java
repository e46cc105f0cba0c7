/*
 * Handles files for the launcher. It lists folders as sorted FileItem lists; renames, creates,
 * copies, moves and deletes files with toast feedback; unzips downloaded themes; and builds theme
 * entries from extracted theme folders. Theme loading goes from loadThemeList to loadThemeDetail,
 * which parses each folder's detail_theme.json with Gson. unzipFile ends a download by deleting
 * the archive and posting an EventBus PrefItem. User-facing paths are mapped against the static
 * storage roots, with primary external storage shown as drive C: and the SD card from
 * FileSizeFormatter shown as drive D:.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FileItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.ThemeDetail;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String logTag = FileUtils.class.getName();
    /**
     * Public and mutable; getRelativePath strips this prefix only while it still equals the
     * device's external storage root.
     */
    public static String externalStoragePath;
    public static String recycleBinPath;

    static {
        externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        recycleBinPath = Environment.getExternalStorageDirectory().getPath() + "/" + "Recycle Bin";
    }

    /**
     * Reads only subfolders of ThemeDownloader.themesDirectory and lists a folder only when
     * loadThemeDetail returns a parsed detail. The order follows listFiles, which is unsorted.
     */
    public static ArrayList<LauncherEntry> loadThemeList() {
        ArrayList<LauncherEntry> themes = new ArrayList<>();
        File[] rootFiles = new File(ThemeDownloader.themesDirectory).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (rootFiles != null) {
            for (File folder : rootFiles) {
                ThemeDetail detail = loadThemeDetail(folder.getName());
                if (detail != null) {
                    LauncherEntry theme = new LauncherEntry();
                    theme.setId(detail.getId());
                    theme.setAuthor(detail.getAuthor());
                    theme.setSortOrder(detail.getSortOrder());
                    theme.setDescription(detail.getDescription());
                    // Built by plain concatenation, so themesDirectory must end with a separator.
                    // For a folder "3_dark" whose detail names folder "res", the path is
                    // themesDirectory + "3_dark/res".
                    theme.setFilePath(ThemeDownloader.themesDirectory.concat(folder.getName().concat("/".concat(detail.getFolderName()))));
                    theme.setTitle(detail.getTitle());
                    theme.setSubtitle(detail.getSubtitle());
                    theme.setIconName(detail.getIconName());
                    theme.setIconPath(detail.getIconPath());
                    theme.setPackageName(detail.getPackageName());
                    theme.setClassName(detail.getClassName());
                    theme.setCategory(detail.getCategory());
                    theme.setSummary(detail.getSummary());
                    theme.setExtra(detail.getExtra());
                    theme.setShortcut(detail.getShortcut());
                    theme.setAction(detail.getAction());
                    theme.setData(detail.getData());
                    theme.setUri(detail.getUri());
                    theme.setNote(detail.getNote());
                    theme.setColor(detail.getColor());
                    theme.setIcon(detail.getIcon());
                    themes.add(theme);
                }
            }
        }
        return themes;
    }

    /**
     * Returns an empty list, not null, when the directory is missing or unreadable: listFiles then
     * gives null, the loop throws, and the inner catch keeps the list empty.
     */
    public static ArrayList<FileItem> listFilesIn(String directory) {
        ArrayList<FileItem> fileList = null;
        FileItem fileItem;
        try {
            fileList = new ArrayList<>();
            File dirFile = new File(directory);
            File[] fileArray = dirFile.listFiles();

            try {
                for (File file : fileArray) {
                    String name = file.getName();
                    // Hidden entries starting with a dot, and names made only of spaces, are left
                    // out.
                    if (name.charAt(0) != '.') {
                        if (!name.replace(" ", "").equals("")) {
                            long size = file.length();
                            String path = file.getPath();
                            String parent = file.getParent();
                            fileItem = new FileItem(name, size, path, parent);
                            fileList.add(fileItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Sorts by lower-cased name, so "b", "A", "c" come out as "A", "b", "c".
        if (fileList != null)
            Collections.sort(fileList, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem fileItem1, FileItem fileItem2) {
                    if ((fileItem1.getName() != null && !fileItem1.getName().equals(""))
                            || (fileItem2.getName() != null && !fileItem2.getName().equals("")))
                        return fileItem1.getName().toLowerCase()
                                .compareTo(fileItem2.getName().toLowerCase());
                    return 0;
                }
            });

        return fileList;
    }

    /**
     * Renames within the same parent folder and reports one of three outcomes by toast: the target
     * exists, the rename succeeded, or it failed.
     */
    public static void renameFile(Context context, File file,
                                  String newFilename) {
        try {
            String newFilePath = file.getParent() + "/" + newFilename;
            File tempFile = new File(newFilePath);
            Toast toast;
            // An existing target is never overwritten; the file keeps its old name.
            if (tempFile.exists()) {
                toast = Toast.makeText(context,
                        context.getString(R.string.toast_file_exists_first),
                        Toast.LENGTH_SHORT);
            } else {
                if (file.renameTo(tempFile)) {
                    toast = Toast
                            .makeText(
                                    context,
                                    context.getString(R.string.toast_file_rename_success_first),
                                    Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(context,
                            context.getString(R.string.toast_file_rename_fail_first),
                            Toast.LENGTH_SHORT);
                }
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder, with any missing parents, only when external storage is mounted. A toast
     * reports whether it was created, failed, or already existed.
     */
    public static void createFolder(Context context, String newFolderPath) {
        try {
            boolean isSDPresent = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (!isSDPresent) {
                ToastHelper.showToast(context, "SDCARD present");
            } else {
                Toast toast;
                File srcDir = new File(newFolderPath);
                if (!srcDir.exists()) {
                    if (srcDir.mkdirs()) {
                        toast = Toast
                                .makeText(
                                        context,
                                        context.getString(R.string.toast_file_create_folder_success_first),
                                        Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast
                                .makeText(
                                        context,
                                        context.getString(R.string.toast_file_create_folder_fail_first),
                                        Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(context,
                            context.getString(R.string.toast_file_exists_first),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index one path. When isUpdateSong is true, the completion callback
     * posts PrefItem "ON_NOTIFY_SONG_LOADED" on the default EventBus.
     */
    public static void scanMediaFile(final Context context, String filePath,
                                     final boolean isUpdateSong) {
        try {
            MediaScannerConnection
                    .scanFile(context,
                            new String[]{filePath},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    if (isUpdateSong)
                                        EventBus.getDefault().post(new PrefItem("ON_NOTIFY_SONG_LOADED"));
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete recursive.
     */
    public static void deleteRecursive(File f) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (f.isDirectory())
            for (File child : f.listFiles())
                deleteRecursive(child);
        f.delete();
    }

    /**
     * Copies one regular file byte for byte through a 1 KB buffer. Returns true only when the
     * whole stream was written; a directory source cannot be opened as a stream, so it returns
     * false.
     */
    private static boolean copyFile(File sourceFile, File destFile) {
        // A file copied onto itself is left as it is.
        if (destFile.equals(sourceFile)) {
            return false;
        }
        // Any existing destination, even a directory tree, is removed before writing.
        if (destFile.exists()) {
            deleteQuietly(destFile);
        }
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like deleteRecursive, but errors are printed instead of thrown, so a failure on one
     * child doesn't stop the rest.
     */
    public static void deleteQuietly(File file) {
        try {
            if (file.isDirectory())
                try {
                    for (File child : file.listFiles())
                        deleteQuietly(child);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete list item folder from list.
     */
    public static void deleteFiles(ArrayList<FileItem> listFile) {
        try {
            for (FileItem file : listFile) {
                // Each directory's children are removed first so its own delete can succeed. An
                // error outside the inner catch ends the whole loop.
                File _file = file.getFile();
                if (_file.isDirectory())
                    try {
                        File[] files = _file.listFiles();
                        for (File child : files)
                            deleteQuietly(child);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                _file.delete();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Copy list file item folder from list.
     */
    public static void copyFiles(ArrayList<FileItem> listFile, String destPath,
                                 boolean isCopy) {
        // Copies each item into destPath under its own name. With isCopy false this is a move, and
        // the sources are deleted only when every copy returned true; for example, three files
        // where the second fails leave all three sources in place.
        try {
            boolean copied = true;
            for (FileItem file : listFile) {
                String path = destPath + "/" + file.getName();
                File destFile = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    copied &= copyFile(file.getFile(), destFile);
            }
            if (!isCopy && copied)
                deleteFiles(listFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to unzip files
     *
     * @param zipFile    filepath
     * @param targetFile extract file to there
     * @param setTheme   if not empty, an event is posted once extraction is done
     * @return true -> unzip success
     */
    public static boolean unzipFile(Context context, String zipFile, String targetFile, String setTheme) {
        // Writes each entry under targetFile. The zip itself is deleted at the end whether
        // extraction succeeded or not.
        final int BUFFER_SIZE = 8192;
        File file = new File(zipFile);
        File location = new File(targetFile);
        location.mkdirs();
        try {

            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(file)));
            ZipEntry ze;

            byte buffer[] = new byte[BUFFER_SIZE];

            while ((ze = zin.getNextEntry()) != null) {
                File out = new File(location, ze.getName());

                // Reject entries that would be written outside the target folder
                String basePath = location.getCanonicalPath();
                String entryPath = out.getCanonicalPath();
                // Comparing against basePath plus a separator stops a sibling folder such as
                // "themes2" from passing as inside "themes".
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + ze.getName());
                }

                File dir;
                if (ze.isDirectory()) {
                    dir = out;
                } else {
                    dir = out.getParentFile();
                }

                // Folders are created for directory entries and for the parents of file entries,
                // since a zip may list files before, or without, their folders.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                }

                if (ze.isDirectory())
                    continue;

                FileOutputStream fout = new FileOutputStream(out);

                try {
                    int c;
                    while ((c = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, c);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    fout.close();
                }

                // Each extracted file is scanned without the song event.
                scanMediaFile(context, out.getPath(), false);
            }
            Log.e("extractFileZip", "COMPLETE");
            zin.close();
            // Reached only when every entry was written.
            deleteRecursive(new File(zipFile));
            try {
                // A non-null, non-empty setTheme posts PrefItem "ON_DOWNLOAD_THEME_COMPLETED"; its
                // value is not otherwise used.
                if (setTheme != null) {
                    if (!setTheme.equals(""))
                        EventBus.getDefault().post(new PrefItem("ON_DOWNLOAD_THEME_COMPLETED"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Files already extracted stay in place; only the archive is removed, and false is
            // returned.
            deleteRecursive(new File(zipFile));
            e.printStackTrace();
            Log.e("extractFileZip", "EROR");
            return false;
        }

        return true;
    }

    /**
     * Wraps a path in a FileItem; the size is 0 for a missing file.
     */
    public static FileItem getFileItem(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        long size = file.length();
        String parent = file.getParent();
        return new FileItem(name, size, filePath, parent);
    }

    // Display name of an item, with the storage roots shown as drives
    public static String getDisplayName(FileItem item) {
        if (item != null) {
            // Only the exact root paths get drive labels; a file inside them keeps its own name.
            if (item.getPath().equals(externalStoragePath)) {
                return "Local Disk (C:)";
            } else if (FileSizeFormatter.getInstance() != null) {
                if (FileSizeFormatter.getInstance().getSdCardDirectory(AppLauncher.getAppContext()) != null) {
                    if (item.getPath().equals(FileSizeFormatter.getInstance().getSdCardDirectory(AppLauncher.getAppContext()).getPath())) {
                        return "Local Disk (D:)";
                    }
                }
            }
        }
        return (item != null) ? item.getName() : "";
    }

    /**
     * Returns the path below the storage root, such as "/Music/a.mp3" for a file at
     * externalStoragePath + "/Music/a.mp3". The storage roots themselves give their drive labels,
     * and any failure gives an empty string.
     */
    public static String getRelativePath(FileItem item) {
        try {
            if (item.getPath() != null) {
                if (item.getPath().equals(externalStoragePath)) {
                    return "Local Disk (C:)";
                } else if (FileSizeFormatter.getInstance() != null) {
                    if (FileSizeFormatter.getInstance().getSdCardDirectory(AppLauncher.getAppContext()) != null) {
                        if (item.getPath().equals(FileSizeFormatter.getInstance().getSdCardDirectory(AppLauncher.getAppContext()).getPath())) {
                            return "Local Disk (D:)";
                        }
                    }
                }
            }
            // This branch always runs while externalStoragePath is unchanged, so the SD card
            // prefix below is used only after the field is reassigned.
            if (externalStoragePath.equals(Environment.getExternalStorageDirectory().getPath())) {
                return item.getPath().substring(externalStoragePath.length());
            } else {
                if (FileSizeFormatter.getInstance() != null) {
                    if (FileSizeFormatter.getInstance().getSdCardDirectory(AppLauncher.getAppContext()) != null) {
                        return item.getPath().substring(FileSizeFormatter.getInstance().getSdCardDirectory(AppLauncher.getAppContext()).getPath().length());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the folder if needed and an empty ".nomedia" file inside it. When that file already
     * exists, createNewFile returns false and only the log line differs.
     */
    public static void createNoMediaFile(Context context, String folderPath) {
        try {
            File path = new File(folderPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            File nomedia = new File(path, ".nomedia");
            if (nomedia.createNewFile()) {
                Log.e(logTag, "createFileNoMedia: Suceess");
            } else {
                Log.e(logTag, "createFileNoMedia: fail");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text after the last dot, lower-cased: "photo.JPG" gives "jpg". A name without a
     * dot has lastIndexOf -1, so the whole name comes back lower-cased, as "README" gives
     * "readme"; null or empty gives an empty string.
     */
    public static String getFileExtension(String fileName) {
        String fileExtension = "";
        if (fileName != null && !fileName.equals("")) {

            fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1,
                    fileName.length()).toLowerCase();
        }
        return fileExtension;
    }

    /**
     * Cuts at the last slash, so "/a/b/c.txt" gives "/a/b". A non-empty path with no slash makes
     * substring throw, and null throws on length().
     */
    public static String getParentPath(String path) {
        if (path.length() > 0) {
            return path.substring(0, path.lastIndexOf("/"));
        } else {
            return "";
        }
    }

    /**
     * The folder name must start with a number before the first underscore, such as "12_dark";
     * otherwise parseInt throws, null is returned, and loadThemeList skips that folder. A missing
     * or malformed detail_theme.json also yields null.
     */
    private static ThemeDetail loadThemeDetail(String fileDetailThemeName) {
        ThemeDetail detail = null;
        Gson gson = new Gson();
        try {
            String[] arr = fileDetailThemeName.split("_");
            BufferedReader reader = new BufferedReader(new FileReader(ThemeDownloader.themesDirectory + fileDetailThemeName + "/detail_theme.json"));
            Integer.parseInt(arr[0]);
            Type detailType = new TypeToken<ThemeDetail>() {
            }.getType();
            detail = gson.fromJson(reader, detailType);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return detail;
    }
}
