/*
 * Static helpers for image files, content URIs and media storage, used to save rendered bitmaps
 * and to turn stored paths into URIs that viewer apps can open. Behaviour splits on the Android
 * version. From API 29, images are written through MediaStore and local paths are mapped to
 * MediaStore content URIs. Older versions write files into the public Pictures folder and ask
 * MediaScannerHelper to index them. Strings move between plain paths, file URIs, FileProvider URIs
 * and content URIs, and isLocalFile plus the content prefix check decide which form a string is
 * in.
 */
package com.lansaza.fake_tweets.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.lansaza.fake_tweets.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppUtils {
    public static int dpToPx(Resources resources, float dp) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 1.75 gives 17.5 + 0.5 = 18.0, so 18 px.
        return  (int) (dp * (displayMetrics.density) + 0.5f);
    }

    /**
     * Returns a file path from the picker on API 28 and lower, but the intent's data URI as a
     * string on later versions. Returns null when nothing was picked.
     */
    public static String getPathFromIntent(Context context, @Nullable Intent intent) {
        //up to API 28 use the image picker result

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            Image i = ImagePicker.getFirstImageOrNull(intent);

            if(i == null) return null;

            return i.getPath();
        }else{
            //gain persistable permissions

            if(intent == null || intent.getData() == null){
                return null;
            }
            Uri uri = intent.getData();

            int flags = intent.getFlags();

            // Masks the incoming flags down to the read-grant bit, so at most read access is
            // persisted.
            int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION & flags;

            context.getContentResolver().takePersistableUriPermission(uri,flag);
            return uri.toString();
        }
    }

    @Nullable
    public static String saveBitmap(Context context, Bitmap bitmap) {

        // The millisecond prefix gives each save its own file name.
        String title = System.currentTimeMillis() + "_" + context.getString(R.string.app_name);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.TITLE, title+".png");
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".png");
            contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, title);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // IS_PENDING hides the new row from other apps until the bytes are written; it is
            // cleared after the stream closes.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,Environment.DIRECTORY_PICTURES+ File.separator+context.getString(R.string.app_name));
            // A null Uri means no row was created, so nothing is written and null is returned.
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
            OutputStream outputStream;
            if(uri==null){
                return null;
            }
            try {
                outputStream = contentResolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                if (outputStream != null) {
                    outputStream.close();
                }
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, false);
                contentResolver.update(uri, contentValues, null, null);
            } catch (Exception e) {
                // Any failure while writing removes the half-created row, so no pending entry is
                // left behind.
                contentResolver.delete(uri, null, null);
                e.printStackTrace();
                return null;
            } finally {
                contentValues.clear();

            }
            // On this branch the result is a content URI string, not a file path.
            return uri.toString();
        } else {

            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File dir = new File(path + File.separator + context.getString(R.string.app_name));

            // The mkdirs result is ignored; if the folder cannot be made, opening the stream
            // throws FileNotFoundException and null is returned.
            if (!dir.exists())
                dir.mkdirs();

            File file = new File(dir.getAbsolutePath(), title + ".png");

            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(file);
                Log.i("AppUtils","after outputstream");
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                Log.i("AppUtils","after outputstream closed");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // resolveContentPath leaves this plain path unchanged, because it does not start with
            // content.
            MediaScannerHelper.getInstance(context).scanPath(resolveContentPath(context, file.getAbsolutePath()));

            return file.getPath();
        }
    }



    @Nullable
    public static String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};

            cursor = context.getContentResolver().query(uri, proj, null, null, null);

            if (cursor == null) {
                return uri.getPath();
            }

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                return cursor.getString(column_index);
            } else {
                return uri.getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nullable
    public static String toDisplayablePath(Context context, @Nullable String path) {
        if (path == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppUtils.isLocalFile(path)) {
            Uri uri = getMediaUriForPath(context, path);
            if (uri == null) {
                return null;
            }

            return uri.toString();
        } else {
            return path;

        }
    }

    /**
     * Asks the system media scanner, by broadcast, to index one file; a null context skips the
     * request.
     */
    public static void scanMediaFile(Context context, File file) {
        if (context == null) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            // The scanner's broadcast takes file Uris only, so no file provider Uri here.
            uri = Uri.fromFile(file);
        }

        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Linear scan; an empty array gives false.
     */
    public static boolean containsInt(int item, int[] elements) {
        for (int element : elements) {
            if (element == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean equalsSafe(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }

    public static boolean isLocalFile(@Nullable String s) {
        return s != null && !s.matches("(?!file\\b)[\\w.]+?:\\/\\/.*");
    }

    /**
     * Finds the MediaStore image row whose DATA equals the path and appends its id to the
     * collection URI, so id 42 gives EXTERNAL_CONTENT_URI/42. When no row matches but the file
     * exists, it inserts a row for the path and returns the URI from insert; otherwise it returns
     * null.
     */
    @Nullable
    private static Uri getMediaUriForPath(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        }
    }

    @Nullable
    public static String resolveContentPath(Context context, String path) {
        if (path.startsWith("content")) return getRealPathFromUri(context, Uri.parse(path));
        return path;
    }

    @Nullable
    public static Uri getUriForPath(Context context, @Nullable String path) {
        if (path == null) {
            return null;
        }

        if (path.startsWith("content")) {
            return Uri.parse(path);
        }
        if (AppUtils.isLocalFile(path)) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return Uri.fromFile(new File(path));
                }

                return FileProvider.getUriForFile(context, "com.lansaza.fake_tweets.fileprovider", new File(path));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return Uri.fromFile(new File(path));
            }
        } else {
            return Uri.parse(path);
        }
    }

    /**
     * Opens the image in an external viewer and throws FileNotFoundException when the file is not
     * on the device. From API 23, the existence check uses the resolved file path, while the
     * intent carries the URI from getUriForPath plus a read grant, so the viewer can open
     * FileProvider or content URIs.
     */
    public static void openImage(Context context, String mMediaPath) throws FileNotFoundException {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File imageFile = new File(mMediaPath);
            if (!imageFile.exists()) {
                throw new FileNotFoundException("Image does not exists on the device!");
            }
            Intent viewImageIntent = new Intent();
            viewImageIntent.setAction(Intent.ACTION_VIEW);
            viewImageIntent.setDataAndType(Uri.fromFile(imageFile), "image/*");
            context.startActivity(viewImageIntent);
        } else {
            File imageFile = new File(AppUtils.resolveContentPath(context, mMediaPath));
            if (imageFile.exists()) {
                Uri mUri = AppUtils.getUriForPath(context, mMediaPath);
                Intent intent = new Intent(Intent.ACTION_VIEW) ;
                intent.setData(mUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                throw new FileNotFoundException("Image does not exists on the device!");
            }

        }
    }

}
