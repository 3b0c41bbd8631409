// Stand-in for ShowcaseView's ActionItemTarget (the served library lacks members the app calls):
// the centre of an action bar item's view.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ActionItemTarget implements Target {

    private final Activity activity;
    private final int itemId;

    public ActionItemTarget(Activity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public Point getPoint() {
        View view = activity.findViewById(itemId);
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
