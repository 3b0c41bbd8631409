/*
 * Robolectric checks of the wishlist screen over items put straight into DBHelper: deleting and
 * opening rows, where back or up leads, and an upgrade of a hand-made version-1 database. The
 * gridFlagVal extra decides the way out: with true, back is expected to go up to TwoTabActivity;
 * with false, the up item is expected to reach HomeScreenActivity. The navigation target is read
 * from UpNavigation.lastUp, not from the started activities.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.torrizo.candice.db.DBHelper;
import com.torrizo.candice.pojo.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WishActivityTest extends AppTest {

    private static WishActivity wishlist(boolean fromResults) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishActivity.class)
                .putExtra("gridFlagVal", fromResults);
        return Robolectric.buildActivity(WishActivity.class, intent).setup().get();
    }

    @Test
    public void theWishlistListsDeletesAndOpensItsItemsAndBackReturnsToTheResults() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Two items that differ only in image link, so the rows can be told apart by it.
        db.addItem(LastScreenActivityTest.item("http://127.0.0.1/1.png"));
        db.addItem(LastScreenActivityTest.item("http://127.0.0.1/2.png"));
        WishActivity wish = wishlist(true);
        ListView list = wish.findViewById(R.id.listview_wishlist);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.button_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 was the first item added, so after its delete only 2.png remains, both in the
        // adapter and in the database.
        assertEquals("http://127.0.0.1/2.png", db.getItems().get(0).getImageLink());
        assertEquals(1, db.getItems().size());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ivlistIcon).performClick();
        Intent product = shadowOf(wish).getNextStartedActivity();
        // The opened product gets the row's Item as a parcelable extra keyed by R.string.item.
        assertEquals("http://127.0.0.1/2.png",
                ((Item) product.getParcelableExtra(wish.getString(R.string.item))).getImageLink());

        wish.onBackPressed();
        assertEquals(TwoTabActivity.class.getName(), UpNavigation.lastUp.getComponent().getClassName());
    }

    @Test
    public void anEmptyWishlistSaysSoAndUpReturnsHome() {
        WishActivity wish = wishlist(false);

        assertEquals("Your wishlist is empty.", ShadowToast.getTextOfLatestToast());
        shadowOf(wish).clickMenuItem(android.R.id.home);
        assertEquals(HomeScreenActivity.class.getName(), UpNavigation.lastUp.getComponent().getClassName());
    }

    @Test
    public void anUpgradeFromVersion1AddsTheWishlistAndKeepsTheUser() {
        Context app = RuntimeEnvironment.getApplication();
        // Creates the databases folder first, so openOrCreateDatabase can make the file.
        app.getDatabasePath("DBuser.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("DBuser.db"), null);
        old.execSQL("CREATE TABLE UserDetail (uname TEXT, uemail TEXT)");
        old.execSQL("INSERT INTO UserDetail VALUES ('Asha', 'asha@example.com')");
        // The file now stores version 1 and has only a UserDetail table, which the test expects
        // DBHelper to upgrade from.
        old.setVersion(1);
        old.close();

        DBHelper db = DBHelper.getInstance(app);
        db.addItem(LastScreenActivityTest.item("http://127.0.0.1/1.png"));

        // The user row must outlive the upgrade, and the earlier addItem must work, which needs
        // the wishlist table the upgrade adds.
        assertEquals("Asha", db.getUser().getUserName());
        assertEquals("Purple printed leggings", db.getItem("http://127.0.0.1/1.png").getDescription());
    }
}
