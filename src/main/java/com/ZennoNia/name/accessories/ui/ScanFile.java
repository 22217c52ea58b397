/*
 * Hands one path at a time to the system media scanner, with no MIME type and no completion
 * callback.
 */
package com.ZennoNia.name.accessories.ui;

import android.content.Context;
import android.media.MediaScannerConnection;

public class ScanFile {

    /** Asks the system media scanner to rescan path; the scanner serves every sdkInt the app runs on. */
    public void refreshAlbum(Context context, String path, int sdkInt) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
