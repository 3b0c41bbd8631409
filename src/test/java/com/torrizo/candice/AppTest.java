package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.facebook.Session;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.torrizo.candice.db.DBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.AppServer;

/**
 * Runs the app under Robolectric with the state a new install has; tasks run in the order the
 * main looper gets them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.UpNavigation.class)
public abstract class AppTest {

    /** The device's task stack, as far as Up goes: it keeps the last activity asked for. */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        static Intent lastUp;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            lastUp = upIntent;
            return true;
        }
    }

    private static AppServer server;

    /** The picture addresses the app hands Picasso; nothing is fetched for them. */
    static final BlockingQueue<Uri> pictures = new LinkedBlockingQueue<Uri>();

    @Before
    public void newInstall() {
        DBHelper old = ReflectionHelpers.getStaticField(DBHelper.class, "sInstance");
        if (old != null) {
            old.close();
        }
        ReflectionHelpers.setStaticField(DBHelper.class, "sInstance", null);
        pictures.clear();
        UpNavigation.lastUp = null;
        ReflectionHelpers.setStaticField(Picasso.class, "singleton",
                new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                    @Override
                    public Response load(Uri uri, int networkPolicy) {
                        pictures.add(uri);
                        return new Response(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), false);
                    }

                    @Override
                    public void shutdown() {
                    }
                }).build());
        Session.setActiveSession(null);
        Session.setAccount(null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the server's replacement, once, where BuildConfig points the app. */
    static void serverUp() {
        if (server == null) {
            server = AppServer.start(URI.create(BuildConfig.SERVER_HOST).getPort(), 1);
        }
    }

    /** Lets a second pass on the main looper: the tasks' results, what they start, and frames. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Takes the device off the network. */
    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The next picture address the app asks for, letting the main looper deliver the earlier ones. */
    static Uri nextPicture() throws InterruptedException {
        Uri next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = pictures.poll(100, TimeUnit.MILLISECONDS);
        }
        return next;
    }

    /** Creates and resumes the activity that the given one started last, as the system would. */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
