/*
 * Robolectric checks of the splash screen: each test sets the server or network state, builds the
 * activity through splash(), then reads the dialogs, toast or next activity it left behind. An
 * installed versionCode of 0 is expected to bring an update dialog that leads to the store page.
 * Otherwise the splash is expected to start home, whose grid firstHomeItem reads, with a men's
 * list only once the gender is both male and noted. Offline, only a network toast is expected and
 * nothing is started.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.torrizo.candice.pojo.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenActivityTest extends AppTest {

    /**
     * Runs the activity through setup and then idle() before returning, so every test reads the
     * activity's state only after that call.
     */
    private static SplashScreenActivity splash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        return splash;
    }

    /**
     * Takes the next started activity as HomeScreenActivity and fails the calling test unless its
     * grid holds exactly 16 items; only then does it return item 0.
     */
    private static Item firstHomeItem(SplashScreenActivity splash) {
        HomeScreenActivity home = startNext(splash, HomeScreenActivity.class);
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(16, grid.getAdapter().getCount());
        return (Item) grid.getAdapter().getItem(0);
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheStorePage() {
        serverUp();
        Context app = RuntimeEnvironment.getApplication();
        // Setting the installed package to version 0 is what makes this test expect the update
        // prompt instead of the way home.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        SplashScreenActivity splash = splash();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("New update available", shadowOf(dialog).getTitle());
        // The positive button is expected to start a view whose data is the app's store page,
        // checked through the intent's data string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.torrizo.candice",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSameVersionGoesOnToHomeWithTheServersTrendingItems() {
        serverUp();

        SplashScreenActivity splash = splash();

        // The two waits were shown, then closed; no update prompt followed them.
        ProgressDialog checking = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Please wait while checking for updates...", shadowOf(checking).getMessage());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        Item first = firstHomeItem(splash);
        assertEquals("Red wrap dress", first.getDescription());
        // Only the end of the path is compared, so the host part of the image link may vary.
        assertTrue(first.getImageLink().endsWith("/img/101.png"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlyANotedMalePreferenceFetchesTheMensHome() {
        serverUp();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_gender_key), app.getString(R.string.pref_gender_male)).commit();

        // A male gender without the noted flag still gives the default first item.
        assertEquals("Red wrap dress", firstHomeItem(splash()).getDescription());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.gender_value_noted), true).commit();

        // A second, fresh splash reads the preferences again; with the noted flag also set, the
        // first item is expected to be a men's one.
        assertEquals("White formal shirt", firstHomeItem(splash()).getDescription());
    }

    @Test
    public void offlineTheFetchShowsTheNetworkToastAndGoesNoFurther() {
        goOffline();

        SplashScreenActivity splash = splash();

        assertEquals("Please check your network connection and try again later.", ShadowToast.getTextOfLatestToast());
        // No next activity: a failed fetch stops the splash before home.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
