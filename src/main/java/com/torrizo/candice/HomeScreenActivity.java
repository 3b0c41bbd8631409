/*
 * Shows trending items in a grid under an action bar that hides while scrolling down, with a side
 * drawer that is re-parented to cover the action bar. A first-run dialog stores the product
 * gender, and choosing male starts a FetchTask. A gender change reported by settings also starts a
 * FetchTask when the screen resumes. Each fetch ends in processFinish, which parses the items,
 * relaunches this activity with them as an intent extra and finishes the current instance, so
 * onCreate is the only place the grid is filled. A one-time showcase tutorial built with the
 * options menu walks through three action items, with counter tracking its step.
 */
package com.torrizo.candice;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrizo.candice.adapter.HomeAdapter;
import com.torrizo.candice.async.AsyncResponse;
import com.torrizo.candice.http.FetchTask;
import com.torrizo.candice.parser.JSONParserForHome;
import com.torrizo.candice.pojo.Item;
import com.torrizo.candice.settings.SettingsActivity;
import com.torrizo.candice.util.CurrentGenderUtil;
import com.torrizo.candice.util.FileUtil;
import com.torrizo.candice.util.JSONUtils;
import com.torrizo.candice.util.ShowMenuItemUtil;
import com.torrizo.candice.util.UpdateGalleryUtil;
import com.bugsense.trace.BugSenseHandler;
import com.facebook.Session;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ActionItemTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity where trending items are shown
 */
@SuppressLint("InflateParams")
public class HomeScreenActivity extends Activity implements AsyncResponse<JSONObject> {

    /**
     * Screen name reported to the analytics tracker in onCreate.
     */
    private String ACTIVITY_NAME = "HomeScreenActivity";
    private static final String LOG_TAG = HomeScreenActivity.class.getSimpleName();
    private static final String host = BuildConfig.SERVER_HOST;
    private GridView gridview;
    private int gridviewLastVisiblePos;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ProgressWheel pw;
    /**
     * Holds the activity itself so the anonymous listeners and the drawer listener can pass a
     * Context without qualifying this.
     */
    private Context context = this;
    /**
     * Starts empty and is replaced by the list carried in the launching intent, which
     * processFinish supplies when it relaunches the screen.
     */
    private ArrayList<Item> trendList;
    /**
     * Step index of the showcase tutorial, advanced once per click in showcaseViewListener.
     */
    private int counter = 0;
    /**
     * Built in onCreateOptionsMenu and mutated step by step by showcaseViewListener.
     */
    private ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay feature must be requested before setContentView and lets the action bar
        // float over the content, which is why the grid gets top padding further down.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        Tracker t = ((AnalyticsHelper) getApplication()).getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(ACTIVITY_NAME);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        setContentView(R.layout.activity_homescreen);
        // Runs after setContentView so that the decor view's first child already holds the
        // inflated layout that gets moved into the drawer.
        moveDrawerToTop();
        final ActionBar actionBar = getActionBar();
        actionBar.setTitle("SNAPSHOPR");
        pw = (ProgressWheel) findViewById(R.id.pw_spinner_home);
        pw.setVisibility(View.GONE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSplitBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        ShowMenuItemUtil.showMenuItemInAllDevices(context);
        gridview = (GridView) findViewById(R.id.gridview);
        // Defaults to "1" and becomes "6" only when the stored gender equals the male preference
        // string; HomeAdapter receives the value.
        String categoryCode = "1";
        String genderType = CurrentGenderUtil.getCurrentGender(context);
        if (genderType.equals(getString(R.string.pref_gender_male))) {
            categoryCode = "6";
        }
        // Because the action bar overlays the content, the grid is padded by the theme's action
        // bar height so its first row starts below the bar; if the attribute does not resolve, no
        // padding is applied.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            gridview.setPadding(0, actionBarHeight, 0, 0);
        }
        trendList = new ArrayList<Item>();
        Intent sourceIntent = getIntent();
        // A plain launch carries no list, so the grid starts empty until a fetch succeeds and
        // relaunches the screen.
        if (sourceIntent.hasExtra(getString(R.string.EXTRA_MESSAGE_ITEMS_LIST))) {
            trendList = sourceIntent.getParcelableArrayListExtra(getString(R.string.EXTRA_MESSAGE_ITEMS_LIST));
        }
        gridview.setAdapter(new HomeAdapter(this, trendList, categoryCode));
        // Baseline for the scroll listener, which detects direction by comparing first visible
        // positions.
        gridviewLastVisiblePos = gridview.getFirstVisiblePosition();
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only row changes matter: moving from first visible position 4 to 6 hides the
                // bar, 6 back to 4 shows it, and an unchanged position leaves it as is; the new
                // position then becomes the baseline.
                int currentFirstVisPos = view.getFirstVisiblePosition();
                if (currentFirstVisPos > gridviewLastVisiblePos) {
                    actionBar.hide();
                }
                if (currentFirstVisPos < gridviewLastVisiblePos) {
                    actionBar.show();
                }
                gridviewLastVisiblePos = currentFirstVisPos;
            }

        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new DrawerCustomAdapter(this));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Links the drawer to the action bar's home button. The state-change and slide overrides
        // are empty and do not call the superclass versions.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.button_hamburger_white,
                R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled when it is closed */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            /** Called when a drawer has settled when it is open */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // False until the first-run gender dialog has been shown once.
        boolean genderValueNoted = sharedPref.getBoolean(getString(R.string.gender_value_noted), false);
        final SharedPreferences.Editor editor = sharedPref.edit();
        // Male stores the male preference, shows the progress wheel and starts fetching from the
        // menhome endpoint, with the result arriving in processFinish. Female only stores the
        // preference and starts no fetch.
        DialogInterface.OnClickListener genderButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    String genderType = getString(R.string.pref_gender_male);
                    editor.putString(getString(R.string.pref_gender_key), genderType);
                    editor.commit();
                    String dialogMessage = "Please wait while loading...";
                    FetchTask fetchTrendingItemsGetTaskForMale = new FetchTask(HomeScreenActivity.this,
                            HomeScreenActivity.this, dialogMessage);
                    String homeUrl = host + "menhome";
                    Log.d(LOG_TAG, "Going to call " + homeUrl + " api to get trending items for male");
                    pw.setVisibility(View.VISIBLE);
                    pw.spin();
                    fetchTrendingItemsGetTaskForMale.execute(homeUrl, "FetchTrendingItemsGetTaskForMale");

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    genderType = getString(R.string.pref_gender_female);
                    editor.putString(getString(R.string.pref_gender_key), genderType);
                    editor.commit();
                    break;
                }

            }
        };
        // The flag is committed before the dialog is shown, so the dialog appears only once even
        // if the app is closed without answering. Because the dialog cannot be cancelled, one of
        // the two buttons must be chosen.
        if (!genderValueNoted) {
            editor.putBoolean(getString(R.string.gender_value_noted), true);
            editor.commit();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Product's Gender").setCancelable(false).setMessage("Please choose product's gender").setPositiveButton("Male", genderButtonClickListener)
                    .setNegativeButton("Female", genderButtonClickListener).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is read as a string and parsed with Boolean.valueOf, so only "true" (any case)
        // triggers a refetch. The intent built by processFinish carries only the item list, so the
        // relaunched screen does not fetch again.
        Intent sourceIntent = getIntent();
        String key = getString(R.string.gender_value_changed_in_settings);
        if ((sourceIntent != null) && (sourceIntent.hasExtra(key))) {
            boolean genderValueChangedInSettings = Boolean.valueOf(sourceIntent.getStringExtra(key));
            Log.v(LOG_TAG, " receiving gendervalueChangedInSettings: " + genderValueChangedInSettings + " from SettingsActivity");
            if (genderValueChangedInSettings) {
                String genderType = CurrentGenderUtil.getCurrentGender(this);
                String homeUrl = host + "home";
                // Male maps to menhome and female to home; any other stored value is logged and
                // keeps the home default.
                if (genderType.equals(getString(R.string.pref_gender_male))) {
                    homeUrl = host + "menhome";
                } else if (genderType.equals(getString(R.string.pref_gender_female))) {
                    homeUrl = host + "home";
                } else {
                    Log.d(LOG_TAG, "Gender type not found " + genderType);
                }
                String dialogMessage = "Please wait while loading...";
                FetchTask fetchTrendingItemsGetTask = new FetchTask(this, this, dialogMessage);
                Log.d(LOG_TAG, "Going to call " + homeUrl + " api to get trending items");
                pw.setVisibility(View.VISIBLE);
                pw.spin();
                fetchTrendingItemsGetTask.execute(homeUrl, "FetchTrendingItemsGetTask");
            }
        }
    }

    /**
     * Inflates the drawer layout and moves the decor view's first child, which holds the whole
     * window content including the action bar, into the drawer's container, then adds the drawer
     * to the decor. As a result the drawer slides over the action bar instead of below it.
     */
    private void moveDrawerToTop() {
        DrawerLayout drawer = (DrawerLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_screen_decor, null);

        // HACK: "steal" the first child of decor view
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View child = decor.getChildAt(0);
        // A view can have only one parent, so it must be detached from the decor before addView on
        // the container, which would otherwise throw IllegalStateException.
        decor.removeView(child);
        FrameLayout container = (FrameLayout) drawer.findViewById(R.id.framelayout_container);
        container.addView(child, 0);
        // The drawer list now reaches the top of the window, so it is padded by the status bar
        // height to keep its first row out from under the status bar.
        drawer.findViewById(R.id.left_drawer).setPadding(0, getStatusBarHeight(), 0, 0);

        // Make the drawer replace the first child
        decor.addView(drawer);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when the identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle's home indicator matches the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * With an open active session, the session is closed and its token cleared, then LoginActivity
     * starts and this screen finishes. An active session that is already closed leads to no
     * action. With no active session, a new one is made active and cleared the same way before
     * going to the login screen.
     */
    public void callFacebookLogout(Context context) {
        Session session = Session.getActiveSession();
        if (session != null) {

            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        } else {

            session = new Session(context);
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
            startActivity(new Intent(context, LoginActivity.class));
            finish();

        }

    }

    // The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the row order of DrawerCustomAdapter: 0 does nothing, 1 opens saved
            // photos, 2 shares text, 3 opens the store page, 4 opens settings and 5 logs out.
            switch (position) {
            case 0:
                break;
            case 1:
                String albumName = HomeScreenActivity.this.getResources().getString(R.string.albumName);
                File folder = FileUtil.getOutputMediaFolder(HomeScreenActivity.this, albumName);
                File[] allFiles = folder.listFiles();
                // The first file in the album folder is handed to UpdateGalleryUtil before
                // SnapsFolderActivity opens; an empty folder shows a toast instead.
                if (allFiles.length > 0) {
                    UpdateGalleryUtil.addImageInGallery(allFiles[0], HomeScreenActivity.this);
                    Intent snapshoprGalleryIntent = new Intent(HomeScreenActivity.this, SnapsFolderActivity.class);
                    startActivity(snapshoprGalleryIntent);
                } else {
                    Toast.makeText(context, "You have not clicked any pics.Please click and then try.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // With this flag, the share target is cleared from the task when the task is reset
                // from the launcher.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.setType("text/plain");
                String shareBody = "Hey, I'm using SnapShopr,an app that helps you do fashion shopping using just a photo. Join the fun and download the free app at http://bit.ly/1nwS4Fd ";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share by:"));
                break;
            case 3:
                String playstoreUrl = "https://play.google.com/store/apps/details?id=com.torrizo.candice";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreUrl));
                startActivity(browserIntent);
                break;
            case 4:
                Intent settingsIntent = new Intent(context, SettingsActivity.class);
                String genderTypeFromHome = CurrentGenderUtil.getCurrentGender(context);
                // Settings receive the gender in effect when they are opened.
                settingsIntent.putExtra(getString(R.string.gender_type_from_home), genderTypeFromHome);
                startActivity(settingsIntent);
                break;

            case 5:
                callFacebookLogout(HomeScreenActivity.this);
                break;
            }
            // Reached after every position, so the drawer closes even when a new activity was
            // started or the row did nothing.
            mDrawerLayout.closeDrawer(mDrawerList);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Along with inflating the menu, builds the tutorial that first highlights the camera
        // item, using single-shot id 1 and a manual position; its button advances through
        // showcaseViewListener.
        getMenuInflater().inflate(R.menu.home_screen, menu);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 12dp converted to pixels, for example 24px at density 2.0, which gives a 240px bottom
        // margin that lifts the bottom-right button.
        int margin = (int) (getResources().getDisplayMetrics().density * 12);
        lps.setMargins(margin, margin, margin, margin * 10);
        // HOLO_BLUE is a static field, so this colour applies to every showcase view created
        // afterwards in the process.
        ShowcaseView.HOLO_BLUE = Color.parseColor("#5acedc"); // Override Showcase Color
        showcaseView = new ShowcaseView.Builder(this, true).setTarget(new ActionItemTarget(this, R.id.action_camera)).setContentTitle(getString(R.string.sv_title_camera))
                .setContentText(getString(R.string.sv_detail_camera)).setStyle(R.style.CustomShowcaseTheme).hasManualPosition(true).xPostion(60).yPostion(440).singleShot(1)
                .setOnClickListener(showcaseViewListener).build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setButtonText(getString(R.string.next));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for taps handled by the drawer toggle and for the camera, home and wishlist
        // items; only unknown items are passed to the superclass.
        boolean result = true;
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
        } else {
            int id = item.getItemId();

            if (id == R.id.action_camera) {
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                startActivity(cameraIntent);
            }

            else if (id == R.id.action_home) {

            }

            else if (id == R.id.action_wishlistBag) {
                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHARED_PREF_FILE), Context.MODE_PRIVATE);
                // A missing flag defaults to true, so a user with no stored login choice is sent
                // to the login screen instead of the wishlist.
                Boolean flagSkipLogin = sharedPref.getBoolean(getString(R.string.flag_skip_login), true);
                if (flagSkipLogin) {
                    Toast.makeText(this, "Please login via facebook to access wishlist", Toast.LENGTH_LONG).show();
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent wishListIntent = new Intent(this, WishActivity.class);
                    // Opens the wishlist with gridFlagVal set to false.
                    wishListIntent.putExtra("gridFlagVal", false);
                    startActivity(wishListIntent);

                }

            }

            else {
                result = super.onOptionsItemSelected(item);
            }

        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so this activity stays
        // alive.
        moveTaskToBack(true);
    }

    /**
     * Receives the result of every FetchTask started here, from both the first-run male choice and
     * a settings change. On success, the current instance is replaced by a fresh one carrying the
     * parsed list, and its onCreate fills the grid. On failure or a JSON error, the result is only
     * logged and the grid keeps its contents.
     */
    @Override
    public void processFinish(JSONObject output) {
        pw.stopSpinning();
        pw.setVisibility(View.GONE);
        try {
            if (JSONUtils.isSuccess(output)) {
                // This local list shadows the field, which is left unchanged because this instance
                // finishes straight away.
                ArrayList<Item> trendList = parseTrendingItemsJson(output);
                Intent homeScreenIntent = new Intent(this, HomeScreenActivity.class);
                homeScreenIntent.putParcelableArrayListExtra(getString(R.string.EXTRA_MESSAGE_ITEMS_LIST), trendList);
                startActivity(homeScreenIntent);
                finish();

            } else {
                // A null response is logged as the text NULL.
                Log.v(LOG_TAG, "Error from Server: " + ((output != null) ? output : "NULL"));
            }
        } catch (JSONException e) {
            Log.v(LOG_TAG, "Problem in API: " + output);
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Parsing is delegated to JSONParserForHome, which also receives the activity context.
     */
    private ArrayList<Item> parseTrendingItemsJson(JSONObject jsonResponse) {
        JSONParserForHome jsonParser = new JSONParserForHome();
        ArrayList<Item> trendList = jsonParser.initializer(context, jsonResponse);
        return trendList;
    }

    private View.OnClickListener showcaseViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Traced from counter 0: the first click moves the highlight to the wishlist item and
            // counter becomes 1. The second click highlights home, switches the button text to
            // close and sets counter to 2. The third click hides the tutorial and sets counter to
            // 3. Any later click matches no case and only increments counter.
            switch (counter) {
            case 0:
                showcaseView.setShowcase(new ActionItemTarget(HomeScreenActivity.this, R.id.action_wishlistBag), true);
                showcaseView.setContentTitle(getString(R.string.sv_title_wishlist_bag));
                showcaseView.setContentText(getString(R.string.sv_detail_wishlist_bag));
                break;
            case 1:
                showcaseView.setShowcase(new ActionItemTarget(HomeScreenActivity.this, R.id.action_home), true);
                showcaseView.setContentTitle(getString(R.string.sv_title_home));
                showcaseView.setContentText(getString(R.string.sv_detail_home));
                showcaseView.setButtonText(getString(R.string.close));
                break;
            case 2:
                showcaseView.hide();
                break;
            }
            counter++;
        }
    };
}
