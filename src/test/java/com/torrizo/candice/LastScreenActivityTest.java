/*
 * Tests the product page, its wishlist heart and share and up actions, the shop browser, the mix
 * and match buttons, and the Item parcel. item builds a fixed product from an image link, and
 * product opens LastScreenActivity with that item and a category code as extras. heart reads the
 * wishlist icon from the options menu after it is prepared again, so it shows whether the product
 * is in the database. The shop tests follow the product link into WebViewActivity and check which
 * links that screen keeps and how back moves through its history.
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
import android.os.Parcel;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrizo.candice.db.DBHelper;
import com.torrizo.candice.pojo.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LastScreenActivityTest extends AppTest {

    /**
     * Every field except the image links is fixed, so two items built from the same link give the
     * same toString, which the parcel test relies on.
     */
    static Item item(String imageLink) {
        Item item = new Item();
        item.setImageLink(imageLink);
        // The large picture link is the image link plus "?big", and the page loads it after the
        // thumbnail.
        item.setBigImageLink(imageLink + "?big");
        item.setDescription("Purple printed leggings");
        item.setPrice("Rs. 449");
        item.setBrand("Tessavine");
        item.setProductLink("www.zovi.example/p/502");
        return item;
    }

    static LastScreenActivity product(Item item, String categoryCode) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LastScreenActivity.class).putExtra(app.getString(R.string.item), item)
                .putExtra(app.getString(R.string.EXTRA_MESSAGE_CATEGORY), categoryCode);
        LastScreenActivity product = Robolectric.buildActivity(LastScreenActivity.class, intent).setup().get();
        idle();
        return product;
    }

    private static int heart(LastScreenActivity product) {
        Menu menu = shadowOf(product).getOptionsMenu();
        // The menu is prepared again so the icon matches the current wishlist state rather than
        // the state when the menu was first built.
        product.onPrepareOptionsMenu(menu);
        // Menu entry 1 is the heart; getCreatedFromResId gives the drawable resource it was made
        // from.
        return shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId();
    }

    @Test
    public void theProductPageShowsTheItemItsPictureAndASavedHeart() throws Exception {
        // An equal item is saved before the page opens, so the heart starts out filled.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).addItem(item("http://127.0.0.1/502.png"));

        LastScreenActivity product = product(item("http://127.0.0.1/502.png"), "5");

        assertEquals("Tessavine", ((TextView) product.findViewById(R.id.tvBrand)).getText().toString());
        assertEquals("Purple printed leggings", ((TextView) product.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals("Rs. 449", ((TextView) product.findViewById(R.id.tvPrice)).getText().toString());
        // The thumbnail is requested first and the large picture second.
        assertEquals(Uri.parse("http://127.0.0.1/502.png"), nextPicture());
        assertEquals(Uri.parse("http://127.0.0.1/502.png?big"), nextPicture());
        assertEquals(R.drawable.menu_button_heart_filled_white, heart(product));
    }

    @Test
    public void theHeartAddsTheProductOnceShareOffersItsLinkAndUpGoesHome() {
        LastScreenActivity product = product(item("http://127.0.0.1/7.png"), "2");
        assertEquals(R.drawable.menu_button_heart_hollow_white, heart(product));

        shadowOf(product).clickMenuItem(R.id.action_wishlist);
        assertEquals("Added to Wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.menu_button_heart_filled_white, heart(product));
        // A second tap only shows a toast, and the database still holds one item.
        shadowOf(product).clickMenuItem(R.id.action_wishlist);
        assertEquals("Item is already present in Wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBHelper.getInstance(product).getItems().size());

        shadowOf(product).clickMenuItem(R.id.action_share);
        // Share starts a chooser, and the wrapped send intent carries the product link as its
        // text.
        Intent share = shadowOf(product).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("www.zovi.example/p/502", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(product).clickMenuItem(android.R.id.home);
        // The up target is read from UpNavigation.lastUp, not from the queue of started
        // activities.
        assertEquals(HomeScreenActivity.class.getName(), UpNavigation.lastUp.getComponent().getClassName());
    }

    @Test
    public void shopOpensTheLinkWithHttpInTheBrowserAndOfflineShowsTheNetworkToast() {
        LastScreenActivity product = product(item("http://127.0.0.1/1.png"), "5");

        product.findViewById(R.id.bshop).performClick();
        Intent browser = shadowOf(product).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.zovi.example/p/502", browser.getStringExtra(LastScreenActivity.EXTRA_MESSAGE_WEB_URL));

        goOffline();
        product.findViewById(R.id.bshop).performClick();
        assertEquals("Please check your network connection and try again later.", ShadowToast.getTextOfLatestToast());
        // When offline, the shop button only shows a toast.
        assertNull(shadowOf(product).getNextStartedActivity());
    }

    @Test
    public void theBrowserIsTitledByStoreKeepsStoreHostsAndBackWalksItsHistory() {
        LastScreenActivity product = product(item("http://127.0.0.1/1.png"), "5");
        product.findViewById(R.id.bshop).performClick();
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(product).getNextStartedActivity()).setup().get();
        WebView page = browser.findViewById(R.id.webview);

        // The action bar title names the store in the link, in capitals.
        assertEquals("ZOVI", browser.getActionBar().getTitle());
        assertEquals("http://www.zovi.example/p/502", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning false lets the WebView load that host itself; the other host goes out as an
        // intent with the URL as its data, and the method returns true.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://m.payoom.example/cart"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://maps.example/store"));
        assertEquals("http://maps.example/store", shadowOf(browser).getNextStartedActivity().getDataString());
        // A link that no app on the device opens leaves the page as it is.
        shadowOf(browser.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "whatsapp://send?text=hi"));
        assertFalse(browser.isFinishing());

        // Back calls goBack while the page has history, and only finishes the screen once there is
        // none.
        shadowOf(page).setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        shadowOf(page).setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void mixSavesTheProductPictureForCropAndMatchAddsItsCategory() {
        LastScreenActivity product = product(item("http://127.0.0.1/1.png"), "9");

        product.findViewById(R.id.button_mix).performClick();
        Intent mix = shadowOf(product).getNextStartedActivity();
        File saved = new File(mix.getStringExtra(LastScreenActivity.EXTRA_MESSAGE_LASTSCREENIMAGE_PATH));
        // Mix writes the product picture to LastScreenImage.jpg and passes its path; a non-empty
        // file shows the picture was really saved.
        assertTrue(saved.length() > 0);
        assertEquals("LastScreenImage.jpg", saved.getName());
        // Mix sends no match flag, while match sends the flag as true along with the product's
        // category code.
        assertFalse(mix.hasExtra(LastScreenActivity.EXTRA_MESSAGE_FLAG_MATCH));

        product.findViewById(R.id.button_match).performClick();
        Intent match = shadowOf(product).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("9", match.getStringExtra(product.getString(R.string.EXTRA_MESSAGE_CATEGORY)));
        assertTrue(match.getBooleanExtra(LastScreenActivity.EXTRA_MESSAGE_FLAG_MATCH, false));
    }

    @Test
    public void theProductParcelKeepsItsFields() {
        Parcel parcel = Parcel.obtain();
        item("http://127.0.0.1/3.png").writeToParcel(parcel, 0);
        // The parcel is rewound to 0 before reading, because reading from where writing stopped
        // would find no data.
        parcel.setDataPosition(0);

        // The round trip is judged by comparing toString output field by field.
        assertEquals(item("http://127.0.0.1/3.png").toString(), Item.CREATOR.createFromParcel(parcel).toString());
    }
}
