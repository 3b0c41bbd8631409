package com.torrizo.candice.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * The album's folder in the public Pictures directory, made when missing.
     */
    public static File getOutputMediaFolder(Context context, String albumName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * &lt;album folder&gt;/&lt;imageName&gt;.jpg, or null when the folder can't be made.
     */
    public static File getOutputMediaFile(Context context, String albumName, String imageName) {
        File folder = getOutputMediaFolder(context, albumName);
        if (!folder.isDirectory()) {
            return null;
        }
        return new File(folder, imageName + ".jpg");
    }
}
