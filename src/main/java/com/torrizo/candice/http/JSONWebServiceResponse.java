package com.torrizo.candice.http;

import org.json.JSONObject;

/**
 * A web service's parsed JSON body with the HTTP status it came with.
 */
public class JSONWebServiceResponse {

    private final JSONObject result;
    private final int httpStatusCode;

    public JSONWebServiceResponse(JSONObject result, int httpStatusCode) {
        this.result = result;
        this.httpStatusCode = httpStatusCode;
    }

    public JSONObject getResult() {
        return result;
    }
}
