package com.torrizo.candice.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public static final String KEY_STATUS = "status";
    public static final String STATUS_SUCCESS = "SUCCESS";

    /**
     * Check the success status of a JSON object.
     *
     * @param jsonObject JSON object to check
     *
     */

    public static boolean isSuccess(JSONObject jsonObject) throws JSONException {
        // False for null, a missing key or any other status; the match with "SUCCESS" is
        // case-sensitive.
        return jsonObject != null
                && jsonObject.has(KEY_STATUS)
                && STATUS_SUCCESS.equals(jsonObject.getString(KEY_STATUS));
    }
}
