/*
 * Shows the general preference screen and tells the home screen whether the gender setting was
 * changed. onCreate loads the preferences, binds the gender list preference, and then reads the
 * gender the home screen passed in. Each call to onPreferenceChange updates the summary and
 * compares the new value with that gender, keeping the result in a flag. The back and up handlers
 * read the flag to decide whether to relaunch HomeScreenActivity with a change marker or simply
 * close.
 */
package com.torrizo.candice.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import com.torrizo.candice.HomeScreenActivity;
import com.torrizo.candice.R;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private static final String LOG_TAG = SettingsActivity.class.getSimpleName();

    /**
     * True only while the most recent gender value differs from the one the home screen passed in;
     * it is recomputed on every preference change.
     */
    private boolean genderValueChangedInSettings;
    /**
     * Stays null if the intent has no such extra, and while it is null the change flag can never
     * become true.
     */
    private String genderTypeFromHome;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genderValueChangedInSettings = false;
        addPreferencesFromResource(R.xml.pref_general);

        // This runs before the intent extra is read, so the first onPreferenceChange call sees a
        // null genderTypeFromHome and leaves the flag false.
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_gender_key)));


        Intent sourceIntent = getIntent();
        String key = getString(R.string.gender_type_from_home);
        if(sourceIntent != null && sourceIntent.hasExtra(key)) {
            genderTypeFromHome = sourceIntent.getStringExtra(key);
            Log.v(LOG_TAG, "genderTypeFromHome: " + genderTypeFromHome);
        }
    }

    /**
     * Registers this activity as the change listener and applies the stored value once, so the
     * summary is right when the screen first appears. An unset key is passed as an empty string.
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(this);

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(preference.getContext());
        String preferenceString = sharedPrefs.getString(preference.getKey(), "");
        onPreferenceChange(preference, preferenceString);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
          String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 for a value that is not in the list, such as the
                // empty default, and the summary is then left unchanged.
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                Log.v("List", stringValue);
                if (prefIndex >= 0) {
                    preference.setSummary(listPreference.getEntries()[prefIndex]);
                }
            } else {
                preference.setSummary(stringValue);
            }

            Log.v(LOG_TAG, "currentGenderType: " + stringValue);


            // The flag is rebuilt from scratch each time. If home passed female and the user picks
            // male, it becomes true; picking female again clears it.
            genderValueChangedInSettings = false;
            if(genderTypeFromHome != null && !genderTypeFromHome.equals(stringValue)) {
                genderValueChangedInSettings = true;
            }

        // Returning true lets the new value be saved to the preferences.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only a real change starts HomeScreenActivity, with the flag passed as the string "true";
        // either way the screen closes.
        if(genderValueChangedInSettings) {
            Intent upIntent = new Intent(this, HomeScreenActivity.class);
            upIntent.putExtra(getString(R.string.gender_value_changed_in_settings), Boolean.toString(true));
            Log.v(LOG_TAG, " passing gendervalueChangedInSettings: " + genderValueChangedInSettings + " to HomeScreenActivity");
            startActivity(upIntent);
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Matches onBackPressed, so the up arrow and the back key lead to the same result.
                if(genderValueChangedInSettings) {
                    Intent upIntent = new Intent(this, HomeScreenActivity.class);
                    upIntent.putExtra(getString(R.string.gender_value_changed_in_settings), Boolean.toString(true));
                    Log.v(LOG_TAG, " passing gendervalueChangedInSettings: " + genderValueChangedInSettings + " to HomeScreenActivity");
                    startActivity(upIntent);
                    finish();
                }
                else {
                    finish();
                }
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
}
