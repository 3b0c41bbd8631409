/*
 * Tests SendImageActivity, which uploads the cropped picture with a category and opens the
 * results. match writes a 300 by 300 red JPEG to the crop file, then send opens the activity with
 * the category code as an extra. With the test server up, category "1" opens TwoTabActivity with
 * its pattern and color lists, while category "3" gets a reply other than success. The other tests
 * cover a missing crop file, which finishes the screen with a message, and being offline, which
 * shows the network toast.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

public class SendImageActivityTest extends AppTest {

    /** Crops a plain red picture, as CropActivity leaves it, and starts matching in the category. */
    static SendImageActivity match(String categoryCode) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The result is unused; the call is made only for its effect on the album folder before
        // the crop file is written.
        FileUtil.getOutputMediaFolder(app, app.getString(R.string.albumName));
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // try-with-resources closes the stream, so the JPEG is complete on disk before the
        // activity reads it.
        try (FileOutputStream out = new FileOutputStream(SendImageActivity.getCroppedFile())) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return send(categoryCode);
    }

    /** Starts matching in the category with whatever crop is there. */
    private static SendImageActivity send(String categoryCode) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SendImageActivity.class)
                .putExtra(app.getString(R.string.EXTRA_MESSAGE_CATEGORY), categoryCode);
        SendImageActivity send = Robolectric.buildActivity(SendImageActivity.class, intent).setup().get();
        idle();
        return send;
    }

    @Test
    public void theCropGoesUpWithItsCategoryAndTheResultsShowWhatTheServerRanked() throws IOException {
        serverUp();

        TwoTabActivity results = startNext(match("1"), TwoTabActivity.class);

        // For category "1", the results screen has the title DRESSES and a Pattern tab followed by
        // a Color tab.
        assertEquals("DRESSES", results.getActionBar().getTitle());
        assertEquals("Pattern", results.getActionBar().getTabAt(0).getText());
        assertEquals("Color", results.getActionBar().getTabAt(1).getText());
        // The test server's reply yields four color matches and two pattern matches.
        assertEquals(4, results.getColorArrayList().size());
        assertEquals(2, results.getPatternArrayList().size());
        // Robolectric's decodeFileDescriptor closes the descriptor after the bounds pass, so the
        // picture that goes up is its blank stand-in: the order is not checked here.
        assertEquals(results.getPatternArrayList().get(0).getImageLink(), ((Item) TwoTabActivityTest.tab(results, 0).getAdapter().getItem(0)).getImageLink());
        // Each tab's adapter shows its list's first item at position 0.
        assertEquals(results.getColorArrayList().get(0).getImageLink(), ((Item) TwoTabActivityTest.tab(results, 1).getAdapter().getItem(0)).getImageLink());
    }

    @Test
    public void aReplyOtherThanSuccessAsksForANicerPhoto() throws IOException {
        serverUp();

        // For category "3", the test server's reply is not a success, so no results screen opens.
        SendImageActivity send = match("3");

        assertEquals("Please take a nicer photo and try again!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void aCropThatIsNotThereGoesBackWithAMessage() {
        // No crop file is written here, so the activity finishes with an error toast.
        SendImageActivity send = send("1");

        assertTrue(send.isFinishing());
        assertEquals("Something went wrong,Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheUploadShowsTheNetworkToastAndGoesNoFurther() throws IOException {
        // Going offline before the upload stops the flow at the network check.
        goOffline();

        SendImageActivity send = match("1");

        assertEquals("Please check your network connection and try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(send).getNextStartedActivity());
    }
}
