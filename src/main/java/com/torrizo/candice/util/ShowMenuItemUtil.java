package com.torrizo.candice.util;

import android.content.Context;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

public class ShowMenuItemUtil {

    /**
     * Makes the action bar show its overflow menu even on devices with a hardware menu key.
     */
    public static void showMenuItemInAllDevices(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            // A platform without the field shows the overflow already.
        }
    }
}
