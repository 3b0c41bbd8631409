/*
 * Performs one blocking HTTP GET to the URL in params[0] with HttpURLConnection and returns the
 * body, parsed as a JSONObject, together with the status code in a JSONWebServiceResponse. The
 * body is read only on 200; 401 shows a short toast and other statuses are only logged. Exceptions
 * are caught and logged, so the caller always gets a response object, holding an empty JSONObject
 * when nothing was parsed. time logs the elapsed milliseconds of each phase.
 */
package com.torrizo.candice.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONGetWebService {

	private static final String LOG = JSONGetWebService.class.getSimpleName();

	private Context context;

	private final int connectTimeOut;
	private final int readTimeOut;

	public JSONGetWebService(Context context) {
		// Holding the application context keeps a caller's Activity from being retained by this
		// object.
		this.context = context.getApplicationContext();
		// Timeouts are in milliseconds: 30 s to connect, 60 s between reads.
		this.connectTimeOut = 30000;
		this.readTimeOut = 60000;
	}

	public JSONWebServiceResponse hit(String... params) {

		JSONObject response = new JSONObject();
		// Stays 204 if the URL or connection fails before any status is read.
		int httpStatusCode = HttpURLConnection.HTTP_NO_CONTENT; // Defaulting
																// it to HTTP
																// 204

		// params[0] = String with url.
		String host = params[0];
		Log.d(LOG, "starting http request with host:" + host);

		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		StringBuilder sb = null;
		// hitStartMillis times the whole request, while startMillis is reset before each phase.
		long hitStartMillis = System.currentTimeMillis();
		long startMillis = hitStartMillis;

		try {
			URL url = new URL(host);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");

			// set connect timeout
			urlConnection.setConnectTimeout(connectTimeOut);
			urlConnection.setReadTimeout(readTimeOut);

			time("logApiTime", " http connection opened", startMillis);

			startMillis = System.currentTimeMillis();

			// If the first getResponseCode throws IOException, it is called again; if that call
			// also throws, the outer catch takes it.
			try {
				httpStatusCode = urlConnection.getResponseCode();
			} catch (IOException e) {
				httpStatusCode = urlConnection.getResponseCode();
			}

			Log.d(LOG, " http status: " + httpStatusCode);

			if (HttpURLConnection.HTTP_OK == httpStatusCode) {

				InputStream inputStream = urlConnection.getInputStream();

				reader = new BufferedReader(new InputStreamReader(inputStream));

				String line;
				sb = new StringBuilder();
				// Lines are joined without separators; JSON treats line breaks between tokens as
				// whitespace, so parsing is unaffected.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				// A malformed body throws JSONException into the catch below, so the result is an
				// empty object with status 200.
				response = new JSONObject(sb.toString());
				time("logApiTime", " http response read", startMillis);

			} else if (HttpURLConnection.HTTP_UNAUTHORIZED == httpStatusCode) {

				Log.d(LOG, "unauthorized httpStatusCode: " + httpStatusCode);
				Toast.makeText(context,
						"Something went wrong,Please try again.",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.d(LOG, "unhandled httpStatusCode: " + httpStatusCode);

			}

		} catch (Exception e) {

			Log.e(LOG, " It came in Exception catch block");
			// sb is non-null only once the 200 branch has started reading, so the body read so far
			// is logged with the error.
			if (null != sb) {

				Log.e(e.getMessage() + " Response string from server:  "
						+ sb.toString() + "\n", e.toString());
			} else {
				Log.e(e.getMessage(), e.toString());
			}

		} finally {

			// Runs on every path, closing the reader and then disconnecting.
			if (null != reader) {

				Log.d(LOG, " closing reader");

				try {
					reader.close();
				} catch (IOException e1) {
					Log.e(e1.getMessage(), e1.toString());
				}
			}
			if (null != urlConnection) {
				Log.d(LOG, "disconnecting connection");
				urlConnection.disconnect();
			}
		}

		// Measured from hitStartMillis, so the total includes cleanup in the finally block.
		time("logApiTime", " http request completed", hitStartMillis);

		return new JSONWebServiceResponse(response, httpStatusCode);
	}

	/**
	 * Time and log
	 * 
	 * @param type
	 *            Log message type
	 * @param message
	 *            Log message
	 */
	public void time(String type, String message, long start) {
		// E.g. start 1000 and now 1250 logs "{logApiTime}  http response read timeTaken: 250ms".
		long timeTaken = System.currentTimeMillis() - start;
		Log.d(LOG, "{" + type + "} " + message + " timeTaken: " + timeTaken
				+ "ms");
	}
}
