// Stand-in for the Facebook Android SDK's Session, a sign-in service that is not served: it holds
// no account until setAccount (the stand-in's own call) gives one; opening then succeeds with that
// account and caches it until closeAndClearTokenInformation, and without one opening fails.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Session {

    private static final String CACHE_FILE = "facebook_session_standin";
    private static final String CACHE_KEY = "account";

    private static JSONObject account;
    private static Session activeSession;

    private final Context context;
    private SessionState state = SessionState.CREATED;
    /** The signed-in account, null unless opened. */
    JSONObject user;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {

        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public Session(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sets the account a later sign-in gets (keys "id", "first_name", "last_name", "email"); null clears it. */
    public static void setAccount(JSONObject account) {
        Session.account = account;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            List<String> permissions, StatusCallback callback) {
        return openActiveSession(activity, allowLoginUI, callback);
    }

    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        String cached = session.cache().getString(CACHE_KEY, null);
        if (cached == null) {
            return null;
        }
        try {
            session.user = new JSONObject(cached);
        } catch (JSONException e) {
            return null;
        }
        session.state = SessionState.OPENED;
        setActiveSession(session);
        return session;
    }

    /** Nothing to save: an opened session is already cached. */
    public static void saveSession(Session session, Bundle bundle) {
    }

    public void openForRead(OpenRequest request) {
        if (account != null) {
            user = account;
            state = SessionState.OPENED;
            cache().edit().putString(CACHE_KEY, account.toString()).commit();
            request.callback.call(this, state, null);
        } else {
            state = SessionState.CLOSED_LOGIN_FAILED;
            request.callback.call(this, state, new Exception("no account to sign in with"));
        }
    }

    /** There is no login UI, so no result is ever this session's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        user = null;
        state = SessionState.CLOSED;
        cache().edit().clear().commit();
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }
}
