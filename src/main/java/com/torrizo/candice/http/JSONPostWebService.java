/*
 * Sends a multipart POST carrying a category code, an image and a type string through Apache
 * DefaultHttpClient, and returns the JSON body of a 200 response together with the status code.
 * The body is read only on 200 and 401 shows a toast. Any other status closes the response stream
 * and throws IOException, which the method's own catch logs. No exception leaves hit, so callers
 * always receive a JSONWebServiceResponse and must check the status code and whether the JSON is
 * empty. time logs the duration of each phase.
 */
package com.torrizo.candice.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSONPostWebService {

	private static final String LOG = JSONPostWebService.class.getSimpleName();

	private Context context;

	private final int connectTimeOut;
	private final int readTimeOut;

	public JSONPostWebService(Context context) {
		// The application context is kept so this object does not retain a caller's Activity; it
		// is used only for the 401 toast.
		this.context = context.getApplicationContext();
		// Milliseconds: 30 s to connect and 60 s socket timeout while waiting for data.
		this.connectTimeOut = 30000;
		this.readTimeOut = 60000;
	}

	public JSONWebServiceResponse hit(String host, String categoryCode,
			ByteArrayBody imageBody, String typeData) {

		JSONObject response = new JSONObject();
		// Kept at 204 if building or executing the request throws before a status line arrives.
		int httpStatusCode = HttpURLConnection.HTTP_NO_CONTENT; // Defaulting
																// it to HTTP
																// 204

		Log.d(LOG, "starting http request with host:" + host);
		String responseData = null;
		// Start of the whole request; startMillis below is reset for each phase.
		long hitStartMillis = System.currentTimeMillis();

		try {

			long startMillis;
			startMillis = hitStartMillis;

			HttpContext localContext = new BasicHttpContext();
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters,
					connectTimeOut);
			// SoTimeout bounds the wait for data on the socket once connected, matching the read
			// timeout of the GET service.
			HttpConnectionParams.setSoTimeout(httpParameters, readTimeOut);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = new HttpPost(host);

			// Each addPart name becomes the form field name the server receives; the ByteArrayBody
			// carries its own file name and content type.
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntity.addPart("category", new StringBody(categoryCode));
			multipartEntity.addPart("myImage", imageBody);
			multipartEntity.addPart("type_data", new StringBody(typeData));

			httpPost.setEntity(multipartEntity);
			Log.v(LOG, "Added categoryCode, image and type_data in httpPost");

			// Blocks until the status line and headers arrive or a timeout expires, throwing
			// IOException on failure.
			HttpResponse httpResponse = httpClient.execute(httpPost,
					localContext);

			time("logApiTime", " http client request executed", startMillis);

			startMillis = System.currentTimeMillis();

			// Assigned before the branches, so even the thrown non-200 path returns the real code,
			// e.g. 500 with an empty JSONObject.
			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d(LOG, " http status: " + httpStatusCode);

			if (HttpURLConnection.HTTP_OK == httpStatusCode) {

				HttpEntity resEntity = httpResponse.getEntity();
				// Reads the whole entity into a string, consuming the content stream.
				responseData = EntityUtils.toString(resEntity);

				// NOTE: JSONObject(String) -> throws JSONException
				// if responseData is not a JSON object
				response = new JSONObject(responseData);
				time("logApiTime", " http response read", startMillis);

			} else if (HttpURLConnection.HTTP_UNAUTHORIZED == httpStatusCode) {

				Log.d(LOG, "unauthorized httpStatusCode: " + httpStatusCode);
				Toast.makeText(context,
						"Something went wrong,Please try again.",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.d(LOG, "unhandled httpStatusCode: " + httpStatusCode);
				// Closing the content stream releases the connection before the exception is
				// thrown.
				httpResponse.getEntity().getContent().close();
				// The reason phrase, such as "Internal Server Error", becomes the message logged
				// in the catch below.
				throw new IOException(httpResponse.getStatusLine()
						.getReasonPhrase());
			}

		} catch (Exception e) {

			Log.e(LOG, " It came in Exception catch block");
			// Non-null only after the 200 body was read, so this branch means JSON parsing failed.
			if (null != responseData) {

				Log.e(e.getMessage() + " Response string from server:  "
						+ responseData + "\n", e.toString());
			} else {
				Log.e(e.getMessage(), e.toString());
			}

		}
		// Logged on both success and failure, timed from hitStartMillis.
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
		// E.g. start 5000 and now 5400 logs "{logApiTime}  http client request executed timeTaken:
		// 400ms".
		long timeTaken = System.currentTimeMillis() - start;
		Log.d(LOG, "{" + type + "} " + message + " timeTaken: " + timeTaken
				+ "ms");
	}
}
