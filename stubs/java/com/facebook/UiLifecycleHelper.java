// Stand-in for the Facebook Android SDK's UiLifecycleHelper, part of a sign-in service that is not
// served: the lifecycle calls the app forwards.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/** The stand-in has no login UI or dialogs in flight, so there is nothing to follow across the lifecycle. */
public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,
            FacebookDialog.Callback callback) {
    }

    public void onDestroy() {
    }
}
