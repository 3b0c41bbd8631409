// Stand-in for the Facebook Android SDK's GraphUser, part of a sign-in service that is not served:
// an account as the Request stand-in answers it.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {

    String getId();

    String getFirstName();

    String getLastName();

    JSONObject getInnerJSONObject();
}
