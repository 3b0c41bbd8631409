/*
 * Shows a picture chosen on an earlier screen in a cropping view, saves the user's crop as a JPEG
 * and moves on to the next screen. onCreate records a screen view, picks the follow-up screen from
 * the stored gender, and reads the source path from whichever of four intent extras comes first.
 * Decoding waits for a pre-draw callback, because the view's measured width sets the decode size
 * through decodeClickedBitmapFromResource and calculateInSampleSize. The crop button gets its
 * listener inside that callback, so clicks do nothing until a picture is displayed.
 */
package com.torrizo.candice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torrizo.candice.util.CurrentGenderUtil;
import com.torrizo.candice.util.FileUtil;
import com.torrizo.candice.util.UpdateGalleryUtil;
import com.bugsense.trace.BugSenseHandler;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends Activity {

    /**
     * Passed as both the width and the height of the crop aspect ratio, which gives a 1:1 ratio.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private static final String LOG_TAG = CropActivity.class.getSimpleName();
    private CropImageView cropImageView;
    private Intent chooseIntent;
    private ImageButton cropButton;
    /**
     * Set once in onCreate, so every click of the crop button writes to this same file.
     */
    private String croppedFilePath;
    private String ACTIVITY_NAME = "CropActivity";
    private String categoryCode;
    /**
     * Set only when both the category and the match extras from LastScreenActivity are present;
     * when true, the cropped picture goes to SendImageActivity instead of the choose screen.
     */
    private boolean flagMatch = false;

    private int cropImageViewWidth, cropImageViewHeight;

    private float sourceImageOldWidth, sourceImageOldHeight;
    private int sourceImageNewWidth, sourceImageNewHeight;
    private String sourceFilePath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BugSenseHandler.initAndStartSession(CropActivity.this, "YOUR_BUGSENSE_API_KEY");

        setContentView(R.layout.activity_crop);

        // The cast needs the application object to be an AnalyticsHelper.
        Tracker t = ((AnalyticsHelper) getApplication()).getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
        t.setScreenName(ACTIVITY_NAME);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        // Default target, kept for the female preference value.
        chooseIntent = new Intent(this, ChooseActivity.class);

        // set the intent based on the gender
        String genderType = CurrentGenderUtil.getCurrentGender(this);
        // Any value matching neither preference string keeps the default screen and is only
        // logged.
        if (genderType.equals(getString(R.string.pref_gender_male))) {
            chooseIntent = new Intent(this, ChooseActivityForMale.class);
        } else if (genderType.equals(getString(R.string.pref_gender_female))) {
            // for female the correct intent is already set
        } else {
            Log.d(LOG_TAG, "Gender type not found " + genderType);
        }

        ActionBar actionBar = getActionBar();
        actionBar.setTitle("SELECT AREA");
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dressColor)));
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropButton = (ImageButton) findViewById(R.id.button_crop);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The final local is captured by the click listener below, which passes it to the gallery
        // update after a save.
        final File croppedFile = FileUtil.getOutputMediaFile(
                CropActivity.this,
                "SnapShopr",
                "Cropped");
        croppedFilePath = croppedFile.getAbsolutePath();

        Intent intent = getIntent();
        // The first extra found in this order wins; if none is present, sourceFilePath stays null
        // and the decode below returns no bitmap, which leads to the toast and finish.
        if (intent != null && intent.hasExtra(CameraActivity.EXTRA_MESSAGE_GALLERYPICTURE_PATH)) {
            sourceFilePath = intent.getStringExtra(CameraActivity.EXTRA_MESSAGE_GALLERYPICTURE_PATH);
        } else if (intent != null && intent.hasExtra(LastScreenActivity.EXTRA_MESSAGE_LASTSCREENIMAGE_PATH)) {
            sourceFilePath = intent.getStringExtra(LastScreenActivity.EXTRA_MESSAGE_LASTSCREENIMAGE_PATH);
            if (intent.hasExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY)) &&
                    intent.hasExtra(LastScreenActivity.EXTRA_MESSAGE_FLAG_MATCH)) {
                categoryCode = intent.getStringExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY));
                flagMatch = intent.getBooleanExtra(LastScreenActivity.EXTRA_MESSAGE_FLAG_MATCH, false);
            }
        } else if (intent != null && intent.hasExtra(SnapsFolderActivity.EXTRA_MESSAGE_PREVIOUS_SNAPS_PATH)) {
            sourceFilePath = intent.getStringExtra(SnapsFolderActivity.EXTRA_MESSAGE_PREVIOUS_SNAPS_PATH);
        } else if (intent != null && intent.hasExtra(CameraActivity.EXTRA_MESSAGE_CLICKEDPICTURE_PATH)) {
            sourceFilePath = intent.getStringExtra(CameraActivity.EXTRA_MESSAGE_CLICKEDPICTURE_PATH);
        }

        ViewTreeObserver vto = cropImageView.getViewTreeObserver();
        // Before layout the view's measured size is still zero; a pre-draw callback runs after
        // measuring, so the width read here is real.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Removed first so the callback runs once; left in place, each redraw would decode
                // the file again and replace the click listener.
                cropImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                //Now you can get the width and height from cropImageView
                cropImageViewWidth = cropImageView.getMeasuredWidth();
                cropImageViewHeight = cropImageView.getMeasuredHeight();
                Log.v(" CropView Dimensions in Oncreate", "Width: " + cropImageViewWidth
                        + " Height: " + cropImageViewHeight);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header for the picture's dimensions, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourceFilePath, options);
                sourceImageOldWidth = options.outWidth;
                sourceImageOldHeight = options.outHeight;
                Log.v(" Source Image Drawable Old Dimensions", "Old Width: " + options.outWidth + " Old Height: " + options.outHeight);

                // The picture is fitted to the view's width and its height follows the source
                // ratio, e.g. a 3000×4000 source in a 1080-wide view gives ratio 1.3333 and a new
                // height of 1440.
                sourceImageNewWidth = cropImageViewWidth;
                float heightToWidthRatio = sourceImageOldHeight / sourceImageOldWidth;
                Log.v("TempResult", "" + heightToWidthRatio);

                sourceImageNewHeight = Math.round(sourceImageNewWidth * heightToWidthRatio);
                Log.v(" Source Image Drawable New Dimensions", "New Width: " + sourceImageNewWidth + " New Height: " + sourceImageNewHeight);


                // The returned bitmap is sampled by a power of two, not resized to exactly these
                // numbers: for the 3000×4000 example it comes back 1500×2000.
                Bitmap sourceImageBitmap = decodeClickedBitmapFromResource(sourceImageNewWidth, sourceImageNewHeight);
                // A missing or undecodable picture can't be cropped: back to the screen that sent it.
                if (sourceImageBitmap == null) {
                    Toast.makeText(CropActivity.this, "This picture can't be opened, please try another.",
                            Toast.LENGTH_LONG).show();
                    finish();
                    return true;
                }
                cropImageView.setImageBitmap(sourceImageBitmap);
                cropImageView.setAspectRatio(
                        DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);

                cropButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Holds only the area inside the crop window.
                        Bitmap croppedImageBitmap = cropImageView.getCroppedImage();
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(croppedFilePath);
                            // Writes the crop as a JPEG at quality 90, replacing any earlier crop
                            // in the same file.
                            croppedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            // Runs only after the write and flush have succeeded, so the gallery
                            // never learns of a half-written file.
                            UpdateGalleryUtil.addImageInGallery(croppedFile, CropActivity.this);
                        } catch (Exception e) {
                            Log.e("CropActivity", "Exception:" + e.getMessage());
                            Toast.makeText(CropActivity.this, "Something went wrong,Please try again.",
                                    Toast.LENGTH_LONG).show();
                            // The finally block still closes the stream before this return; the
                            // return then skips moving to the next screen.
                            return;
                        } finally {
                            try {
                                // out stays null when opening the file threw, so there is nothing
                                // to close.
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Not reached when the save above throws.
                        if (flagMatch) {
                            Intent sendImageIntent =
                                    new Intent(CropActivity.this, SendImageActivity.class);
                            // Forwards the category received from LastScreenActivity; it is set
                            // together with flagMatch, so it is present whenever this branch runs.
                            sendImageIntent.putExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY), categoryCode);
                            startActivity(sendImageIntent);
                        } else {
                            startActivity(chooseIntent);
                        }
                    }
                });
                return true;
            }
        });

    }

    /**
     * Decodes the file twice: first the header only to learn its size, then the pixels with a
     * sample size that shrinks it by a power of two. Returns null when the file can't be decoded,
     * which the caller turns into a toast and finish.
     */
    public Bitmap decodeClickedBitmapFromResource(int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFilePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(sourceFilePath, options);
        if (bm == null) {
            return null;
        }

        Log.v("Confirming New Dimensions of bitmap", "New Width:" + bm.getWidth()
                + " New Height: " + bm.getHeight());
        return bm;
    }


    /**
     * Returns a power of two by which each side is divided when decoding. Example: 3000 wide, 4000
     * high, request 1080×1440 gives halves of 1500 and 2000; both exceed the request at size 1, so
     * it doubles to 2; at 2 the height check gives 1000, below 1440, and the loop stops at 2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // If the picture is no larger than the request on either side, no sampling is done.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double the sample size while both halved dimensions stay larger
            // than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow just closes this screen, returning to whichever screen
            // opened it instead of starting a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
