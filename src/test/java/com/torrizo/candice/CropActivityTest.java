/*
 * Drives the crop screen with real JPEGs written into the album. It checks which intent extra
 * supplies the source path and that the saved crop is square. It also checks where the next screen
 * goes for the gender preference and the match flag, that an unreadable file ends the screen with
 * a toast, and how the decode sample size is chosen.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.torrizo.candice.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivityTest extends AppTest {

    /**
     * Writes a solid blue JPEG of the given size and returns its path, so CropActivity decodes a
     * real file with known dimensions.
     */
    private static String picture(String name, int width, int height) throws IOException {
        File file = new File(FileUtil.getOutputMediaFolder(RuntimeEnvironment.getApplication(), "SnapShopr"), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static CropActivity crop(Intent intent) {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CropActivity.class)).setup().get();
        // Lets anything setup posted to the main looper run before the button is pressed.
        idle();
        crop.findViewById(R.id.button_crop).performClick();
        return crop;
    }

    @Test
    public void theCropIsSquareAndSavedWhereMatchingReadsItThenTheChooserOpens() throws IOException {
        // A 600x400 source makes the square check meaningful: an uncropped copy would be 3:2.
        CropActivity crop = crop(new Intent().putExtra("com.torrizo.candice.PSP", picture("SnapShopr_1.jpg", 600, 400)));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the saved file's dimensions, without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(SendImageActivity.getCroppedFile().getPath(), bounds);
        // 1:1, give or take the cropper's rounding
        assertEquals(bounds.outWidth, bounds.outHeight, 1);
        assertEquals(ChooseActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMalePreferenceOpensTheMensChooser() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preference is in place before the activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_gender_key), app.getString(R.string.pref_gender_male)).commit();

        CropActivity crop = crop(new Intent().putExtra("com.torrizo.candice.CPP", picture("SnapShopr_1.jpg", 300, 300)));

        assertEquals(ChooseActivityForMale.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterMatchTheCropGoesStraightToMatchingInTheProductsCategory() throws IOException {
        // With the match flag the crop skips the chooser and hands the product's category "4"
        // straight on.
        CropActivity crop = crop(new Intent()
                .putExtra(LastScreenActivity.EXTRA_MESSAGE_LASTSCREENIMAGE_PATH, picture("LastScreenImage.jpg", 300, 300))
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.EXTRA_MESSAGE_CATEGORY), "4")
                .putExtra(LastScreenActivity.EXTRA_MESSAGE_FLAG_MATCH, true));

        Intent send = shadowOf(crop).getNextStartedActivity();
        assertEquals(SendImageActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("4", send.getStringExtra(crop.getString(R.string.EXTRA_MESSAGE_CATEGORY)));
    }

    @Test
    public void theGalleryExtraWinsAndAProductPictureWithoutTheMatchFlagIsOnlyMixed() throws IOException {
        String gallery = picture("g.jpg", 300, 300);
        // Both CPP and GPP are given; the GPP path must be the one taken as source.
        CropActivity crop = crop(new Intent().putExtra("com.torrizo.candice.CPP", picture("c.jpg", 300, 300))
                .putExtra("com.torrizo.candice.GPP", gallery));
        assertEquals(gallery, ReflectionHelpers.getField(crop, "sourceFilePath"));

        // Same last-screen picture and category but no match flag, so flagMatch must stay false.
        crop = crop(new Intent().putExtra(LastScreenActivity.EXTRA_MESSAGE_LASTSCREENIMAGE_PATH, gallery)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.EXTRA_MESSAGE_CATEGORY), "4"));
        assertFalse((boolean) ReflectionHelpers.getField(crop, "flagMatch"));
    }

    @Test
    public void aPictureThatCanNotBeReadGoesBackWithAMessage() {
        // As on a device, a file that isn't there decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        CropActivity crop = crop(new Intent().putExtra("com.torrizo.candice.GPP", "/sdcard/DCIM/deleted.jpg"));

        // isFinishing shows the activity called finish, so it returns to the previous screen, and
        // no next screen was started.
        assertTrue(crop.isFinishing());
        assertEquals("This picture can't be opened, please try another.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void largePicturesAreDecodedAtAPowerOfTwoThatKeepsBothSidesAboveTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 3000;
        options.outHeight = 4000;

        // Called on bare instances, so the method must work without activity state. Expected 2:
        // halving 3000x4000 gives 1500x2000, with both sides at or above 1080x1440, while halving
        // again gives 750x1000, which is below it.
        assertEquals(2, new CropActivity().calculateInSampleSize(options, 1080, 1440));
        // Against 256x256 the halvings give 1500x2000, 750x1000, 375x500 and 187x250; the last
        // falls below 256, so 8.
        assertEquals(8, new SendImageActivity().calculateInSampleSize(options, 256, 256));
        // A request the size of the source needs no halving, so 1.
        assertEquals(1, new CropActivity().calculateInSampleSize(options, 3000, 4000));
    }
}
