/*
 * Shows a live camera preview with capture, gallery and flash buttons laid over it, and passes the
 * path of the chosen picture to CropActivity. onCreate sets up analytics, the Facebook lifecycle
 * helper and the gallery picker. onResume opens the camera through initializeCamera only when none
 * is held, and onPause releases it, so the camera is held only while the activity is in the
 * foreground. A shot goes through mPicture, which writes the JPEG to disk before starting the crop
 * screen. A gallery pick comes back through onActivityResult, which turns the content URI into a
 * file path, and each overridden lifecycle callback is also forwarded to uiHelper.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torrizo.candice.util.CalendarUtil;
import com.torrizo.candice.util.FileUtil;
import com.torrizo.candice.util.UpdateGalleryUtil;
import com.bugsense.trace.BugSenseHandler;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends Activity {

	/**
	 * Separate extra keys for a camera-shot path and a gallery-picked path, so the two sources
	 * stay apart in the Intent sent to the crop screen.
	 */
	public static final String EXTRA_MESSAGE_CLICKEDPICTURE_PATH = "com.torrizo.candice.CPP";
	public static final String EXTRA_MESSAGE_GALLERYPICTURE_PATH = "com.torrizo.candice.GPP";

	private String ACTIVITY_NAME = "CameraActivity";
	private ArrayList<FriendInfoHolder> friendsList;
	private ImageButton captureButton;
	private FrameLayout preview;
	private Camera mCamera;
	/**
	 * Request code that onActivityResult matches to recognise the gallery picker's reply.
	 */
	private static final int SELECT_PHOTO = 100;
	private ImageButton galleryButton;
	private Intent cropIntentFromCamera;
	private Intent cropIntentFromGallery;
	private Intent photoPickerIntent;
	private ImageButton flashButton;
	private CameraPreview mPreview;
	private static int FLASH_AUTO = 1;
	private static int FLASH_OFF = 2;
	/**
	 * Holds FLASH_AUTO or FLASH_OFF. It is static, so every instance of the activity shares it,
	 * and each onCreate resets it to FLASH_AUTO.
	 */
	private static int FLASH_STATUS;
	private UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(CameraActivity.this, "YOUR_BUGSENSE_API_KEY");

		/** Start of Google Analytics code */
		Tracker t = ((AnalyticsHelper) getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());
		/** End of Google Analytics code */

		/** Start of Facebook UiLifecycleHelper code */
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		/** End of Facebook UiLifecycleHelper code */

		ActionBar actionBar = getActionBar();
		actionBar.setTitle("CAMERA");
		setContentView(R.layout.activity_camera_drawer);

		// Two intents to the same target, one per source; each only ever receives its own extra
		// key.
		cropIntentFromCamera = new Intent(CameraActivity.this,
				CropActivity.class);
		cropIntentFromGallery = new Intent(CameraActivity.this,
				CropActivity.class);

		preview = (FrameLayout) findViewById(R.id.camera_preview);
		captureButton = (ImageButton) findViewById(R.id.button_capture);
		galleryButton = (ImageButton) findViewById(R.id.button_gallery);
		flashButton = (ImageButton) findViewById(R.id.button_flash);

		FLASH_STATUS = FLASH_AUTO;

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ACTION_PICK on the external images collection; the reply arrives in
				// onActivityResult under SELECT_PHOTO.
				photoPickerIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			}
		});
	}

	public void onResume() {

		super.onResume();

		uiHelper.onResume();

		// The null check stops a second Camera.open while the camera is still held. releaseCamera
		// sets mCamera to null in onPause, so the next resume opens it again.
		if (mCamera == null)
			initializeCamera();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	protected void initializeCamera() { // create a Camera instance

		// Can be null when the camera is busy or missing, and CameraPreview is built with that
		// value either way.
		mCamera = getCameraInstance(); // Create our Preview view and add it
										// to the preview frame.

		// The preview of an earlier resume is replaced, not stacked under the new one.
		if (mPreview != null)
			preview.removeView(mPreview);
		mPreview = new CameraPreview(CameraActivity.this, mCamera);

		// The buttons are added after the preview, so they are drawn on top of it. Each one is
		// first removed from its current parent, because addView throws if the child already has a
		// parent; this matters because the move is repeated on every resume.
		preview.addView(mPreview); // move the buttons on top of the preview

		((ViewGroup) galleryButton.getParent()).removeView(galleryButton);
		preview.addView(galleryButton);

		((ViewGroup) captureButton.getParent()).removeView(captureButton);
		preview.addView(captureButton);

		((ViewGroup) flashButton.getParent()).removeView(flashButton);
		preview.addView(flashButton);

		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no camera there is nothing to take.
				if (mCamera == null) {
					Toast.makeText(CameraActivity.this, "The camera is not available.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the JPEG callback is given, and the shutter and raw callbacks are null.
				// Making the button unclickable blocks a second shot while one is in progress;
				// mPicture makes it clickable again only when no output file can be made.
				mCamera.takePicture(null, null, mPicture);

				captureButton.setClickable(false);
			}

		});

		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// if preview surface is not created, do nothing
				if (CameraPreview.mHolder.getSurface() == null) {
					// preview surface does not exist
					return;
				}

				// stop the preview before changing parameters
				try {
					// Camera parameters are changed between stopPreview and startPreview. A
					// failure to stop is ignored, so the change is still tried.
					mCamera.stopPreview();
				} catch (Exception e) {
				}

				try {

					Camera.Parameters flashParameters = mCamera.getParameters();

					List<String> flashModes = flashParameters
							.getSupportedFlashModes();

					// The toggle runs only when both modes are supported. Example: with status
					// FLASH_AUTO, a press sets FLASH_MODE_OFF, stores FLASH_OFF and shows the
					// flash-off drawable, and the next press reverses this. If either mode is
					// missing, the unchanged parameters are applied again and the state stays as
					// it was.
					if (flashModes != null
							&& flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
							&& flashModes
									.contains(Camera.Parameters.FLASH_MODE_AUTO)) {

						if (FLASH_STATUS == FLASH_AUTO) {

							flashParameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

							FLASH_STATUS = FLASH_OFF;
							flashButton
									.setBackground(getResources().getDrawable(
											R.drawable.button_flash_off));
						} else if (FLASH_STATUS == FLASH_OFF) {
							flashParameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

							FLASH_STATUS = FLASH_AUTO;
							flashButton
									.setBackground(getResources().getDrawable(
											R.drawable.button_flash_auto));
						}
					}

					mCamera.setParameters(flashParameters);
					mCamera.startPreview();

				} catch (Exception ex) {

				}
			}
		});
	}

	/**
	 * Camera.open() with no argument opens the first back-facing camera. Any exception yields
	 * null, so callers must handle a null camera.
	 */
	public static Camera getCameraInstance() {

		Camera c = null;
		try {

			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) { // Camera is not available (in use or does not
			// exist)
		}
		return c; // returns null if camera is unavailable
	}

	@Override
	protected void onPause() {

		super.onPause();

		uiHelper.onPause();

		// Releasing here frees the camera for other apps while this one is in the background;
		// onResume opens it again.
		releaseCamera();
	}

	private void releaseCamera() {

		if (mCamera != null) {
			mCamera.stopPreview();
			// Detaches the preview as the holder's callback before release, so surface events
			// after this point no longer reach it.
			mPreview.getHolder().removeCallback(mPreview);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Receives the JPEG bytes, the third callback of takePicture. It saves them under a unique
	 * name in the album folder and registers the file with the gallery. Then it opens
	 * CropActivity. If no output file can be made, the preview and the capture button come back.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			String albumName = "SnapShopr";
			String prefix = "SnapShopr";

			String imageName = CalendarUtil.generateUniqueImageName(prefix);

			File pictureFile = FileUtil.getOutputMediaFile(CameraActivity.this,
					albumName, imageName);

			if (pictureFile != null) {

				FileOutputStream fos = null;

				try {

					fos = new FileOutputStream(pictureFile);

					// The gallery is told about the file after the bytes are written and before
					// the stream is closed.
					fos.write(data);

					// update the gallery app to get the picture
					UpdateGalleryUtil.addImageInGallery(pictureFile,
							CameraActivity.this);

					fos.close();

				} catch (FileNotFoundException e) {

					BugSenseHandler.sendException(e);
				} catch (IOException e) {

				}

				// The crop screen is started with this path whether or not the write above
				// succeeded.
				cropIntentFromCamera.putExtra(EXTRA_MESSAGE_CLICKEDPICTURE_PATH,
						pictureFile.getAbsolutePath());
				startActivity(cropIntentFromCamera);
			} else {
				camera.startPreview();
				captureButton.setClickable(true);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal;

		switch (item.getItemId()) {
		case android.R.id.home:

			// CLEAR_TOP with SINGLE_TOP reuses an existing HomeScreenActivity and closes the
			// activities above it instead of stacking a new instance.
			Intent homeScreenIntent = new Intent(CameraActivity.this,
					HomeScreenActivity.class);

			homeScreenIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(homeScreenIntent);
			retVal = true;
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	/**
	 * When the active session is open, requests the user's friends from the Graph API and rebuilds
	 * friendsList from the asynchronous reply. A null user list leaves the previous list in place.
	 */
	private void getFriends() {

		Session activeSession = Session.getActiveSession();

		if (activeSession.getState().isOpened()) {

			// Request user data and show the results
			Request friendRequest = Request.newMyFriendsRequest(activeSession,
					new Request.GraphUserListCallback() {

						// callback after Graph API response with user object
						@Override
						public void onCompleted(List<GraphUser> users,
								Response response) {

							if (null != users) {

								friendsList = new ArrayList<FriendInfoHolder>();

								Iterator<GraphUser> iter = users.iterator();
								while (iter.hasNext()) {

									GraphUser friend = iter.next();
									friendsList
											.add(buildFriendInfoHolder(friend));

								}
							}
						}
					});

			// fields to fetch for each friend
			Bundle params = new Bundle();
			// Limits the reply to these fields; buildFriendInfoHolder reads only the id and the
			// two names.
			params.putString("fields", "id,first_name,last_name,picture");
			friendRequest.setParameters(params);
			friendRequest.executeAsync();
		}
	}

	private FriendInfoHolder buildFriendInfoHolder(GraphUser user) {

		// Builds the picture URL from the id with no scheme; for example, id 42 gives
		// "graph.facebook.com/42/picture?type=normal".
		String profilePictureUrl = "graph.facebook.com/" + user.getId()
				+ "/picture?type=normal";

		return new FriendInfoHolder(user.getFirstName(), user.getLastName(),
				profilePictureUrl);
	}

	/**
	 * Inner class holding one friend's first name, last name and picture URL; printData joins the
	 * three with tabs.
	 */
	public class FriendInfoHolder {
		String firstName;
		String lastName;
		String profilePicUrl;

		public FriendInfoHolder(String f, String l, String url) {
			firstName = f;
			lastName = l;
			profilePicUrl = url;
		}

		public String printData() {
			return firstName + "\t" + lastName + "\t" + profilePicUrl;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to uiHelper first so Facebook dialog results are handled there; both
		// callbacks are empty.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {

					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {

					}

					@Override
					public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {

					}
				});

		switch (requestCode) {
		case SELECT_PHOTO:

			// A cancelled pick or missing data does nothing.
			if (resultCode == RESULT_OK && data != null) {

				Uri selectedImage = data.getData();
				// The DATA column of the media store holds the file path of the picked image.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);

				if (null != cursor) {

					// The cursor is closed on both branches, and an empty result starts nothing.
					if (cursor.moveToFirst()) {

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();

						cropIntentFromGallery.putExtra(
								EXTRA_MESSAGE_GALLERYPICTURE_PATH, picturePath);
						startActivity(cropIntentFromGallery);
					} else {
						cursor.close();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
}
