/*
 * Shows the hosting TwoTabActivity's color items in a grid and hides the action bar while the user
 * scrolls down. onCreateView takes the item list and the category code from the activity, so the
 * fragment only works inside TwoTabActivity, and it pads the grid top to leave room for the bars.
 * onResume attaches an ImageAdapter and a scroll listener only when the list has items. The
 * listener compares the first visible position with the last one it saw.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.torrizo.candice.adapter.ImageAdapter;
import com.torrizo.candice.pojo.Item;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class ColorFragment extends Fragment {

	private ArrayList<Item> colorList;
	private GridView gridview;
	private ActionBar actionBar;
	private int gridviewLastVisiblePos;
	private String categoryCode;
	private String ACTIVITY_NAME = "ColorFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Bugsense initialization */
		BugSenseHandler.initAndStartSession(getActivity(), "YOUR_BUGSENSE_API_KEY");

		/** Start of Google Analytics code */
		Tracker t = ((AnalyticsHelper) getActivity().getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());
		/** End of Google Analytics code */

		View rootView;

		rootView = inflater.inflate(R.layout.fragment_nametab_gridview,
				container, false);

		actionBar = getActivity().getActionBar();
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		colorList = ((TwoTabActivity) getActivity()).getColorArrayList();
		categoryCode = ((TwoTabActivity) getActivity()).getCategoryCode();
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(
					tv.data, getResources().getDisplayMetrics());
			// Example: an action bar height of 56 px gives a top padding of 112 px. If the
			// attribute does not resolve, no padding is added.
			int twoTimesActionBarHeight = actionBarHeight * 2;
			Log.d("ColorFragment onCreate, twoTimeActionBarHeight: ",
					String.valueOf(twoTimesActionBarHeight));
			gridview.setPadding(0, twoTimesActionBarHeight, 0, 0);
		}

		// Starting point for the scroll comparison; the listener updates it on every scroll event.
		gridviewLastVisiblePos = gridview.getFirstVisiblePosition();

		return rootView;
	}

	public void onResume() {
		super.onResume();

		// With an empty list there is no adapter and no scroll listener, so the grid stays blank.
		if (colorList.size() > 0) {
			gridview.setAdapter(new ImageAdapter(getActivity(), colorList,
					categoryCode));
			gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int currentFirstVisPos = view.getFirstVisiblePosition();
					// Example: a first visible position moving from 0 to 3 hides the bar, and
					// moving from 3 to 1 shows it; an equal position changes nothing.
					if (currentFirstVisPos > gridviewLastVisiblePos) {
						actionBar.hide();
					}
					if (currentFirstVisPos < gridviewLastVisiblePos) {
						actionBar.show();
					}
					gridviewLastVisiblePos = currentFirstVisPos;
				}
			});
		}
	}
}
