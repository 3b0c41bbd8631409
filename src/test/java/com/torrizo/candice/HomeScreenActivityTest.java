/*
 * Robolectric tests of the gender question on the home screen and of the round trip through
 * settings. answerGender clicks a button on the newest alert dialog after checking that it is the
 * gender dialog. A Male answer saves the gender and restarts home, which then shows the men's
 * catalogue from the test server. A Female answer saves the gender and leaves the current home in
 * place. settingsFromHome opens SettingsActivity as home would, so the tests can check that back
 * restarts home only when the gender changed.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.settings.SettingsActivity;
import com.torrizo.candice.util.CurrentGenderUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeScreenActivityTest extends AppTest {

    /**
     * Reads the description at adapter position 0; the tests use it to tell which gender's
     * catalogue was loaded.
     */
    private static String firstItem(HomeScreenActivity home) {
        GridView grid = home.findViewById(R.id.gridview);
        return ((Item) grid.getAdapter().getItem(0)).getDescription();
    }

    private static void answerGender(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title check makes sure the button pressed belongs to the gender question and not to
        // some later dialog.
        assertEquals("Product's Gender", shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void answeringMaleSavesItAndReloadsHomeWithTheMensItems() {
        // Only the Male path needs the server, because only that answer makes a new home load
        // items.
        serverUp();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();

        answerGender(DialogInterface.BUTTON_POSITIVE);

        assertEquals(home.getString(R.string.pref_gender_male), CurrentGenderUtil.getCurrentGender(home));
        // startNext builds the home that the answer started, and its first item comes from the
        // men's list.
        assertEquals("White formal shirt", firstItem(startNext(home, HomeScreenActivity.class)));
        // The old home finishes so that only the reloaded copy is left.
        assertTrue(home.isFinishing());
    }

    @Test
    public void answeringFemaleSavesItAndKeepsHome() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();

        answerGender(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(home.getString(R.string.pref_gender_female), CurrentGenderUtil.getCurrentGender(home));
        assertTrue(CurrentGenderUtil.isGenderValueNoted(home));
        // A Female answer starts nothing, so the home already on screen keeps its items.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static SettingsActivity settingsFromHome() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the gender as already answered, as it would be by the time home offers settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.gender_value_noted), true).commit();
        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra(app.getString(R.string.gender_type_from_home), CurrentGenderUtil.getCurrentGender(app));
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void aGenderChangedInSettingsMakesHomeRefetchForIt() {
        serverUp();
        SettingsActivity settings = settingsFromHome();
        // The gender row, then Male in its list.
        settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();

        settings.onBackPressed();

        assertTrue(settings.isFinishing());
        // Settings started a new home; idle() lets it act before that home is built in turn.
        HomeScreenActivity home = startNext(settings, HomeScreenActivity.class);
        idle();
        // The home opened by settings starts one more home, and that one shows the men's items.
        assertEquals("White formal shirt", firstItem(startNext(home, HomeScreenActivity.class)));
    }

    @Test
    public void settingsWithoutAChangeJustClose() {
        SettingsActivity settings = settingsFromHome();

        settings.onBackPressed();

        assertTrue(settings.isFinishing());
        // With the gender unchanged, back only finishes settings and starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
