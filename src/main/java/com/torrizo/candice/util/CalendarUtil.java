/*
 * Makes timestamped names for saved pictures.
 */
package com.torrizo.candice.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {

    /**
     * The prefix and the current time, e.g. SnapShopr_20150610_184512.
     */
    public static String generateUniqueImageName(String prefix) {
        // Second precision, so two calls within one second give the same name; Locale.ENGLISH
        // keeps the digits ASCII whatever the device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return prefix + "_" + timeStamp;
    }
}
