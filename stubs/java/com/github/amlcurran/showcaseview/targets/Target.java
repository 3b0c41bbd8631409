// Stand-in for ShowcaseView's Target (the served library lacks members the app calls): what a
// showcase marks.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {

    /** The point to mark, on screen, or null when it is not known yet. */
    Point getPoint();
}
