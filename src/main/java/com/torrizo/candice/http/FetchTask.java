/*
 * Runs a JSON GET request off the UI thread while a progress dialog that cannot be cancelled is
 * shown, then passes the parsed JSON object to the delegate, or shows a connectivity toast if the
 * device was offline. onPreExecute shows the dialog. doInBackground may rename the worker thread,
 * checks connectivity and calls JSONGetWebService.hit with all params. onPostExecute dismisses the
 * dialog and branches on isApiHit, which doInBackground sets.
 */
package com.torrizo.candice.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torrizo.candice.async.AsyncResponse;
import com.torrizo.candice.util.NetworkUtils;
import com.torrizo.candice.util.StringUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class FetchTask extends AsyncTask<String, Void, JSONWebServiceResponse> {

	private static final String LOG = FetchTask.class.getSimpleName();

	/**
	 * Receives only the JSONObject from the response; the HTTP status code is dropped in
	 * onPostExecute.
	 */
	public  AsyncResponse<JSONObject> delegate = null;

	private Context context;
	private String dialogMessage;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
	 * UI thread.
	 */
	private boolean isApiHit = false;

	private JSONWebServiceResponse response;
	private JSONGetWebService jsonGetWS;
	private ProgressDialog dialog;

	public FetchTask(AsyncResponse<JSONObject> delegate, Context context,
			String dialogMessage) {
		this.delegate = delegate;
		// Default returned when the device is offline: an empty JSON object with status 204.
		this.response = new JSONWebServiceResponse(new JSONObject(),
				HttpURLConnection.HTTP_NO_CONTENT);
		this.jsonGetWS = new JSONGetWebService(context);
		this.context = context;
		dialog = new ProgressDialog(context);
		this.dialogMessage = dialogMessage;
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(dialogMessage);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected JSONWebServiceResponse doInBackground(String... params) {
		String origThreadName = null;
		String newThreadName = null;
		if (2 == params.length && StringUtils.isNotEmpty(params[1])) {

			origThreadName = Thread.currentThread().getName();

			// params[1] is the new thread name
			newThreadName = params[1];
			Log.d(LOG, "setting thread-name from: " + origThreadName
					+ " to: " + newThreadName);

			Thread.currentThread().setName(newThreadName);
		}

		Log.d(LOG, "doInBackground started");

		isApiHit = false;
		if (NetworkUtils.isOnline(context)) {
			response = jsonGetWS.hit(params);
			isApiHit = true;
		}

		Log.d(LOG, "doInBackground completed");

		// AsyncTask reuses pooled threads, so the original name is restored to keep later tasks
		// from logging under this one.
		if (StringUtils.isNotEmpty(origThreadName)) {
			Log.d(LOG, "resetting thread-name from: "
					+ newThreadName + " to: " + origThreadName);

			Thread.currentThread().setName(origThreadName);
		}

		return response;
	}

	@Override
	protected void onPostExecute(JSONWebServiceResponse response) {

		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		// True whenever a request was attempted, even if it failed, so the delegate may receive an
		// empty JSONObject.
		if (isApiHit) {
			delegate.processFinish(response.getResult());
		} else {
			Toast.makeText(
					context,
					"Please check your network connection and try again later.",
					Toast.LENGTH_LONG).show();
		}
	}
}
