/*
 * Checks the two category choosers. A tap starts the send screen with the tapped button's category
 * number as a string and swaps in the filled icon, a resume restores hollow icons, and Up asks for
 * the crop screen.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChooseActivityTest extends AppTest {

    private static int picture(ImageButton button) {
        // Identifies the drawable by the resource it was created from, since the drawables
        // themselves can't be compared.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachCategorySendsItsCodeToMatchingAndShowsItsFilledIcon() {
        ChooseActivity women = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        ImageButton leggings = women.findViewById(R.id.imgcategory5);

        leggings.performClick();

        Intent send = shadowOf(women).getNextStartedActivity();
        assertEquals(SendImageActivity.class.getName(), send.getComponent().getClassName());
        // The extra is a string, not an int: imgcategory5 sends "5".
        assertEquals("5", send.getStringExtra(women.getString(R.string.EXTRA_MESSAGE_CATEGORY)));
        assertEquals(R.drawable.filledlegging, picture(leggings));

        ChooseActivityForMale men = Robolectric.buildActivity(ChooseActivityForMale.class).setup().get();
        men.findViewById(R.id.imgcategory9).performClick();
        assertEquals("9", shadowOf(men).getNextStartedActivity().getStringExtra(men.getString(R.string.EXTRA_MESSAGE_CATEGORY)));
    }

    @Test
    public void comingBackShowsHollowIconsAndUpReturnsToCrop() {
        ActivityController<ChooseActivity> controller =
                Robolectric.buildActivity(ChooseActivity.class).setup();
        ChooseActivity women = controller.get();
        women.findViewById(R.id.imgcategory1).performClick();

        // The earlier tap left the filled icon; pause and resume must reset it to hollow.
        controller.pause().resume();
        assertEquals(R.drawable.hollowdress, picture((ImageButton) women.findViewById(R.id.imgcategory1)));

        shadowOf(women).clickMenuItem(android.R.id.home);
        // Up goes through navigateUpTo, which the UpNavigation shadow records instead of switching
        // screens.
        assertEquals(CropActivity.class.getName(), UpNavigation.lastUp.getComponent().getClassName());
    }
}
