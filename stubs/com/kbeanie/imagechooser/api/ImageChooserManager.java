// Working replacement for the image chooser library, which no registry here serves: written from its callers.
// It opens the system image picker and copies the picked image into a folder of its own.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private final Activity activity;
    private final int type;
    private File folder;
    private ImageChooserListener listener;

    /** type is the request code the picker is started for. */
    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        // shouldCreateThumbnails is ignored and no thumbnails are made, unlike the library, which
        // makes them when the flag is true.
        this.activity = activity;
        this.type = type;
        this.folder = new File(activity.getCacheDir(), "imagechooser");
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Deletes the copies of earlier picks. */
    public void clearOldFiles() {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Opens the system image picker and returns the folder the picked image is copied to. */
    public String choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, type);
        return folder.getAbsolutePath();
    }

    /** Takes back the folder choose() returned, after the activity was recreated. */
    public void reinitialize(String path) {
        if (path != null) {
            folder = new File(path);
        }
    }

    /** Copies the picked image into the folder, keeping its file name, and hands the copy to the listener. */
    public void submit(int requestCode, Intent data) {
        // requestCode is ignored, and the listener is called synchronously on the caller's thread.
        // This is unlike the library, which delivers callbacks from a background thread and
        // reports an error when requestCode differs from the type.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onError("No image was chosen");
            return;
        }
        File copy;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            folder.mkdirs();
            copy = new File(folder, displayName(uri));
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            listener.onError("The image could not be read: " + e.getMessage());
            return;
        }
        listener.onImageChosen(new ChosenImage(copy.getAbsolutePath()));
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }
}
