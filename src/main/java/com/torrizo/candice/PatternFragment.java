/*
 * Shows the pattern results held by the hosting TwoTabActivity as an image grid, and hides or
 * shows the action bar as the grid scrolls. onCreateView logs a screen view, reads the pattern
 * list and category code from the host, and pads the top of the grid by twice the action bar
 * height. onResume then attaches the adapter and the scroll listener, or shows a toast when the
 * list is empty. The scroll listener shares gridviewLastVisiblePos with the fragment: each
 * callback compares the new first visible position with the last one and then stores it.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.torrizo.candice.adapter.ImageAdapter;
import com.torrizo.candice.pojo.Item;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class PatternFragment extends Fragment {
	private String categoryCode;
	private GridView gridview;
	public Intent lastScreen;
	/**
	 * First visible grid position at the previous scroll callback; it starts from the grid's value
	 * when the view is created.
	 */
	private int gridviewLastVisiblePos;
	private ArrayList<Item> patternList;
	private ActionBar actionBar;

	private String ACTIVITY_NAME = "PatternFragment";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(getActivity(), "YOUR_BUGSENSE_API_KEY");
		Tracker t = ((AnalyticsHelper) getActivity()
				.getApplication()).getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());

		View rootView = inflater.inflate(R.layout.fragment_nametab_gridview,
				container, false);
		actionBar = getActivity().getActionBar();

		gridview = (GridView) rootView.findViewById(R.id.gridview);

		// These casts require the host activity to be a TwoTabActivity.
		patternList = ((TwoTabActivity)getActivity()).getPatternArrayList();
		categoryCode = ((TwoTabActivity)getActivity()).getCategoryCode();

		TypedValue tv = new TypedValue();
		// If the theme does not resolve actionBarSize, the grid keeps the padding from its layout.
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(
					tv.data, getResources().getDisplayMetrics());

			// Example: a 56dp action bar on a density-2 screen is 112 px, so the top padding is
			// 224 px.
			int twoTimesActionBarHeight = actionBarHeight * 2;
			Log.d("PatternFragment onCreate, twoTimeActionBarHeight: ",
					String.valueOf(twoTimesActionBarHeight));

			gridview.setPadding(0, twoTimesActionBarHeight, 0, 0);
		}

		gridviewLastVisiblePos = gridview.getFirstVisiblePosition();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (patternList.size() > 0) {

			// A new adapter is set on every resume, so the grid shows the list's current contents.
			gridview.setAdapter(new ImageAdapter(getActivity(),patternList,categoryCode));

			gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					int currentFirstVisPos = view.getFirstVisiblePosition();
					// Moving further down hides the action bar and moving back up shows it; an
					// unchanged first position leaves it as it is.
					if (currentFirstVisPos > gridviewLastVisiblePos) {
						actionBar.hide();
					}

					if (currentFirstVisPos < gridviewLastVisiblePos) {
						actionBar.show();
					}

					gridviewLastVisiblePos = currentFirstVisPos;
				}

			});
		} else
			Toast.makeText(getActivity(),
					"Give me patterns.Or,try color tab!", Toast.LENGTH_SHORT)
					.show();
	}
}
