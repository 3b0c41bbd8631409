package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.torrizo.candice.db.DBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric with the state a new install has; tasks run in the order the
 * main looper gets them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newInstall() {
        ReflectionHelpers.setStaticField(DBHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PabloPicasso.class, "instance", null);
        Session.setActiveSession(null);
        Session.setAccount(null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Creates and resumes the activity that the given one started last, as the system would. */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
