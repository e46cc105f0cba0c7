/*
 * Decodes bitmaps from content URIs or file paths and formats download progress as text. Both
 * decoders catch OutOfMemoryError by raising inSampleSize by one and calling themselves again with
 * the same options, so each retry decodes a smaller image. loadBitmapFromPath falls back to
 * loadBitmap when the path cannot be read as a file.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

public class BitmapLoader {
    private static final String TAG = BitmapLoader.class.getName();

    /**
     * Null options mean full-size decoding (sample size 1). Returns null when the provider gives
     * no descriptor or any other exception occurs.
     */
    public static Bitmap loadBitmap(Context context, Uri photoUri, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(photoUri, "r");
            Bitmap bitmap = null;
            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            // retry with a smaller sample
            options.inSampleSize++;
            return loadBitmap(context, photoUri, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null options default to sample size 2, which halves width and height. Opening the
     * FileInputStream fails for a path that is not a file, such as a content URI string, and that
     * sends control to the fallback below.
     */
    public static Bitmap loadBitmapFromPath(Context context, String imagePath, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
        }
        try {
            InputStream inputStream = new FileInputStream(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (OutOfMemoryError e) {
            options.inSampleSize++;
            return loadBitmapFromPath(context, imagePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fall back to treating the path as a content uri
        try {
            // The fallback decodes with fresh default options, not the caller's.
            return loadBitmap(context, Uri.parse(imagePath), null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The unit follows the total, not the progress. For example, 50 percent of 3,000,000 bytes
     * gives 1,500,000 and "1.50MB"; 50 of 2,000 gives "1.00Kb"; 50 of 500 gives "250/500". percent
     * is widened to long before the multiplication.
     */
    public static String formatSizeProgress(int percent, long totalInByte) {
        String value;
        DecimalFormat df = new DecimalFormat("#0.00");
        long progressBytes = percent * totalInByte / 100;
        if (totalInByte >= 1000000) {
            value =  "" + df.format(progressBytes / (1000000f)) + "MB";
        } else if (totalInByte >= 1000) {
            value =  "" + df.format(progressBytes / (1000.0f)) + "Kb";
        } else {
            value = "" + progressBytes + "/" + totalInByte;
        }
        return value;
    }

}
