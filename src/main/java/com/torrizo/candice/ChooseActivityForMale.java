/*
 * The men's version of the category picker. Its four image buttons set the codes "6" to "9",
 * switch their own icon to its filled form and start SendImageActivity with the code as an extra,
 * logging the code first. onResume sets every icon back to its hollow form. The Up button returns
 * to the declared parent activity.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ChooseActivityForMale extends Activity implements View.OnClickListener {

	private Intent sendImageIntent;
	private ImageButton imageButton6;
	private ImageButton imageButton7;
	private ImageButton imageButton8;
	private ImageButton imageButton9;
	private String categoryCode;
	private static final String LOG_TAG = ChooseActivityForMale.class.getSimpleName();
	/**
	 * This is the same screen name that ChooseActivity uses, so analytics hits from both screens
	 * are recorded under one name.
	 */
	private String ACTIVITY_NAME = "ChooseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Bugsense initialization */
		BugSenseHandler.initAndStartSession(ChooseActivityForMale.this,
				"YOUR_BUGSENSE_API_KEY");

		/** Start of Google Analytics code */
		Tracker t = ((AnalyticsHelper) getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());
		/** End of Google Analytics code */

		setContentView(R.layout.activity_choose_for_male);

		// A single intent is reused; each click overwrites the category extra before starting the
		// activity.
		sendImageIntent = new Intent(this, SendImageActivity.class);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("CHOOSE CATEGORY");
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.dressColor)));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		imageButton6 = (ImageButton) findViewById(R.id.imgcategory6);
		imageButton7 = (ImageButton) findViewById(R.id.imgcategory7);
		imageButton8 = (ImageButton) findViewById(R.id.imgcategory8);
		imageButton9 = (ImageButton) findViewById(R.id.imgcategory9);

		imageButton6.setOnClickListener(this);
		imageButton7.setOnClickListener(this);
		imageButton8.setOnClickListener(this);
		imageButton9.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each button maps to the digit in its id, from "6" to "9".
		switch (v.getId()) {
		case R.id.imgcategory6:
			categoryCode = "6";
			imageButton6.setImageResource(R.drawable.filled_formal_shirt);

			break;
		case R.id.imgcategory7:
			categoryCode = "7";
			imageButton7.setImageResource(R.drawable.filled_casual_shirt);
			
			break;
		case R.id.imgcategory8:
			categoryCode = "8";
			imageButton8.setImageResource(R.drawable.filled_polo_tee);
			
			break;
		case R.id.imgcategory9:
			categoryCode = "9";
			imageButton9.setImageResource(R.drawable.filled_men_tee);
			
			break;

		}
		sendImageIntent.putExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY),
				categoryCode);
		// Verbose log of the code sent, showing which category reached SendImageActivity.
		Log.v(LOG_TAG, "sending categoryCode: " + categoryCode + " to SendImageActivity");
		startActivity(sendImageIntent);
	}
	
	protected void onResume() {
		super.onResume();

		// Restores the hollow icons after a return from SendImageActivity, so the last pick no
		// longer looks selected.
		imageButton6.setImageResource(R.drawable.hollow_formal_shirt);
		imageButton7.setImageResource(R.drawable.hollow_casual_shirt);
		imageButton8.setImageResource(R.drawable.hollow_polo_tee);
		imageButton9.setImageResource(R.drawable.hollow_men_tee);
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal;

		switch (item.getItemId()) {
		case android.R.id.home:

			// The parent comes from the manifest; CLEAR_TOP with SINGLE_TOP returns to an existing
			// instance instead of stacking a new one.
			Intent intent = NavUtils.getParentActivityIntent(this);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, intent);
			retVal = true;
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
}
