/*
 * Shows one category's items under two swipeable tabs, Pattern and Color. onCreate reads the raw
 * JSON and a numeric category code from the intent extras. The code chooses the theme before any
 * view is inflated, and later the title; changeMenuIcon uses it again for the menu icons. The JSON
 * is parsed once into a colour list and a pattern list, which public getters expose. Tabs and
 * ViewPager pages stay in step both ways, through the tab listener and a page-change listener. The
 * menu leads to home or the camera, or to the wishlist if a login flag allows it, and to login
 * otherwise.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.torrizo.candice.adapter.TabPagerAdapter;
import com.torrizo.candice.parser.JsonParser;
import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.util.ShowMenuItemUtil;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoTabActivity extends FragmentActivity implements ActionBar.TabListener {

	private ViewPager viewPager;
	private TabPagerAdapter mAdapter;
	private ActionBar actionBar;

	// Tab titles
	private String[] tabs = { "Pattern", "Color" };
	private String categoryCode;
	/**
	 * Raw JSON text read from the "jsonString" extra and parsed once in onCreate.
	 */
	public String jsonStringValue;

	private Context mContext = this;

	private String ACTIVITY_NAME = "TwoTabActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			jsonStringValue = extras.getString("jsonString");
			categoryCode = extras.getString(getString(R.string.EXTRA_MESSAGE_CATEGORY));
		}

		// categoryCode must be a numeric string, because parseInt fails on null or non-digits.
		// Codes sharing a colour are paired: 1/6, 2/7, 4/9, 5/8. Code 3 and any other code get the
		// default theme. setTheme has to come before setContentView to affect the inflated views.
		switch (Integer.parseInt(categoryCode)) {
		case 1:
		case 6:
			// category dress or formal shirt
			setTheme(R.style.Dresscolor_tab_underline);
			break;
		case 2:
		case 7:
			// category top or casual shirt
			setTheme(R.style.Topcolor_tab_underline);
			break;
		case 4:
		case 9:
			// category bag or men's tee shirt
			setTheme(R.style.Bagcolor_tab_underline);
			break;
		case 5:
		case 8:
			// category leggings or polo tee
			setTheme(R.style.Leggingcolor_tab_underline);
			break;
		default:
			setTheme(R.style.CustomActionBarTheme);
			break;
		}

		// Window features must be requested before setContentView. The overlay mode lets content
		// draw beneath the action bar.
		requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		Tracker t = ((AnalyticsHelper) getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_two_tab);

		// Setting actionbar
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSplitBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.white)));

		ShowMenuItemUtil.showMenuItemInAllDevices(mContext);

		viewPager = (ViewPager) findViewById(R.id.pager);

		JSONObject jsonObject = null;
		// If parsing fails, the exception is only logged, and jsonObject is still null when handed
		// to the parser below.
		try {
			jsonObject = new JSONObject(jsonStringValue);
		} catch (JSONException e) {
			Log.e(e.getMessage(), e.toString());
		}

		// parsing the JSON into color and pattern lists
		ArrayList<ArrayList<Item>> listOfBothLists = parseItemsJson(jsonObject);

		// pushing corresponding color and pattern lists into global array lists
		colorList = listOfBothLists.get(0);
		// The parser's outer list holds colour items at index 0 and pattern items at index 1.
		// Swapping the indices would hand each getter the other list.
		patternList = listOfBothLists.get(1);

		mAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		// The tab navigation mode is set before any tab is added below.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : tabs) {
			actionBar.addTab(
					actionBar.newTab().setText(tab_name).setTabListener(TwoTabActivity.this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			// This syncs pager to tab, and onTabSelected syncs tab to pager. Selecting the tab
			// that is already selected calls onTabReselected rather than onTabSelected, so the two
			// listeners do not bounce between each other.
			@Override
			public void onPageSelected(int position) {

				// on changing the page
				// make respected tab selected
				actionBar.setSelectedNavigationItem(position);

			}
		});

		// Each of codes 1, 2 and 4 to 9 gets its own title. Code 3 and any unlisted code keep the
		// theme's default title.
		switch (Integer.parseInt(categoryCode)) {
		case 1:
			// category dress
			actionBar.setTitle("DRESSES");
			break;
		case 2:
			// category top
			actionBar.setTitle("TOPS");
			break;
		case 4:
			// category bag
			actionBar.setTitle("BAGS");
			break;
		case 5:
			// category leggings
			actionBar.setTitle("LEGGINGS");
			break;
		case 6:
			// category formal shirt
			actionBar.setTitle("FORMAL SHIRTS");
			break;
		case 7:
			// category casual shirt
			actionBar.setTitle("CASUAL SHIRTS");
			break;
		case 8:
			// category polo tee
			actionBar.setTitle("POLO TEES");
			break;
		case 9:
			// category men's tee
			actionBar.setTitle("MEN TEES");
			break;
		default:
			break;
		}

	}

	/**
	 * Assigned in onCreate from the parsed JSON; they are null before that point.
	 */
	private ArrayList<Item> patternList, colorList;

	private ArrayList<ArrayList<Item>> parseItemsJson(JSONObject jsonResponse) {
		JsonParser jsonParser = new JsonParser();
		ArrayList<ArrayList<Item>> listOfBothLists = jsonParser.initializer(jsonResponse);
		return listOfBothLists;
	}

	/**
	 * Returns the list itself, not a copy, so changes made by a caller are seen by every other
	 * reader.
	 */
	public ArrayList<Item> getPatternArrayList() {
		return patternList;
	}

	public ArrayList<Item> getColorArrayList() {
		return colorList;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	/**
	 * Simply finishes the activity, the same outcome as the up button in onOptionsItemSelected.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.two_tab, menu);
		// changeMenuIcon indexes menu positions 0 to 2, so the inflated menu must hold at least
		// three items. It gives them home, camera and heart icons, in that order.
		changeMenuIcon(menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void changeMenuIcon(Menu menu) {
		// Uses the same category pairs as the theme switch in onCreate, so icons match the tab
		// underline colour. Code 3 and any other code keep the menu resource's icons.
		switch (Integer.parseInt(categoryCode)) {
		case 1:
		case 6:
			// category dress
			menu.getItem(0)
					.setIcon(getResources().getDrawable(R.drawable.menu_button_home_dresscolor));
			menu.getItem(1).setIcon(
					getResources().getDrawable(R.drawable.menu_button_camera_dresscolor));
			menu.getItem(2).setIcon(
					getResources().getDrawable(R.drawable.button_heart_filled_dresscolor));
			break;
		case 2:
		case 7:
			// category top
			menu.getItem(0)
					.setIcon(getResources().getDrawable(R.drawable.menu_button_home_topcolor));
			menu.getItem(1).setIcon(
					getResources().getDrawable(R.drawable.menu_button_camera_topcolor));
			menu.getItem(2).setIcon(
					getResources().getDrawable(R.drawable.button_heart_filled_topcolor));
			break;
		case 4:
		case 9:
			// category bag or mens tee
			menu.getItem(0)
					.setIcon(getResources().getDrawable(R.drawable.menu_button_home_bagcolor));
			menu.getItem(1).setIcon(
					getResources().getDrawable(R.drawable.menu_button_camera_bagcolor));
			menu.getItem(2).setIcon(
					getResources().getDrawable(R.drawable.button_heart_filled_bagcolor));
			break;
		case 5:
		case 8:
			// category leggings or polo tee
			menu.getItem(0).setIcon(
					getResources().getDrawable(R.drawable.menu_button_home_leggingcolor));
			menu.getItem(1).setIcon(
					getResources().getDrawable(R.drawable.menu_button_camera_leggingcolor));
			menu.getItem(2).setIcon(
					getResources().getDrawable(R.drawable.button_heart_filled_leggingcolor));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;

		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.action_camera) {
			Intent cameraIntent = new Intent(this, CameraActivity.class);
			startActivity(cameraIntent);
		} else if (id == R.id.action_home) {
			Intent homeScreenIntent = new Intent(this, HomeScreenActivity.class);
			// Reuses a HomeScreenActivity already in the task and clears the activities above it,
			// instead of starting a new copy.
			homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(homeScreenIntent);
		} else if (id == R.id.action_wishlistBag) {
			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.SHARED_PREF_FILE), Context.MODE_PRIVATE);
			// The default is true when the key has never been written, so a user with no saved
			// value gets the login prompt.
			Boolean flagSkipLogin = sharedPref
					.getBoolean(getString(R.string.flag_skip_login), true);

			if (!flagSkipLogin) {
				Intent wishListIntent = new Intent(this, WishActivity.class);
				wishListIntent.putExtra("gridFlagVal", true);
				startActivity(wishListIntent);
			} else {
				Toast.makeText(this, "Please login via facebook to access wishlist",
						Toast.LENGTH_LONG).show();

				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				// After launching login, the result comes from the superclass rather than staying
				// true.
				ret = super.onOptionsItemSelected(item);
			}
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respective fragment view
		viewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
