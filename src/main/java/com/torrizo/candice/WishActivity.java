package com.torrizo.candice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.torrizo.candice.adapter.WishListAdapter;
import com.torrizo.candice.db.DBHelper;
import com.torrizo.candice.pojo.Item;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class WishActivity extends Activity {
	// a database for retrieving data
	private DBHelper dbHelper;

	// holds a reference to the activity
	private Context mContext = this;
	
	// listview that displays the result
	private ListView listView;
	
	private String ACTIVITY_NAME = "WishActivity";
	
	//Category code for color theme
	private String category_code = "1";
	
	//This flag is to determine from where is the wishlist opened, two tab screen or home screen
	//this information is important for proper intent switching from actionbar back button/normal change to previous screen
	private Boolean gridFlagComingFromTwoTab = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(WishActivity.this, "YOUR_BUGSENSE_API_KEY");
		Tracker t = ((AnalyticsHelper) getApplication()).
				getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());
		
		setContentView(R.layout.activity_wish_listscreen);
		getActionBar().setTitle("WISHLIST");
		
		// connect to the database
		dbHelper = DBHelper.getInstance(this);
		//get the from where this wishlist screen is called from
		Intent intent = getIntent();
		if(null != intent &&  intent.hasExtra("gridFlagVal")){
			gridFlagComingFromTwoTab = intent.getBooleanExtra("gridFlagVal", false);
		}
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// find the listview
		listView = (ListView) findViewById(R.id.listview_wishlist);

		// query for the wishlist items and wrap them up an ArrayList
		ArrayList<Item> itemsList= dbHelper.getItems();
		
		if(itemsList.size()>0){
			// now offload the query to the adapter!
			listView.setAdapter(new WishListAdapter(mContext, itemsList, category_code));
		}else{
			Toast toast = Toast.makeText(this, "Your wishlist is empty.", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(gridFlagComingFromTwoTab){
			Intent upIntent = new Intent(this, TwoTabActivity.class);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, upIntent);
		}else{
			Intent upIntent = new Intent(this, HomeScreenActivity.class);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, upIntent);
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				if(gridFlagComingFromTwoTab){
					Intent upIntent = new Intent(this, TwoTabActivity.class);
					upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
					NavUtils.navigateUpTo(this, upIntent);
				}else{
					Intent upIntent = new Intent(this, HomeScreenActivity.class);
					upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
					NavUtils.navigateUpTo(this, upIntent);
				}	
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
	
}
