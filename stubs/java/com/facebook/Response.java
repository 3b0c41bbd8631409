// Stand-in for the Facebook Android SDK's Response, part of a sign-in service that is not served:
// the app only receives it.
package com.facebook;

public class Response {

    Response() {
    }
}
