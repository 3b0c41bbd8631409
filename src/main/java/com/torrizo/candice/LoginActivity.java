/*
 * Shows a swipeable tutorial and lets the user sign in with Facebook or skip sign-in, then moves
 * on to the splash screen. On creation a cached Facebook session is reopened. If that session is
 * open and the local database already holds a user, the splash screen starts at once; otherwise
 * the session is reopened with the callback that records the user. The login button picks one of
 * three ways to open a session depending on its state. Both status callbacks fetch the signed-in
 * profile, save it to the database and shared preferences, clear the skip flag and start the
 * splash screen, while skipping sets that flag to true instead.
 */
package com.torrizo.candice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torrizo.candice.db.DBHelper;
import com.torrizo.candice.pojo.User;
import com.torrizo.candice.util.NetworkUtils;
import com.bugsense.trace.BugSenseHandler;
import com.crashlytics.android.Crashlytics;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class LoginActivity extends Activity {

	private ImageButton fbLogin;
	private TextView tvSkip;
	private Intent splashScreenIntent;
	/**
	 * Set by statusCallback when a profile arrives; its storeMyInfo writes the name and picture
	 * URL to shared preferences.
	 */
	private MyInfoHolder myInfo;
	/**
	 * The Facebook session last opened or read here; onSaveInstanceState saves it into the
	 * instance bundle.
	 */
	private Session session;
	private DBHelper dbHelper;

	/**
	 * Replaced, not appended to, each time getFriends receives a non-null friend list.
	 */
	private ArrayList<FriendInfoHolder> friendsList;

	private Context mContext = this;
	private String ACTIVITY_NAME = "LoginActivity";

	private ViewPager viewPager;
	private PagerAdapter adapter;
	private CirclePageIndicator mIndicator;
	private int[] imageResourceIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both crash reporters start before anything else, so errors in the rest of onCreate
		// happen while they are already running.
		Crashlytics.start(this);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		setContentView(R.layout.activity_my_view_pager);

		// Records one screen view under ACTIVITY_NAME on the app tracker; the cast requires the
		// application object to be an AnalyticsHelper.
		Tracker t = ((AnalyticsHelper) getApplication()).getTracker(
				AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());

		// One intent reused by every path that leaves this screen: auto-login, the skip button and
		// both Facebook callbacks.
		splashScreenIntent = new Intent(mContext, SplashScreenActivity.class);
		dbHelper = DBHelper.getInstance(this);
		
		fbLogin = (ImageButton) findViewById(R.id.button_fb_login);
		
		//skip login button
		tvSkip = (TextView) findViewById(R.id.tv_skip);

		// Hard coded images for tutorial view-pager in tutorial mode
		imageResourceIds = new int[] { R.drawable.tutorial0,
				R.drawable.tutorial1, R.drawable.tutorial2,
				R.drawable.tutorial3, R.drawable.tutorial4, 
				R.drawable.tutorial5 };

		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyViewPagerAdapter(this, imageResourceIds);

		viewPager.setAdapter(adapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// Colours the dot of the current page; after setViewPager the indicator follows the
		// pager's page changes.
		mIndicator.setFillColor(Color.parseColor("#5ACEDC"));
		mIndicator.setViewPager(viewPager);

		// The null check below covers the case where no session could be opened from the token
		// cache.
		session = Session.openActiveSessionFromCache(mContext);

		// With no open cached session nothing more happens, and the user stays on the tutorial
		// with the login and skip buttons.
		if (session != null && session.isOpened()) {

			User fbUser = dbHelper.getUser();

			// A stored user means an earlier login completed, so the splash screen starts
			// directly; an open session without a stored user goes through callback, which adds
			// the user if the profile has an email.
			if (fbUser != null)
				startActivity(splashScreenIntent);
			else
				Session.openActiveSession(LoginActivity.this, true, callback);

		}

	}
	

	@Override
	protected void onStart() {
		super.onStart();

		// Listeners are attached in onStart, so each restart replaces them with fresh ones.
		fbLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every sign-in path needs the network; offline, only a toast is shown and no
				// session is touched.
				if (NetworkUtils.isOnline(LoginActivity.this)) {

					session = Session.getActiveSession();

					// Creates a session and makes it the active one, so onActivityResult can
					// forward the login result to it.
					if (session == null) {

						session = new Session(LoginActivity.this);
						Session.setActiveSession(session);
					}

					// A session that is neither opened nor closed has not been opened yet, so it
					// is opened for read with the three permissions, and statusCallback handles
					// the result.
					if (!session.isOpened() && !session.isClosed()) {

						session.openForRead(new Session.OpenRequest(
								LoginActivity.this)
								.setPermissions(
										Arrays.asList("public_profile",
												"email", "user_friends"))
								.setCallback(statusCallback));

					} else if (session.getState().toString()
							.equals("CLOSED_LOGIN_FAILED")) {

						// A failed earlier login is detected by the state's name and retried by
						// opening a fresh active session with the same permissions and
						// statusCallback.
						Session.openActiveSession(LoginActivity.this, true,
								Arrays.asList("public_profile", "email",
										"user_friends"), statusCallback);
					} else {

						// The remaining states, an already opened session or one closed for
						// another reason, are reopened with callback, which adds a database user
						// only when none exists yet.
						Session.openActiveSession(LoginActivity.this, true, callback);
					}
				} else {

					Toast.makeText(
							LoginActivity.this,
							"Please check your network connection and try again later.",
							Toast.LENGTH_LONG).show();

				}
			}
		});
		
		
		tvSkip.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping stores flag_skip_login as true in the private preferences file; the
				// Facebook callbacks store false under the same key.
				SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHARED_PREF_FILE),Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(getString(R.string.flag_skip_login), true);
				// commit writes synchronously, so the flag is saved before the splash screen
				// starts.
				editor.commit();
				startActivity(splashScreenIntent);
				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login dialog's result to the active session so it can finish opening and
		// fire its callback; this relies on an active session set by the login button or
		// openActiveSession.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	// ##############################################################################################
	// Here is the code for handling fb authorization
	// ##############################################################################################

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {

		// Called on each session state change; only an opened session triggers a profile request,
		// so closed or failed states do nothing here.
		public void call(Session fbsession, SessionState state, Exception exception) {

			if (fbsession.isOpened()) {
				
				// Fetches the signed-in user's own profile asynchronously; everything below runs
				// in onCompleted once the reply arrives.
				Request.newMeRequest(fbsession,
						new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user, Response response) {

								// A null user leaves the screen as it is, with nothing stored.
								if (user != null) {

									String firstName = user.getFirstName();
									String id = user.getId();
									
									// Name and picture URL are saved before the email step, so
									// they are stored even when the profile carries no email.
									myInfo = new MyInfoHolder(firstName, id);
									myInfo.storeMyInfo();
									
									try {
										// Without an email in the raw profile JSON no database
										// user is added, but the flow still goes on to the splash
										// screen.
										if (user.getInnerJSONObject().has("email")) {
											
											String emailId =user.getInnerJSONObject().getString("email");
											
											User fbUser = new User();
											fbUser.setUserName(firstName);
											fbUser.setUserEmail(emailId);
											// Unlike callback, this path adds a user each time
											// without first looking for an existing one.
											dbHelper.addUser(fbUser);
											BugSenseHandler.setUserIdentifier(emailId);
										}
									} catch (JSONException e) {
									}

									// My Set preferences for skip login option
									SharedPreferences sharedPref = getSharedPreferences(
											getString(R.string.SHARED_PREF_FILE),
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPref
											.edit();
									// Marks this as a signed-in session rather than a skipped one.
									editor.putBoolean(
											getString(R.string.flag_skip_login),
											false);
									editor.commit();

									startActivity(splashScreenIntent);
								}
							}
						}).executeAsync();
			}
		}
	};
	
	
	/**
	 * Same profile flow as statusCallback, but it does not write the name and picture to
	 * preferences, and it adds a database user only if none exists yet.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session fbsession, SessionState state,
				Exception exception) {
			
			if (fbsession.isOpened()) {
				
				Request.newMeRequest(fbsession,
						new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								
								if (user != null) {
									String firstName = user.getFirstName();

									try {
										if (user.getInnerJSONObject().has(
												"email")) {
											
											String emailId = user
													.getInnerJSONObject()
													.getString("email");
											
											//Add into db for first time login user
											User fbUser = dbHelper.getUser();
											// An existing database user is kept as it is, even if
											// its email differs from this profile's.
											if (fbUser == null) {
												User newUser = new User();
												newUser.setUserName(firstName);
												newUser.setUserEmail(emailId);
												dbHelper.addUser(newUser);										
												BugSenseHandler.setUserIdentifier(emailId);
											}
										}
									} catch (JSONException e) {
									}
									
									// My Set preferences for skip login option
									SharedPreferences sharedPref = getSharedPreferences(
											getString(R.string.SHARED_PREF_FILE),
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPref
											.edit();
									editor.putBoolean(
											getString(R.string.flag_skip_login),
											false);
									editor.commit();

									startActivity(splashScreenIntent);
								}

							}
						}).executeAsync();

			}

		}
	};



	// ###############################################################################################
	// Get all the friends in user's facebook session
	// ###############################################################################################
	private void getFriends() {

		Session fbsession = Session.getActiveSession();

		// Only an opened session sends the request; otherwise friendsList is left unchanged.
		if (fbsession.getState().isOpened()) {

			Request friendRequest = Request.newMyFriendsRequest(fbsession,
					new Request.GraphUserListCallback() {

						@Override
						public void onCompleted(List<GraphUser> users,
								Response response) {

							if (users != null) {

								// A fresh list replaces any earlier one, so repeated calls never
								// duplicate entries.
								friendsList = new ArrayList<FriendInfoHolder>();

								for (GraphUser u : users) {

									friendsList.add(buildFriendInfoHolder(u));
								}
							}
						}
					});

			Bundle params = new Bundle();
			// Limits the reply to these fields; buildFriendInfoHolder reads the id and the two
			// names.
			params.putString("fields", "id,first_name,last_name,picture");
			friendRequest.setParameters(params);
			friendRequest.executeAsync();
		}
	}

	private FriendInfoHolder buildFriendInfoHolder(GraphUser user) {

		// The URL is built from the id alone and has no scheme; for id 42 it gives
		// graph.facebook.com/42/picture?type=normal.
		String profilePicUrl = "graph.facebook.com/" + user.getId()
				+ "/picture?type=normal";

		return new FriendInfoHolder(user.getFirstName(), user.getLastName(),
				profilePicUrl);
	}

	// ##############################################################################################

	// ######################################################################################
	// Save the user information into device's shared preferences
	// ######################################################################################

	public class MyInfoHolder {

		/**
		 * Inner class, so storeMyInfo can reach the activity's getSharedPreferences and getString.
		 */
		String firstName;
		String id;
		String profilePicUrl;

		public MyInfoHolder(String user_name, String user_id) {

			firstName = user_name;
			id = user_id; 
			// The URL starts without a scheme; storeMyInfo adds one before saving.
			profilePicUrl = "graph.facebook.com/" + id
					+ "/picture?height=200&type=normal&width=200";
			
		}

		public void storeMyInfo() {

			if (!profilePicUrl.startsWith("http://")
					&& !profilePicUrl.startsWith("https://"))
				profilePicUrl = "https://" + profilePicUrl;

			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.SHARED_PREF_FILE),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(getString(R.string.my_name), firstName);
			editor.putString(getString(R.string.my_profilepicurl), profilePicUrl);
			editor.commit();
		}

	}

	/**
	 * Holds one friend's names and scheme-less picture URL as built by buildFriendInfoHolder.
	 */
	public class FriendInfoHolder {

		String firstName;
		String lastName;
		String profilePicUrl;

		public FriendInfoHolder(String f, String l, String url) {
			super();
			firstName = f;
			lastName = l;
			profilePicUrl = url;
		}

		/**
		 * Joins first name, last name and URL into one tab-separated line.
		 */
		public String printData() {
			return firstName + "\t" + lastName + "\t" + profilePicUrl;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The session goes into the bundle before super saves the rest of the instance state.
		Session.saveSession(session, savedInstanceState);

		super.onSaveInstanceState(savedInstanceState);
	}

}
