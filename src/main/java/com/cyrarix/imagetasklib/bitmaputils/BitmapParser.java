/*
 * Loads a bitmap for an activity's image URI on a background AsyncTask and blocks until it
 * finishes. Both public entry points store the activity, source id and URI in fields, then call
 * loadImage. loadImage builds a BitmapWorkerTask, which reads those fields when it is constructed,
 * so they must be set first. Any thrown failure shows the error_img_not_found toast and returns
 * null.
 */
package com.cyrarix.imagetasklib.bitmaputils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.cyrarix.R;

public class BitmapParser {

    Activity mActivity;
    private String imageUrl;
    private Uri imageUri;
    public int source_id;

    public Bitmap getImageBitmapParser(Activity mActivity) {
        this.mActivity = mActivity;
        // Takes the source id from the "e1" extra and the image URI from the intent's data.
        source_id = this.mActivity.getIntent().getExtras().getInt("e1");
        imageUri = this.mActivity.getIntent().getData();
        try {
            return loadImage();
        } catch (Exception e) {
            Toaster.make(mActivity, R.string.error_img_not_found);
            return null;
        }
    }

    public Bitmap getImageBitmapParserSameAct(int source_id, Uri data, Activity mActivity) {
        this.mActivity = mActivity;
        this.source_id = source_id;
        imageUri = data;
        try {
            return loadImage();
        } catch (Exception e) {
            Toaster.make(mActivity, R.string.error_img_not_found);
            return null;
        }
    }

    private Bitmap loadImage() throws Exception {

        // get() blocks the calling thread until doInBackground returns, and its exceptions reach
        // the callers' catch blocks.
        return new BitmapWorkerTask().execute().get();

    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Set when the task object is created, which needs mActivity to be set already.
         */
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();

        BitmapLoader bitmapLoader;

        public BitmapWorkerTask() {
            imageUrl = UriToUrl.get(mActivity, imageUri);
            bitmapLoader = new BitmapLoader();
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Bitmap doInBackground(Void... params) {
            Bitmap mBitmap = null;
            try {
                // Passes the screen's pixel width and height to the loader; a load error makes the
                // task return null instead of throwing.
                mBitmap = bitmapLoader.load(mActivity, new int[]{metrics.widthPixels, metrics.heightPixels }, imageUrl);
            } catch (Exception e) {
                return null;
            }
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

        }
    }
}
