/*
 * Tests the home screen's item grid, first-run tour, side drawer rows and wishlist menu. home(n)
 * opens home as the splash would, with n numbered items as a parcelable extra and the gender
 * flagged as answered, so no gender dialog shows. texts flattens a view tree into its TextView
 * texts, button finds the tour's button, and clickRow taps a drawer row and returns the intent it
 * started. Sign-in state comes from LoginActivityTest's helpers, and the tour remembers that it
 * was closed, so a later home in the same test does not show it.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.settings.SettingsActivity;
import com.torrizo.candice.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

public class HomeScreenJobsTest extends AppTest {

    /** Home as the splash opens it, with the gender already answered. */
    private static HomeScreenActivity home(int items) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.gender_value_noted), true).commit();
        ArrayList<Item> list = new ArrayList<Item>();
        for (int i = 0; i < items; i++) {
            Item item = new Item();
            // Each item carries its index in its link and description, so a test can pick out, for
            // example, "Item 3".
            item.setImageLink("http://127.0.0.1/" + i + ".png");
            item.setDescription("Item " + i);
            list.add(item);
        }
        Intent intent = new Intent(app, HomeScreenActivity.class)
                .putParcelableArrayListExtra(app.getString(R.string.EXTRA_MESSAGE_ITEMS_LIST), list);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by "|"; for example, a
     * title, a detail and a Button labelled Next give "title|detail|Next|". An empty text still
     * adds "|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String all = "";
        // The instanceof test ends the loop at once for a plain View, which adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    /**
     * Returns the view itself if it is a Button, else the first Button found depth first; if there
     * is none, it returns the view passed in, not null.
     */
    private static View button(View view) {
        for (int i = 0; !(view instanceof Button) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found instanceof Button) {
                return found;
            }
        }
        return view;
    }

    private static Intent clickRow(HomeScreenActivity home, int row) {
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        // This is null when the tap started nothing, as with the snaps row before any photo
        // exists.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theGridShowsItsItemsATapOpensTheProductAndScrollingHidesTheBar() {
        HomeScreenActivity home = home(30);
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(30, grid.getAdapter().getCount());

        // A fresh view for position 3 is built and its top image is tapped, which opens the
        // product for "Item 3".
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.ivtopImg).performClick();
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(LastScreenActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("Item 3", ((Item) product.getParcelableExtra(home.getString(R.string.item))).getDescription());
        // Home sends category code "1" along with the product.
        assertEquals("1", product.getStringExtra(home.getString(R.string.EXTRA_MESSAGE_CATEGORY)));

        // Scrolling down to position 20 hides the action bar and scrolling back to 0 shows it;
        // idle() lets each scroll take effect.
        grid.setSelection(20);
        idle();
        assertFalse(home.getActionBar().isShowing());
        grid.setSelection(0);
        idle();
        assertTrue(home.getActionBar().isShowing());
    }

    @Test
    public void theFirstRunTourStepsCameraWishlistHomeThenClosesForGood() {
        HomeScreenActivity home = home(1);
        // The tour is kept in a private field, so reflection reads it.
        ShowcaseView tour = ReflectionHelpers.getField(home, "showcaseView");
        assertEquals("Snap it|" + home.getString(R.string.sv_detail_camera) + "|Next|", texts(tour));

        // The same button object serves every step, and its label changes from Next to Close on
        // the last step.
        View next = button(tour);
        next.performClick();
        assertTrue(texts(tour).startsWith(home.getString(R.string.sv_title_wishlist_bag) + "|"));
        next.performClick();
        assertEquals(home.getString(R.string.sv_title_home) + "|" + home.getString(R.string.sv_detail_home) + "|Close|",
                texts(tour));
        next.performClick();
        assertFalse(tour.isShown());

        // A second home in the same test does not show the tour again.
        ShowcaseView again = ReflectionHelpers.getField(home(1), "showcaseView");
        assertFalse(again.isShown());
    }

    @Test
    public void theDrawerProfileShowsTheSignedInUserAndNothingAfterASkip() throws Exception {
        LoginActivityTest.setAccount();
        LoginActivityTest.signIn();
        HomeScreenActivity home = home(1);
        ListView drawer = home.findViewById(R.id.left_drawer);

        // The header shows the first name from the account that setAccount stored.
        assertEquals("Asha|", texts(drawer.getAdapter().getView(0, null, drawer)));
        // The header asks for the profile picture that sign-in built from the account id.
        assertEquals(Uri.parse("https://graph.facebook.com/1001/picture?height=200&type=normal&width=200"),
                nextPicture());

        // Closing the session and clearing the app's preference file empties the stored name, and
        // a newly built header then renders just "|".
        Session.getActiveSession().closeAndClearTokenInformation();
        RuntimeEnvironment.getApplication().getSharedPreferences(
                home.getString(R.string.SHARED_PREF_FILE), Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("|", texts(drawer.getAdapter().getView(0, null, drawer)));
    }

    @Test
    public void theDrawerRowsOpenSnapsShareRateAndSettings() throws Exception {
        HomeScreenActivity home = home(1);

        assertNull(clickRow(home, 1));
        // With no photos, the snaps row shows a toast and starts nothing.
        assertEquals("You have not clicked any pics.Please click and then try.", ShadowToast.getTextOfLatestToast());
        // An empty file with a snap-style name in the album folder is enough for the row to open
        // the snaps folder.
        new File(FileUtil.getOutputMediaFolder(home, home.getString(R.string.albumName)), "SnapShopr_1.jpg").createNewFile();
        assertEquals(SnapsFolderActivity.class.getName(), clickRow(home, 1).getComponent().getClassName());

        // Share wraps an ACTION_SEND intent inside a chooser.
        Intent share = clickRow(home, 2);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The rate row opens the store listing for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.torrizo.candice",
                clickRow(home, 3).getDataString());
        Intent settings = clickRow(home, 4);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Only the noted flag was set, so the current gender reads as "female" and settings gets
        // that value.
        assertEquals("female", settings.getStringExtra(home.getString(R.string.gender_type_from_home)));
    }

    @Test
    public void logOutClosesTheSessionAndOpensLogin() throws Exception {
        LoginActivityTest.setAccount();
        // Drops the splash start left by sign-in, so that the next intent read is the one from the
        // row.
        shadowOf(LoginActivityTest.signIn()).clearNextStartedActivities();
        HomeScreenActivity home = home(1);

        assertEquals(LoginActivity.class.getName(), clickRow(home, 5).getComponent().getClassName());

        assertTrue(Session.getActiveSession().isClosed());
        // After log out, no cached session is left to reopen.
        assertNull(Session.openActiveSessionFromCache(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theWishlistNeedsASignInAndASkipIsTheDefault() throws Exception {
        HomeScreenActivity home = home(1);

        // Without a sign-in, the wishlist button shows a toast and sends the user to login.
        shadowOf(home).clickMenuItem(R.id.action_wishlistBag);
        assertEquals("Please login via facebook to access wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        LoginActivityTest.setAccount();
        shadowOf(LoginActivityTest.signIn()).clearNextStartedActivities();
        shadowOf(home).clickMenuItem(R.id.action_wishlistBag);
        Intent wishlist = shadowOf(home).getNextStartedActivity();
        assertEquals(WishActivity.class.getName(), wishlist.getComponent().getClassName());
        // The read defaults to true, so the assertion passes only if home sent gridFlagVal as
        // false.
        assertFalse(wishlist.getBooleanExtra("gridFlagVal", true));
    }
}
