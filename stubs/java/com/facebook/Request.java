// Stand-in for the Facebook Android SDK's Request, part of a sign-in service that is not served:
// answers on the main thread from the Session stand-in's account ("me") or with no friends.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Runnable answer;

    private Request(Runnable answer) {
        this.answer = answer;
    }

    public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
        return new Request(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(session.user == null ? null : graphUser(session.user),
                        new Response());
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(new Runnable() {
            @Override
            public void run() {
                // This stub always answers with an empty friend list, where the SDK returns the
                // account's friends.
                callback.onCompleted(new ArrayList<GraphUser>(), new Response());
            }
        });
    }

    /** The answers do not depend on the requested fields. */
    public void setParameters(Bundle parameters) {
    }

    /**
     * The SDK sends the request over the network; this stub just posts the prepared answer to the
     * main looper.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static GraphUser graphUser(final JSONObject json) {
        return new GraphUser() {
            @Override
            public String getId() {
                return json.optString("id", null);
            }

            @Override
            public String getFirstName() {
                return json.optString("first_name", null);
            }

            @Override
            public String getLastName() {
                return json.optString("last_name", null);
            }

            @Override
            public JSONObject getInnerJSONObject() {
                return json;
            }
        };
    }
}
