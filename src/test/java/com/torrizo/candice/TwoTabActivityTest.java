/*
 * Robolectric checks of the results screen, built from an intent whose JSON reply has one color
 * item and a texture array given by the caller, plus a category code. Tests read each tab's grid
 * through tab(), drive the menu by clicking items and follow each started activity. The heart test
 * signs in through LoginActivityTest's helpers partway, so its first click meets a user with no
 * sign-in and its later clicks meet a signed-in one.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.torrizo.candice.db.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TwoTabActivityTest extends AppTest {

    /**
     * Joins the reply by hand: a texture of "" gives "texture":[], a reply with no patterns, while
     * the color array always holds the one item below.
     */
    private static TwoTabActivity results(String categoryCode, String texture) {
        // The item carries bigimglink too, which WebServiceTest shows the results parser needs
        // before it accepts an item.
        String item = "{\"imglink\":\"http://127.0.0.1/i.png\",\"bigimglink\":\"b\",\"desc\":\"Blue top\","
                + "\"price\":\"Rs. 1\",\"brand\":\"B\",\"prodlink\":\"www.zovi.example/p/1\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwoTabActivity.class)
                .putExtra("jsonString", "{\"status\":\"SUCCESS\",\"color\":[" + item + "],\"texture\":[" + texture + "]}")
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.EXTRA_MESSAGE_CATEGORY), categoryCode);
        TwoTabActivity results = Robolectric.buildActivity(TwoTabActivity.class, intent).setup().get();
        idle();
        return results;
    }

    /** The grid of the tab at that position: 0 Pattern, 1 Color. */
    static GridView tab(TwoTabActivity results, int position) {
        // Fragment list order is taken as tab order; getView() must not be null here, so this only
        // works after the activity's setup.
        return (GridView) results.getSupportFragmentManager().getFragments().get(position)
                .getView().findViewById(R.id.gridview);
    }

    @Test
    public void withoutPatternsThePatternTabAsksForThemAndTheColorTabStillShows() {
        // Category "8" with no patterns: the title, the patterns toast and a color tab with its
        // one item are all expected together.
        TwoTabActivity results = results("8", "");

        assertEquals("POLO TEES", results.getActionBar().getTitle());
        assertEquals("Give me patterns.Or,try color tab!", ShadowToast.getTextOfLatestToast());
        GridView colors = tab(results, 1);
        assertEquals(1, colors.getAdapter().getCount());
    }

    @Test
    public void theMenuGoesHomeToTheCameraAndAfterASkipToLogin() {
        TwoTabActivity results = results("2", "");

        shadowOf(results).clickMenuItem(R.id.action_home);
        Intent home = shadowOf(results).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // Masking with CLEAR_TOP checks that flag alone, so other flags set on the intent don't
        // fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shadowOf(results).clickMenuItem(R.id.action_camera);
        assertEquals(CameraActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        // No account was signed in here, so the wishlist item is expected to give the login toast
        // and start LoginActivity.
        shadowOf(results).clickMenuItem(R.id.action_wishlistBag);
        assertEquals("Please login via facebook to access wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResultsHeartSavesTheItemOnceAndSendsASkippedUserToLogin() throws Exception {
        TwoTabActivity results = results("1", "");
        GridView colors = tab(results, 1);

        colors.getAdapter().getView(0, null, colors).findViewById(R.id.button_wishlist).performClick();
        assertEquals("Please login via facebook to access wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        LoginActivityTest.setAccount();
        // After this sign-in the heart on the same row is expected to save the item instead of
        // sending to login.
        LoginActivityTest.signIn();
        View heart = colors.getAdapter().getView(0, null, colors).findViewById(R.id.button_wishlist);
        heart.performClick();
        assertEquals("Added to Wishlist", ShadowToast.getTextOfLatestToast());
        // The saved state shows in the heart's background, checked by the resource id the drawable
        // was created from.
        assertEquals(R.drawable.button_heart_filled_dresscolor, shadowOf(heart.getBackground()).getCreatedFromResId());
        heart.performClick();
        assertEquals("Item is already present in Wishlist", ShadowToast.getTextOfLatestToast());
        // The repeated click must not save a duplicate: exactly one row remains in the database.
        assertEquals(1, DBHelper.getInstance(results).getItems().size());
    }
}
