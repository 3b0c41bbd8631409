/*
 * Reads the cropped photo from a fixed file in the public Pictures folder, shrinks and compresses
 * it, and uploads it with its category code to the server's upload endpoint while a spinner turns.
 * onCreate colours the action bar by category, decodes the crop sampled toward 256 by 256,
 * JPEG-encodes it into a multipart body and starts SendImageTask. The task posts the body only
 * when online. On a successful reply it opens TwoTabActivity with the JSON as a string and the
 * category; otherwise it shows a toast asking for a better photo or a network connection. A crop
 * that cannot be decoded ends the screen before any upload.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.torrizo.candice.http.JSONPostWebService;
import com.torrizo.candice.http.JSONWebServiceResponse;
import com.torrizo.candice.util.JSONUtils;
import com.torrizo.candice.util.NetworkUtils;
import com.torrizo.candice.util.StringUtils;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SendImageActivity extends Activity {

	/**
	 * The build-time server host with upload appended directly, with no separator added here.
	 */
	private static final String host = BuildConfig.SERVER_HOST + "upload";

	/**
	 * Started in onPreExecute and stopped in onPostExecute.
	 */
	private ProgressWheel pw;
	private static final String LOG_TAG = SendImageActivity.class
			.getSimpleName();
	private String ACTIVITY_NAME = "SendImageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		Tracker t = ((AnalyticsHelper) getApplication())
				.getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_sendimage);
		
		//Initialising  
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("FINDING MATCHES");
		pw = (ProgressWheel) findViewById(R.id.pw_spinner);

		// Get category code from the intent; it selects the action bar colour
		String categoryCode = null;
		Intent intent = getIntent();
		if ((intent != null)
				&& (intent.hasExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY)))) {
			categoryCode = intent
					.getStringExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY));
			Log.v(LOG_TAG, "receiving categoryCode: " + categoryCode);
		}

		// Codes 1 and 6, 2 and 7, 4 and 9, and 5 and 8 each share a colour; any other number, such
		// as 3, keeps the theme's action bar colour.
		switch (Integer.parseInt(categoryCode)) {

		case 1:
		case 6:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.dressColor)));
			break;

		case 2:
		case 7:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.topColor)));
			break;

		case 4:
		case 9:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.bagColor)));
			break;

		case 5:
		case 8:
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.leggingColor)));
			break;

		}
		// Decoding the bitmap
		Bitmap bitmap = decodeCroppedBitmapFromResource(256, 256);
		// A crop that can't be read goes back to the screen that sent it.
		if (bitmap == null) {
			Toast.makeText(this, "Something went wrong,Please try again.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		//Now compress the bitmap and convert it into body object to send across server.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG quality 60 of 100 gives up some detail for a smaller upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
		
		// Names each upload part temp plus a yyyyMMdd_HHmmss stamp and .jpg; Locale.ENGLISH keeps
		// the digits ASCII whatever the device locale.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
		Locale.ENGLISH).format(new Date());
		byte[] data = bos.toByteArray();
		ByteArrayBody bdb = new ByteArrayBody(data, "temp" + timeStamp + ".jpg");

		// The JPEG bytes are already in data, so the bitmap's pixel memory is freed before the
		// upload starts.
		bitmap.recycle();

		SendImageTask sendImageTask = new SendImageTask(this, host,
				categoryCode);
		sendImageTask.execute(new ByteArrayBody[] { bdb });

	}

	/**
	 * Always points to Cropped.jpg in a fixed album folder under the public Pictures directory,
	 * without checking that the file exists.
	 */
	public static File getCroppedFile() {

		String albumName = "SnapShopr";
		String snapShoprDirPath = Environment
				.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ File.separator + albumName;
		String croppedFileName = "Cropped.jpg";
		File croppedFile = new File(snapShoprDirPath + File.separator
				+ croppedFileName);
		return croppedFile;
	}

	public Bitmap decodeCroppedBitmapFromResource(int reqWidth, int reqHeight) {

		ContentResolver cr = getContentResolver();
		Uri fileUri = Uri.fromFile(getCroppedFile());
		Bitmap bm = null;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options and allocates no pixels, so the
		// sample size can be picked before the real decode.
		options.inJustDecodeBounds = true;

		AssetFileDescriptor fileDescriptor = null;

		// Any IOException, including a missing file, leaves bm null, and onCreate answers that
		// with a toast and finish; a file that opens but does not decode also yields null.
		try {

			fileDescriptor = cr.openAssetFileDescriptor(fileUri, "r");
			BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(),
					null, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// The second pass decodes the pixels at the chosen sample size, for example every
			// second pixel in each direction when it is 2.
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(),
					null, options);
			
			fileDescriptor.close();
		} catch (IOException e) {
		}
		
		return bm;
	}

	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// 1 means no subsampling and is kept when the image is not larger than the request in
		// either side.
		int inSampleSize = 1;

		// Example for a 1000 by 800 image and 256 by 256: the halves are 500 and 400; at 1 both
		// exceed 256, so the size doubles to 2; at 2 the height half gives 200, which is not above
		// 256, so 2 is returned and the decode is about 500 by 400. A 4000 by 3000 image yields 8
		// and about 500 by 375.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while (((halfHeight / inSampleSize) > reqHeight)
					&& ((halfWidth / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	/**
	 * Sends the image body to the server and opens the results on success.
	 */

    private class SendImageTask extends AsyncTask<ByteArrayBody, Void, JSONWebServiceResponse>{
        private JSONPostWebService jsonPostWS;
        /**
         * Default reply kept when offline: an empty JSON object with status 204, so onPostExecute
         * always has a non-null response to read.
         */
        private JSONWebServiceResponse response = new JSONWebServiceResponse(new JSONObject(), 204);
        private Context context;
        /**
         * Written in doInBackground and read in onPostExecute to tell an offline skip from a real
         * request.
         */
        private boolean isApiHit=  false;
        private String host;
        private String categoryCode;

        public SendImageTask(Context context,String host,String categoryCode){
            this.jsonPostWS = new JSONPostWebService(context);
            this.context = context;
            this.host       = host;
            this.categoryCode = categoryCode;
        }
        
		@Override
		protected void onPreExecute()
		{
			pw.spin();
		}

        @Override
        protected JSONWebServiceResponse doInBackground(ByteArrayBody... params) {
            // Renames the worker thread during the request, so logs and traces show SendImageTask,
            // and restores the earlier name afterwards.
            String oldThreadName = Thread.currentThread().getName();
            final String newThreadName = "SendImageTask";
            Log.d(LOG_TAG, "setting thread-name from: " + oldThreadName + " to: " + newThreadName);
            Thread.currentThread().setName(newThreadName);
            Log.d(LOG_TAG, "doInBackground started");

            isApiHit = false;
            ByteArrayBody imageBody = params[0];
			
			if (NetworkUtils.isOnline(context)) {

			
			// Sends the image as the multipart part named image, together with the category code;
			// the reply replaces the default response.
			response = jsonPostWS.hit(host, categoryCode, imageBody, "image"); 
			isApiHit = true;
			
			}
            
			Log.d(LOG_TAG, "doInBackground completed");
            // The old name is restored only when it was non-empty.
            if(StringUtils.isNotEmpty(oldThreadName)){
                Log.d(LOG_TAG, "resetting thread-name from: " + newThreadName + " to: " + oldThreadName);
                Thread.currentThread().setName(oldThreadName);
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONWebServiceResponse response) {

            JSONObject jsonResponse = response.getResult();
            pw.stopSpinning();
            // Offline runs never reach the API, so they get the network toast instead of a check
            // on the empty default reply.
            if ( isApiHit ) {
                try {
                    // A JSONException while reading the reply is only logged, and the user sees no
                    // toast.
                    if (JSONUtils.isSuccess(jsonResponse)) {
                        Intent twoTabIntent = new Intent(context,TwoTabActivity.class);
                        // The whole reply goes to TwoTabActivity as a string extra under
                        // jsonString, along with the category code.
                        twoTabIntent.putExtra("jsonString",jsonResponse.toString());
                        twoTabIntent.putExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY), categoryCode);
                        startActivity(twoTabIntent);
                    } else {
                        Toast.makeText(getApplicationContext(),"Please take a nicer photo and try again!!",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.v(LOG_TAG,"Problem in API: " + jsonResponse);
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
            else {
                Toast.makeText(context, "Please check your network connection and try again later.", Toast.LENGTH_LONG).show();
            }

        }
    }
}
