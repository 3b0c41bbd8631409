// Stand-in for the Facebook Android SDK's FacebookDialog, part of a sign-in service that is not
// served: only the callback types the app passes to UiLifecycleHelper.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
    }
}
