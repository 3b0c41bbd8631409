/*
 * A category picker whose four image buttons each set a category code, switch their own icon to
 * its filled form and start SendImageActivity with that code as an extra. onResume sets every icon
 * back to its hollow form, so on return none looks selected. The Up button goes back to the parent
 * activity declared for this screen.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ChooseActivity extends Activity implements View.OnClickListener {

	private Intent sendImageIntent;
	private ImageButton imageButton1;
	private ImageButton imageButton2;
	private ImageButton imageButton5;
	private ImageButton imageButton4;
	private String categoryCode;
	private String ACTIVITY_NAME = "ChooseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Bugsense initialization */
		BugSenseHandler.initAndStartSession(ChooseActivity.this, "YOUR_BUGSENSE_API_KEY");

		/** Start of Google Analytics code */
		Tracker t = ((AnalyticsHelper) getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());
		/** End of Google Analytics code */

		setContentView(R.layout.activity_choose);

		// One intent is reused for every click; each click overwrites the category extra.
		sendImageIntent = new Intent(this, SendImageActivity.class);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("CHOOSE CATEGORY");
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.dressColor)));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		imageButton1 = (ImageButton) findViewById(R.id.imgcategory1);
		imageButton2 = (ImageButton) findViewById(R.id.imgcategory2);
		imageButton5 = (ImageButton) findViewById(R.id.imgcategory5);
		imageButton4 = (ImageButton) findViewById(R.id.imgcategory4);

		imageButton1.setOnClickListener(this);
		imageButton2.setOnClickListener(this);
		imageButton5.setOnClickListener(this);
		imageButton4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each button maps to the digit in its id: "1", "2", "5" or "4". This screen offers no
		// "3".
		switch (v.getId()) {
		case R.id.imgcategory1:
			categoryCode = "1";
			imageButton1.setImageResource(R.drawable.filleddress);			
			break;
		case R.id.imgcategory2:

			categoryCode = "2";
			imageButton2.setImageResource(R.drawable.filledtop);
			break;
		case R.id.imgcategory5:
			categoryCode = "5";
			imageButton5.setImageResource(R.drawable.filledlegging);
			
			break;
		case R.id.imgcategory4:
			categoryCode = "4";
			imageButton4.setImageResource(R.drawable.filledbag);
		
			break;

		}
		sendImageIntent.putExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY),
				categoryCode);
		startActivity(sendImageIntent);

	}

	protected void onResume() {
		super.onResume();

		// Runs after every return from SendImageActivity, clearing the filled icon that the last
		// click set.
		imageButton1.setImageResource(R.drawable.hollowdress);
		imageButton2.setImageResource(R.drawable.hollowtop);
		imageButton5.setImageResource(R.drawable.hollowlegging);
		imageButton4.setImageResource(R.drawable.hollowbag);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal;

		switch (item.getItemId()) {
		case android.R.id.home:

			// getParentActivityIntent takes the parent from the manifest's parent declaration for
			// this activity.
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
