/*
 * Null-safe non-empty test; whitespace counts, so " " passes.
 */
package com.torrizo.candice.util;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
