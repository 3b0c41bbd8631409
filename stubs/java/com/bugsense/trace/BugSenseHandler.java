// Stand-in for the BugSense crash-report SDK's BugSenseHandler, a service that is not served:
// the members the app calls, which only log.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    private static final String TAG = "BugSenseHandler";

    public static void initAndStartSession(Context context, String apiKey) {
        Log.d(TAG, "session started");
    }

    public static void setUserIdentifier(String userIdentifier) {
        Log.d(TAG, "user " + userIdentifier);
    }

    public static void sendException(Exception exception) {
        Log.e(TAG, "exception", exception);
    }
}
