// Stand-in for the Crashlytics crash-report SDK, a service that is not served: the member the app
// calls, which only logs.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    public static void start(Context context) {
        Log.d("Crashlytics", "started");
    }
}
