/*
 * Reads the gender settings from the default shared preferences. It falls back to the female value
 * when no gender is stored, and to false when the noted flag is missing.
 */
package com.torrizo.candice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrizo.candice.R;

public class CurrentGenderUtil {
    public static String getCurrentGender(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String genderType = sharedPref
                .getString(context.getString(R.string.pref_gender_key),
                        context.getString(R.string.pref_gender_female));
        return genderType;
    }

    public static boolean isGenderValueNoted(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Stays false until true is stored under this key.
        boolean genderValueNoted = sharedPref.getBoolean(context.getString(R.string.gender_value_noted),
                false);
        return genderValueNoted;
    }
}
