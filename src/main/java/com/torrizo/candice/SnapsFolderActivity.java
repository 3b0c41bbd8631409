/*
 * Lists the files in the app's album folder by absolute path, newest first, and shows them in a
 * grid; tapping a cell sends that path to CropActivity. All work happens in onCreate: find the
 * folder, sort and collect the paths, reverse them, then bind the grid and its click listener. The
 * array that feeds the adapter is the same one the click handler indexes, so grid position and
 * path stay aligned. The up button returns to HomeScreenActivity.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torrizo.candice.adapter.SnapsFolderAdapter;
import com.torrizo.candice.util.FileUtil;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows every file in the album folder as a grid of paths, newest first. Tapping a cell opens
 * CropActivity with that file's path.
 */
public class SnapsFolderActivity extends Activity {
	/**
	 * Key under which the tapped file's absolute path is put on the intent sent to CropActivity.
	 */
	public final static String EXTRA_MESSAGE_PREVIOUS_SNAPS_PATH = "com.torrizo.candice.PSP";

	private String ACTIVITY_NAME = "SnapsFolderActivity";
	private File folder;
	private File[] allFiles;
	private String[] allFilesPath;

	private GridView gridview;
	private SnapsFolderAdapter galleryAdapter;

	private Intent cropIntentFromPreviousSnaps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		Tracker t = ((AnalyticsHelper) getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_snaps_folder);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle("MY SNAPS");
		actionBar.setDisplayHomeAsUpEnabled(true);

		String albumName = getResources().getString(R.string.albumName);
		folder = FileUtil.getOutputMediaFolder(this, albumName);

		if (folder.isDirectory()) {
			allFiles = folder.listFiles();
			// listFiles keeps no order: oldest first here, so the reversal below puts the newest first
			Arrays.sort(allFiles, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Long.compare gives ascending modification time. Equal times return 0, and
					// Arrays.sort on objects is stable, so ties keep their listFiles order.
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			allFilesPath = new String[allFiles.length];
			for (int i = 0; i < allFiles.length; i++) {
				allFilesPath[i] = allFiles[i].getAbsolutePath();
			}
		}

		// This is to reverse the array
		for (int i = 0; i < allFilesPath.length / 2; i++) {
			String temp = allFilesPath[i];
			allFilesPath[i] = allFilesPath[allFilesPath.length - 1 - i];
			allFilesPath[allFilesPath.length - 1 - i] = temp;
		}

		gridview = (GridView) findViewById(R.id.gridview_galleryFolder);
		// The adapter gets the already reversed array, so grid position i shows allFilesPath[i],
		// which is the entry the click listener reads.
		galleryAdapter = new SnapsFolderAdapter(SnapsFolderActivity.this, allFilesPath);
		gridview.setAdapter(galleryAdapter);

		// One intent is reused for every tap. putExtra replaces the previous path under the same
		// key, so only the latest tap's path is sent.
		cropIntentFromPreviousSnaps = new Intent(this, CropActivity.class);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				cropIntentFromPreviousSnaps.putExtra(EXTRA_MESSAGE_PREVIOUS_SNAPS_PATH,
						allFilesPath[position]);
				startActivity(cropIntentFromPreviousSnaps);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			Intent homeScreenIntent = new Intent(this, HomeScreenActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, a HomeScreenActivity already in the task is reused
			// and everything above it is cleared, instead of stacking a new copy.
			homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, homeScreenIntent);
			break;

		default:
			// Any other item is left to the superclass, and its result is returned unchanged.
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

}
