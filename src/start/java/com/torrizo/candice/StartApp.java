/*
 * Walks the app's first-run path headlessly. start launches the launcher activity, taps Skip, then
 * keeps following what the current screen started. show builds and settles each activity, and
 * print recurses through visible views, listing adapter items in place of AdapterView children.
 */
package com.torrizo.candice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The README's start: runs the app as a phone would, with Robolectric as the host. The manifest's
 * launcher is created and resumed, "Skip" is tapped, and each screen the app opens is printed
 * until it stops opening new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // doInBackground runs inline on the caller's thread; the results still pass through the
        // main looper, which show idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(intent);
        screen.findViewById(R.id.tv_skip).performClick();
        // getNextStartedActivity takes the oldest queued start and screen is then replaced, so
        // only each screen's first started activity is followed; the walk ends at a screen that
        // started none.
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = show(intent);
        }
    }

    /** Creates and resumes the intent's activity, lets its tasks finish and prints its screen. */
    private static Activity show(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so each followed intent must be
        // explicit.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains messages posted during setup, such as task results, before the view tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\n== " + type.getSimpleName() + ": " + activity.getActionBar().getTitle());
        print(activity.getWindow().getDecorView(), "");
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Ids above 0 whose top byte is 0x7f come from the app's own resources and get their entry
        // names; framework views and NO_ID print by class alone.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        // Items print from the adapter with toString, so rows not yet laid out are listed too.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
                System.out.println(indent + "  - " + ((AdapterView<?>) view).getAdapter().getItem(i));
            }
        } else if (view instanceof ViewPager) {
            System.out.println(indent + "  pages: " + ((ViewPager) view).getAdapter().getCount());
        }
        // AdapterView rows are skipped here because the adapter listing above already covered
        // them.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
