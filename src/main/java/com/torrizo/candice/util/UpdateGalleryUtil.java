package com.torrizo.candice.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UpdateGalleryUtil {

    /**
     * Tells the media scanner of the file so the gallery shows it.
     */
    public static void addImageInGallery(File file, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }
}
