/*
 * Runs the startup sequence: a version check first, then either an update prompt or a fetch of the
 * home feed, then a handoff to HomeScreenActivity. onResume starts the version request.
 * processFinish receives both responses, and the two boolean flags route each response to its
 * branch. If the installed version code is lower than the server's, a dialog offers the store page
 * and the feed is not fetched. Otherwise the feed URL is chosen from the saved gender, and a
 * successful response is parsed into items that are passed to the home screen before this activity
 * finishes.
 */
package com.torrizo.candice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.torrizo.candice.async.AsyncResponse;
import com.torrizo.candice.http.FetchTask;
import com.torrizo.candice.parser.JSONParserForHome;
import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.util.AlertDialogUtil;
import com.torrizo.candice.util.CurrentGenderUtil;
import com.torrizo.candice.util.JSONUtils;
import com.torrizo.candice.util.PackageInfoUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity implements AsyncResponse<JSONObject> {

	/**
	 * Base URL for the API. Endpoint names are appended directly, with no separator added.
	 */
	private final static String host = BuildConfig.SERVER_HOST;

	private final static String LOG_TAG = SplashScreenActivity.class.getSimpleName();

	private Context mContext = this;

	private boolean latestVersionCodeTask = false;
	private boolean homeTask = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so returning from the store or from another app starts the
		// version check again.
		super.onResume();

		String progressMsg = "Please wait while checking for updates...";
		FetchTask fetchLatestVersionCodeGetTask = new FetchTask(this, this, progressMsg);

		String url = host + "getLatestVersionCode";
		// The flag is set before execute so that processFinish treats the next result as the
		// version response.
		latestVersionCodeTask = true;
		Log.d(LOG_TAG, "Going to call " + url + " api to get Latest Version code");
		fetchLatestVersionCodeGetTask.execute(url, "FetchLatestVersionCodeGetTask");
	}

	/**
	 * The positive button opens the store listing for this package through the market: scheme. If
	 * no activity handles that scheme, it falls back to the web URL. Any other button does
	 * nothing.
	 */
	final DialogInterface.OnClickListener updateAppClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:

				String appPackageName = PackageInfoUtil.getName(SplashScreenActivity.this);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void processFinish(JSONObject output) {

		Log.d(LOG_TAG, "In processfinish() latestVersionCodeTask: " + latestVersionCodeTask
				+ ", homeTask: " + homeTask);
		// Both async tasks report here; the boolean flags tell which one
		// finished.
		if (latestVersionCodeTask) {
			latestVersionCodeTask = false;
			try {
				if (JSONUtils.isSuccess(output)) {
					Log.d(LOG_TAG, "Api call getLatestVersionCode was successful, output: "
							+ output);
					// getInt throws JSONException if version_code is missing or not a number; the
					// catch below only logs it.
					int latestVersionCode = output.getInt("version_code");

					int currentVersionCode = PackageInfoUtil.getVersionCode(this);

					Log.d(LOG_TAG, "currentVersionCode: " + currentVersionCode
							+ ", latestVersionCode: " + latestVersionCode);

					// For example, installed 12 and latest 13 shows the alert and skips the feed
					// fetch. Installed 13 and latest 13, or a higher installed code, goes on to
					// load the feed.
					if (currentVersionCode < latestVersionCode) {

						String alertTitle = "New update available";
						String alertMessage = "Please click OK to get the latest SnapShopr";

						AlertDialogUtil.createAlert(this, alertTitle, alertMessage, "OK",
								updateAppClickListener, null, null);
					} else {
						String progressMsgTrend = "Please wait while loading...";

						FetchTask fetchTrendingItemsGetTask = new FetchTask(this, this,
								progressMsgTrend);

						boolean genderValueNoted = CurrentGenderUtil
								.isGenderValueNoted(SplashScreenActivity.this);
						String genderType = CurrentGenderUtil
								.getCurrentGender(SplashScreenActivity.this);
						String url = host + "home";

						// Set before execute. latestVersionCodeTask is already false, so the next
						// result reaches the homeTask branch.
						homeTask = true;

						// The URL starts as "home". Only a noted male preference switches it to
						// "menhome". A female value keeps "home". Any other value is logged and
						// also keeps "home".
						if (genderValueNoted && genderType.equals(getString(R.string.pref_gender_male))) {
							url = host + "menhome";
						} else if (genderType.equals(getString(R.string.pref_gender_female))) {

						} else {
							Log.d(LOG_TAG, "Gender type not found " + genderType);
						}

						Log.d(LOG_TAG, "Going to call " + url + " api to get trending items");
						fetchTrendingItemsGetTask.execute(url, "FetchTrendingItemsGetTask");
					}
				} else {
					// A failed response is only logged. The splash stays on screen and nothing
					// retries until the next resume.
					Log.v(LOG_TAG,
							"Error from Server: "
									+ ((output != null) ? output : "NULL"));
				}
			} catch (JSONException e) {
				Log.v(LOG_TAG, "Problem in API: " + output);
				Log.e(LOG_TAG, e.getMessage(), e);
			}
		} else if (homeTask) {
			homeTask = false;
			try {
				if (JSONUtils.isSuccess(output)) {
					
					ArrayList<Item> trendList = parseTrendingItemsJson(output);
					
					Intent homeScreenIntent = new Intent(SplashScreenActivity.this,
							HomeScreenActivity.class);
					// The parsed items travel as a parcelable list extra, under a key taken from a
					// string resource.
					homeScreenIntent.putParcelableArrayListExtra(
							getString(R.string.EXTRA_MESSAGE_ITEMS_LIST), trendList);

					startActivity(homeScreenIntent);
					// Finishing removes the splash from the back stack, so Back on the home screen
					// does not return here.
					this.finish();
				} else {
					Log.v(LOG_TAG,
							"Error from Server: "
									+ ((output != null) ? output : "NULL"));
				}
			} catch (JSONException e) {
				Log.v(LOG_TAG, "Problem in API: " + output);
				Log.e(LOG_TAG, e.getMessage(), e);
			}
		}

	}

	/**
	 * Delegates to JSONParserForHome, passing the activity as the context.
	 */
	private ArrayList<Item> parseTrendingItemsJson(JSONObject jsonResponse) {
		JSONParserForHome jsonParser = new JSONParserForHome();
		ArrayList<Item> trendList = jsonParser.initializer(mContext, jsonResponse);
		
		return trendList;
	}
	
	
}
