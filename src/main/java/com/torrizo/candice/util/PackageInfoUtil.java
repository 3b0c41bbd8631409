/*
 * Reads the running app's own package name and version code.
 */
package com.torrizo.candice.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfoUtil {

    public static String getName(Context context) {
        return context.getPackageName();
    }

    /**
     * The installed versionCode, or 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 requests the basic package info with no optional sections.
            return context.getPackageManager().getPackageInfo(getName(context), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
