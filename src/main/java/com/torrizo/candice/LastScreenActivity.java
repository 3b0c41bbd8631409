/*
 * Shows one product passed in the launching intent: its brand, description, price and image,
 * tinted by a numeric category code. onCreate reads the item and category code, checks the
 * wishlist database for the item's image link, and then calls setDataOnViews, which fills the
 * views and attaches the button listeners that use those two fields. The shop button opens the
 * product link in a web view when online. The mix and match buttons save the shown image to a JPEG
 * file and pass its path to the crop screen. The options menu adds to the wishlist, shares the
 * link or navigates up, and heartIconFilled decides which heart icon onPrepareOptionsMenu draws.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrizo.candice.db.DBHelper;
import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.util.FileUtil;
import com.torrizo.candice.util.NetworkUtils;
import com.torrizo.candice.util.ShowMenuItemUtil;
import com.torrizo.candice.util.UpdateGalleryUtil;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LastScreenActivity extends Activity {
	private String ACTIVITY_NAME = "LastScreenActivity";
	public static final String EXTRA_MESSAGE_WEB_URL = "com.torrizo.candice.WEBURL";
	public static final String EXTRA_MESSAGE_LASTSCREENIMAGE_PATH = "com.torrizo.candice.LSIP";
	public static final String EXTRA_MESSAGE_FLAG_MATCH = "com.torrizo.candice.FLAG_MATCH";

	/**
	 * Field initialisation runs with the instance, so this already refers to the activity before
	 * onCreate.
	 */
	private Context mContext = LastScreenActivity.this;

	private Button shopButton;
	private ImageButton matchButton, mixButton;
	private TextView tvBrand, tvDesc, tvPrice;
	private ImageView ivIcon;
	private Item lastScreenItem;
	/**
	 * One intent is built in onCreate and reused; each shop click overwrites its URL and category
	 * extras.
	 */
	private Intent webViewIntent;
	private File lastScreenImageFile;
	private DBHelper dbHelper;
	private String categoryCode;
	/**
	 * onPrepareOptionsMenu reads this flag; set it, then call invalidateOptionsMenu to redraw the
	 * heart.
	 */
	private boolean heartIconFilled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(LastScreenActivity.this,
				"YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_lastscreen);

		// Gets the default tracker
		Tracker t = ((AnalyticsHelper) getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());

		// Find views on the layout
		shopButton = (Button) findViewById(R.id.bshop);
		mixButton = (ImageButton) findViewById(R.id.button_mix);
		matchButton = (ImageButton) findViewById(R.id.button_match);

		tvBrand = (TextView) findViewById(R.id.tvBrand);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		webViewIntent = new Intent(getApplicationContext(),
				WebViewActivity.class);
		dbHelper = DBHelper.getInstance(LastScreenActivity.this);

		// Actionbar setup
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("PRODUCT");
		actionBar.setDisplayHomeAsUpEnabled(true);
		ShowMenuItemUtil.showMenuItemInAllDevices(mContext);
	
		
		// Get intent and read data
		Item tempItem = null;
		Intent i = getIntent();
		// Both the item extra and the category extra must be present for either field to be read.
		if (i != null && i.hasExtra(getString(R.string.item))
				&& i.hasExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY))) {
			lastScreenItem = i.getParcelableExtra(getString(R.string.item));
			categoryCode = i
					.getStringExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY));
			
			// Check that current product is in the wishlist or not, if present
			// than fill the heart icon else leave hollow
			tempItem=dbHelper.getItem(lastScreenItem.getImageLink());
		}
		if (tempItem!=null) {
			heartIconFilled = true;
			// The menu may already exist at this point, so it is invalidated to swap in the filled
			// heart.
			invalidateOptionsMenu();
		} else {
			heartIconFilled = false;
		}
		// Changing the action bar background depending upon the category code
		switch (Integer.parseInt(categoryCode)) {
		case 1:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.dressColor)));
			break;
		case 2:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.topColor)));
			break;
		case 4:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.bagColor)));
			break;
		case 5:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.leggingColor)));
			break;
		case 8:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.leggingColor)));
			break;
		case 9:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.bagColor)));
			break;
		case 7:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.topColor)));
			break;
		case 6:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.dressColor)));
			break;
		default:
			break;
		}
		// Setting data on views
		setDataOnViews();
	}

	/**
	 * Sets the data on views.
	 */
	private void setDataOnViews() {
		// All steps up to the listener wiring share one try block. An exception in an earlier step
		// ends the block, so later views and button listeners stay unset.
		try {
			tvBrand.setText(lastScreenItem.getBrand());
			tvDesc.setText(lastScreenItem.getDescription());
			tvPrice.setText(lastScreenItem.getPrice());

			// The small image loads first. Only after it succeeds is the big image requested, with
			// the small one's drawable as placeholder, so the thumbnail stays visible until the
			// larger image arrives.
			Picasso
					.with(mContext)
					.load(lastScreenItem.getImageLink())
					.fit()
					.centerCrop()
					.into(ivIcon, new Callback() {

						@Override
						public void onSuccess() {
							Picasso
									.with(mContext)
									.load(lastScreenItem.getBigImageLink())
									.placeholder(ivIcon.getDrawable()).fit()
									.centerCrop().into(ivIcon);
						}

						// On a failed small-image load the big image is never requested and the
						// view keeps whatever it showed.
						@Override
						public void onError() {
						}
					});
			
			// Setting views background according to categorycode
			switch (Integer.parseInt(categoryCode)) {
			case 1:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_dresscolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_dresscolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_dresscolor));
				tvDesc.setTextColor(getResources().getColor(R.color.dressColor));
				invalidateOptionsMenu();
				break;
			case 2:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_topcolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_topcolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_topcolor));
				tvDesc.setTextColor(getResources().getColor(R.color.topColor));
				invalidateOptionsMenu();
				break;
			case 4:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_bagcolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_bagcolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_bagcolor));
				tvDesc.setTextColor(getResources().getColor(R.color.bagColor));
				invalidateOptionsMenu();
				break;
			case 5:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_leggingcolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_leggingcolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_leggingcolor));
				tvDesc.setTextColor(getResources()
						.getColor(R.color.leggingColor));
				invalidateOptionsMenu();
				break;
			case 8:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_leggingcolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_leggingcolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_leggingcolor));
				tvDesc.setTextColor(getResources()
						.getColor(R.color.leggingColor));
				invalidateOptionsMenu();
				break;
			case 9:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_bagcolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_bagcolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_bagcolor));
				tvDesc.setTextColor(getResources().getColor(R.color.bagColor));
				invalidateOptionsMenu();
				break;
			case 7:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_topcolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_topcolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_topcolor));
				tvDesc.setTextColor(getResources().getColor(R.color.topColor));
				invalidateOptionsMenu();
				break;
			case 6:
				shopButton
						.setBackground(getResources()
								.getDrawable(
										R.drawable.shopbutton_border_dresscolor));
				matchButton.setBackground(getResources().getDrawable(
						R.drawable.button_match_dresscolor));
				mixButton.setBackground(getResources().getDrawable(
						R.drawable.button_mix_dresscolor));
				tvDesc.setTextColor(getResources().getColor(R.color.dressColor));
				invalidateOptionsMenu();
				break;
			default:
				break;
			}

			shopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String prodlink = lastScreenItem.getProductLink();
					if (!(prodlink.startsWith("http://") || prodlink
							.startsWith("https://"))) {
						prodlink = "http://" + prodlink;
						// The prefixed link is written back to the item, so later share and
						// wishlist copies use the prefixed form.
						lastScreenItem.setProductLink(prodlink);
					}
					webViewIntent.putExtra(EXTRA_MESSAGE_WEB_URL, prodlink);
					webViewIntent.putExtra(
							getString(R.string.EXTRA_MESSAGE_CATEGORY),
							categoryCode);
					Tracker t = ((AnalyticsHelper) getApplication())
							.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
					// The click event is sent before the network check, so clicks made while
					// offline are counted too.
					t.send(new HitBuilders.EventBuilder().setCategory("Clicks")
							.setAction("ShopButton").setLabel("Clicked")
							.build());
					// Check for internet connection.
					if (NetworkUtils.isOnline(mContext))
						startActivity(webViewIntent);
					else
						Toast.makeText(mContext,
								"Please check your network connection and try again later.",
								Toast.LENGTH_LONG).show();
				}
			});
			mixButton.setOnClickListener(new View.OnClickListener() {
				// The intent is created once per listener and reused; extras put on earlier clicks
				// are overwritten each time.
				Intent cropIntentFromLastScreenForMix = new Intent(
						LastScreenActivity.this, CropActivity.class);

				@Override
				public void onClick(View v) {
					// This must run first because it assigns lastScreenImageFile, whose path is
					// sent next.
					saveImageInGallery();

					cropIntentFromLastScreenForMix.putExtra(
							EXTRA_MESSAGE_LASTSCREENIMAGE_PATH,
							lastScreenImageFile.getAbsolutePath());
					startActivity(cropIntentFromLastScreenForMix);
				}
			});
			matchButton.setOnClickListener(new View.OnClickListener() {
				Intent cropIntentFromLastScreenForMatch = new Intent(
						LastScreenActivity.this, CropActivity.class);

				@Override
				public void onClick(View v) {

					saveImageInGallery();

					cropIntentFromLastScreenForMatch.putExtra(
							EXTRA_MESSAGE_LASTSCREENIMAGE_PATH,
							lastScreenImageFile.getAbsolutePath());
					// Unlike mix, match also passes the category code and a true match flag to the
					// crop screen.
					cropIntentFromLastScreenForMatch.putExtra(
							getString(R.string.EXTRA_MESSAGE_CATEGORY),
							categoryCode);
					cropIntentFromLastScreenForMatch.putExtra(
							EXTRA_MESSAGE_FLAG_MATCH, true);
					startActivity(cropIntentFromLastScreenForMatch);
				}
			});

		} catch (Exception ex) {

		}
	}

	/**
	 * Saves the image in gallery.
	 */
	private void saveImageInGallery() {
		FileOutputStream out = null;
		// The drawing cache captures whatever ivIcon currently displays, which is the thumbnail or
		// the big image depending on how far loading got.
		ivIcon.setDrawingCacheEnabled(true);
		Bitmap lastScreenBitmap = ivIcon.getDrawingCache(true);
		// With no cached bitmap, no file is written and lastScreenImageFile keeps its previous
		// value.
		if (lastScreenBitmap != null) {
			lastScreenImageFile = FileUtil.getOutputMediaFile(
					LastScreenActivity.this, "SnapShopr", "LastScreenImage");
			try {
				out = new FileOutputStream(lastScreenImageFile);
				// Writes the bitmap as JPEG at quality 90 of 100.
				lastScreenBitmap.compress(Bitmap.CompressFormat.JPEG,
						90, out);
				out.flush();
			} catch (Exception e) {

			} finally {
				// The stream is closed in finally whether or not compression threw; a failing
				// close is ignored.
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {

				}
			}

			// Registers the file with the gallery once the stream is closed.
			UpdateGalleryUtil.addImageInGallery(lastScreenImageFile, mContext);
		}
	}

	/**
	 * Shares the product link through an app chooser.
	 * 
	 */
	private void actionShare() {
		// Initialize the Intent
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET makes the share flow drop out of this task when the
		// task is reset from the launcher.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Setting format of the data as text/plain
		shareIntent.setType("text/plain");
		// Add data to the intent, the receiving app will decide what to do with
		// it.
		shareIntent.putExtra(Intent.EXTRA_TEXT, lastScreenItem.getProductLink());
		// passing the intent to starter
		startActivity(Intent.createChooser(shareIntent, "Share by:"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu resource defines the wishlist and share items handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.lastscreen, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (heartIconFilled) {
			// The heart is found by position, not by id, so the wishlist item must stay second, at
			// index 1, in the menu resource.
			menu.getItem(1).setIcon(
					getResources().getDrawable(
							R.drawable.menu_button_heart_filled_white));
		} else {
			menu.getItem(1).setIcon(
					getResources().getDrawable(
							R.drawable.menu_button_heart_hollow_white));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean actionHandled = true;
		int id = item.getItemId();

		if (id == R.id.action_wishlist) {
			// Looks up the item by image link, the same key as in onCreate, so one product is
			// stored at most once through this screen.
			Item temp = dbHelper.getItem(lastScreenItem.getImageLink());
			if (temp != null) {
				Toast.makeText(this, "Item is already present in Wishlist",
						Toast.LENGTH_SHORT).show();
			} else {
				// Copies six fields from the shown item into a new Item before storing it.
				Item newItem = new Item();
				newItem.setImageLink(lastScreenItem.getImageLink());
				newItem.setDescription(lastScreenItem.getDescription());
				newItem.setPrice(lastScreenItem.getPrice());
				newItem.setBrand(lastScreenItem.getBrand());
				newItem.setProductLink(lastScreenItem.getProductLink());
				newItem.setBigImageLink(lastScreenItem.getBigImageLink());
				dbHelper.addItem(newItem);
				Toast.makeText(this, "Added to Wishlist", Toast.LENGTH_SHORT)
						.show();
				// Only adding changes the flag; this screen has no path that clears it back to
				// hollow.
				heartIconFilled = true;
				invalidateOptionsMenu();
			}

		} else if (id == android.R.id.home) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			// CLEAR_TOP with SINGLE_TOP returns to an existing parent instance and clears
			// activities above it, instead of stacking a new parent on top.
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, upIntent);

		} else if (id == R.id.action_share) {

			actionShare();
		} else {
			// Items not handled here go to the default handling, and its result is returned.
			actionHandled = super.onOptionsItemSelected(item);
		}
		return actionHandled;
	}// End of OnOptionsItemSelected()

}
