/*
 * Exercises the camera screen and the snaps grid under Robolectric. A capture writes a timestamped
 * JPEG into the album, tells the gallery and starts the next screen with its path. A camera that
 * can't open is reported on capture, and the flash button alternates off and auto. A gallery pick
 * resolves to a file path through the Gallery provider, and the grid lists the album newest first.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torrizo.candice.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;

public class CameraActivityTest extends AppTest {

    /** The device's gallery: every picked picture is at /sdcard/DCIM/picked.jpg. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, so the fixed path lands in whichever column
            // is requested; addRow needs one value per column, so only single-column queries are
            // served.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/sdcard/DCIM/picked.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void captureSavesThePictureInTheAlbumTellsTheGalleryAndOpensCrop() {
        // setup() drives create through resume and makes the window visible, as a launch would.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

        // The checks follow the click with no idling, so saving, the gallery broadcast and the
        // next start all finish inside performClick.
        camera.findViewById(R.id.button_capture).performClick();

        String path = shadowOf(camera).getNextStartedActivity()
                .getStringExtra(CameraActivity.EXTRA_MESSAGE_CLICKEDPICTURE_PATH);
        File picture = new File(path);
        assertTrue(picture.exists());
        // The folder is recomputed from the same albumName string, so the file must sit directly
        // in that album.
        assertEquals(FileUtil.getOutputMediaFolder(camera, camera.getString(R.string.albumName)), picture.getParentFile());
        // Prefix, an 8-digit date and a 6-digit time: the shape CalendarUtil's yyyyMMdd_HHmmss
        // pattern gives.
        assertTrue(picture.getName().matches("SnapShopr_\\d{8}_\\d{6}\\.jpg"));
        // Index 0 means the media-scan for this file must be the first broadcast the app sent in
        // this test.
        assertEquals(Uri.fromFile(picture), shadowOf(camera.getApplication()).getBroadcastIntents().get(0).getData());
    }

    /** A device whose camera another app holds. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every open fails, so the activity has no camera on create or on any resume.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void eachResumeKeepsOnePreviewAndACameraInUseIsSaidOnCapture() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        // A pause and resume cycle must not leave a second CameraPreview in the frame, even with
        // no camera.
        controller.pause().resume();
        CameraActivity camera = controller.get();
        ViewGroup frame = camera.findViewById(R.id.camera_preview);
        int previews = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            previews += frame.getChildAt(i) instanceof CameraPreview ? 1 : 0;
        }
        assertEquals(1, previews);

        camera.findViewById(R.id.button_capture).performClick();

        // Without a camera the click only toasts and starts nothing.
        assertEquals("The camera is not available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void flashTogglesBetweenAutoAndOffAndUpGoesHome() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The preview's surface, as the device creates it.
        final Surface surface = new Surface(new SurfaceTexture(0));
        // Code reading CameraPreview.mHolder now gets this proxy: getSurface returns the Surface
        // above and every other method returns null. Only getSurface and void methods may be
        // called on it, because a null can't unbox to a primitive.
        CameraPreview.mHolder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : null);
        // The activity's private camera, read by reflection so its parameters can be checked after
        // each press.
        Camera device = ReflectionHelpers.getField(camera, "mCamera");

        camera.findViewById(R.id.button_flash).performClick();
        // The first press gives off and the second auto, so the toggle starts from auto.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());
        assertEquals(R.drawable.button_flash_off,
                shadowOf(camera.findViewById(R.id.button_flash).getBackground()).getCreatedFromResId());
        camera.findViewById(R.id.button_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, device.getParameters().getFlashMode());

        // Delivers android.R.id.home to the options handler, as tapping the action bar's Up arrow
        // does.
        shadowOf(camera).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(camera).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aPickedGalleryPictureOpensInCrop() {
        // Registered under MediaStore's authority before the activity exists, so resolving a
        // picked URI reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

        camera.findViewById(R.id.button_gallery).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Acts as the picker returning; Gallery.query ignores the URI, so any media URI resolves
        // to the fixed path.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        assertEquals("/sdcard/DCIM/picked.jpg", shadowOf(camera).getNextStartedActivity()
                .getStringExtra(CameraActivity.EXTRA_MESSAGE_GALLERYPICTURE_PATH));
    }

    @Test
    public void mySnapsListsTheAlbumNewestFirstAndATapOpensCrop() throws Exception {
        // The files go into the album folder the grid reads, which FileUtil makes when missing.
        File album = FileUtil.getOutputMediaFolder(org.robolectric.RuntimeEnvironment.getApplication(), "SnapShopr");
        String[] names = {"SnapShopr_b.jpg", "SnapShopr_c.jpg", "SnapShopr_a.jpg"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(album, names[i]);
            file.createNewFile();
            // Times rise with the index: b gets 1,000,000 ms, c 2,000,000 and a 3,000,000. Newest
            // first is therefore a, c, b, which differs from both name order and reverse name
            // order.
            file.setLastModified(1000000L * (i + 1));
        }
        SnapsFolderActivity snaps = Robolectric.buildActivity(SnapsFolderActivity.class).setup().get();
        GridView grid = snaps.findViewById(R.id.gridview_galleryFolder);

        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(new File(album, "SnapShopr_a.jpg").getPath(), grid.getAdapter().getItem(0));
        assertEquals(new File(album, "SnapShopr_b.jpg").getPath(), grid.getAdapter().getItem(2));
        // Position 1 is the second-newest file, c.
        grid.performItemClick(null, 1, 1);
        assertEquals(new File(album, "SnapShopr_c.jpg").getPath(), shadowOf(snaps).getNextStartedActivity()
                .getStringExtra(SnapsFolderActivity.EXTRA_MESSAGE_PREVIOUS_SNAPS_PATH));
    }
}
