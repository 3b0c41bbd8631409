/*
 * Tests the login screen: the launch entry point, the tutorial pager, skip, and Facebook sign-in
 * for new and returning users. signIn builds a login screen, taps the Facebook button and lets the
 * reply come back, and setAccount gives Session an account to return. A successful sign-in stores
 * the user in DBHelper and the name and picture link in the app's preference file, clears the skip
 * flag and opens the splash. The last two tests start a second login after a first sign-in, to
 * show how a cached session, with or without a stored user, leads on to the splash.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.facebook.Session;
import com.torrizo.candice.db.DBHelper;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class LoginActivityTest extends AppTest {

    @Test
    public void launchShowsTheSixPageTutorialWithItsIndicator() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, which shows that LoginActivity is the
        // app's entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        ViewPager pager = login.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        CirclePageIndicator indicator = login.findViewById(R.id.indicator);
        // Jumping to page 3 without animation updates the indicator's private mCurrentPage, which
        // shows that the indicator follows the pager.
        pager.setCurrentItem(3, false);
        assertEquals(3, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
        assertTrue(login.findViewById(R.id.button_fb_login).isShown());
        assertTrue(login.findViewById(R.id.tv_skip).isShown());
    }

    @Test
    public void skipSavesTheFlagAndOpensTheSplash() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.tv_skip).performClick();

        assertTrue(prefs(login).getBoolean(login.getString(R.string.flag_skip_login), false));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static SharedPreferences prefs(Context context) {
        // This is the app's own named preference file, opened in private mode, not the default
        // preferences that hold the gender.
        return context.getSharedPreferences(context.getString(R.string.SHARED_PREF_FILE), Context.MODE_PRIVATE);
    }

    /** Taps the Facebook button on a new login screen and lets the sign-in answer. */
    static LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_fb_login).performClick();
        // idle() lets the sign-in reply arrive before callers assert.
        idle();
        return login;
    }

    static void setAccount() throws Exception {
        // The account has an id, first and last names and an email; the picture link saved later
        // is built from the id.
        Session.setAccount(new JSONObject("{\"id\":\"1001\",\"first_name\":\"Asha\",\"last_name\":\"Rao\","
                + "\"email\":\"asha@example.com\"}"));
    }

    @Test
    public void facebookSignInStoresTheUserAndOpensTheSplash() throws Exception {
        setAccount();
        // The skip flag is set first so the test can show that sign-in resets it to false.
        prefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.flag_skip_login), true).commit();

        LoginActivity login = signIn();

        assertEquals("asha@example.com", DBHelper.getInstance(login).getUser().getUserEmail());
        assertEquals("Asha", prefs(login).getString(login.getString(R.string.my_name), null));
        assertEquals("https://graph.facebook.com/1001/picture?height=200&type=normal&width=200",
                prefs(login).getString(login.getString(R.string.my_profilepicurl), null));
        // The read defaults to true, so a missing key would fail this assertion too.
        assertFalse(prefs(login).getBoolean(login.getString(R.string.flag_skip_login), true));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAccountNothingIsStoredAndLoginStays() {
        LoginActivity login = signIn();

        // With no account, no user is stored, no name is saved and login starts nothing.
        assertNull(DBHelper.getInstance(login).getUser());
        assertFalse(prefs(login).contains(login.getString(R.string.my_name)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aReturningUserGoesStraightOnToTheSplash() throws Exception {
        setAccount();
        // The first sign-in stores the user and caches the session; its splash start is cleared so
        // the new screen's start is the one read.
        shadowOf(signIn()).clearNextStartedActivities();
        // With the active session and the account both gone, only the cached session and the
        // stored user remain for the new login to use.
        Session.setActiveSession(null);
        Session.setAccount(null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCachedSessionWithoutAStoredUserSignsInAgain() throws Exception {
        setAccount();
        shadowOf(signIn()).clearNextStartedActivities();
        // The session stays cached but the user is removed, so the new login fetches the user
        // again from the account that is still set.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).deleteUser();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("Asha", DBHelper.getInstance(login).getUser().getUserName());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
