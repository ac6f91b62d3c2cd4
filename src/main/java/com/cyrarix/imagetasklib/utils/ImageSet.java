/*
 * Saves or shares a bitmap, or offers it to apps that accept attached image data, chosen by a
 * string code and run on a background AsyncTask behind a modal progress dialog. imageSetTask
 * stores the bitmap and the code in fields and starts ImageSetAsyncTask. The task's doInBackground
 * dispatches the code to one handler method, each returning "true" or "false" as a string.
 * onPostExecute turns the code and outcome into a toast and dismisses the dialog. The share
 * handlers write a PNG into the app's external cache and hand it out through a FileProvider
 * content URI.
 */
package com.cyrarix.imagetasklib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.cyrarix.R;
import com.cyrarix.imagetasklib.bitmaputils.Toaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ImageSet {

    private Activity activity;
    private String strOpt = "";
    /**
     * Sent as EXTRA_TEXT with every share intent.
     */
    private String strShareText;
    /**
     * Base file name for shared PNGs, set to the app name, so every share writes the same cache
     * file and overwrites the last one.
     */
    private String strShareImageName = "";
    /**
     * Read by the background handlers from this field rather than passed as a task parameter.
     */
    private Bitmap bitImage;

    /**
     * Created by each task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;

    public ImageSet(Activity activity, String strShareText) {
        this.activity = activity;
        this.strShareText = strShareText;

        strShareImageName = activity.getResources().getString(R.string.app_name);
    }

    public void imageSetTask(Bitmap bitImage, String strOpt) {
        try {
            this.bitImage = bitImage;
            this.strOpt = strOpt;

            // A null bitmap only shows a toast, and no task is started.
            if (bitImage == null) {
                Toaster.make(activity,"ImageSet else imageSetTask ");
            } else {
                // Either way the task receives the code string. A null strOpt throws here and is
                // caught below, which shows error_went_wrong.
                if (strOpt.equalsIgnoreCase("3")) {
                    new ImageSetAsyncTask().execute("3");
                } else {
                    new ImageSetAsyncTask().execute(this.strOpt);
                }

            }
        } catch (Exception e) {
            Toaster.make(activity, R.string.error_went_wrong);
        }
    }

    /**
     * Runs one action off the UI thread. It carries its outcome as {code, "true"/"false"} from
     * doInBackground to onPostExecute.
     */
    private class ImageSetAsyncTask extends AsyncTask<String, Void, String[]> {

        ImageSetAsyncTask() {

        }

        protected void onPreExecute() {

            super.onPreExecute();

            pDialog = new ProgressDialog(activity);

            pDialog.setMessage("Please wait..");

            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);

            pDialog.show();
        }

        protected String[] doInBackground(String... strings) {
            // result[0] echoes the code so onPostExecute can pick the message. result[1] stays
            // null for a code outside 1 to 7.
            String[] result = new String[2];
            try {
                result[0] = strings[0];
                // Code 1 is saveImage, 2 shareImage, 3 setWallpaperImage, 4 shareImageFacebook, 5
                // shareImageMessenger, 6 shareImageInstagram and 7 shareImageWhatsapp.
                switch (strings[0]) {
                    case "1":
                        result[1] = saveImage(bitImage);
                        break;
                    case "2":
                        result[1] = shareImage(bitImage);
                        break;
                    case "3":
                        result[1] = setWallpaperImage(bitImage);
                        break;
                    case "4":
                        result[1] = shareImageFacebook(bitImage);
                        break;
                    case "5":
                        result[1] = shareImageMessenger(bitImage);
                        break;
                    case "6":
                        result[1] = shareImageInstagram(bitImage);
                        break;
                    case "7":
                        result[1] = shareImageWhatsapp(bitImage);
                        break;

                }

            } catch (Exception e) {
                // setWallpaperImage has no catch of its own, so its exceptions end here and are
                // reported as "false".
                Log.d("ImageSetAsyncTask", "" + e);
                result[1] = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            try {
                // Code 1 toasts on both success and failure. Share codes toast only on failure,
                // since the opened chooser is the visible result. Code 3 and unknown codes show no
                // toast.
                switch (result[0]) {
                    case "1":
                        if (result[1].equalsIgnoreCase("true"))
                            Toaster.make(activity, R.string.msg_save_image);
                        else
                            Toaster.make(activity, R.string.msg_not_saved);
                        break;
                    case "2":
                        if (result[1].equalsIgnoreCase("false")) {
                            Toaster.make(activity, R.string.msg_not_shared);
                        }
                        break;
                    case "4":
                        if (result[1].equalsIgnoreCase("false")) {
                            Toaster.make(activity, R.string.msg_not_shared);
                        }
                        break;
                    case "5":
                        if (result[1].equalsIgnoreCase("false")) {
                            Toaster.make(activity, R.string.msg_not_shared);
                        }
                        break;
                    case "6":
                        if (result[1].equalsIgnoreCase("false")) {
                            Toaster.make(activity, R.string.msg_not_shared);
                        }
                        break;
                    case "7":
                        if (result[1].equalsIgnoreCase("false")) {
                            Toaster.make(activity, R.string.msg_not_shared);
                        }
                        break;

                }

            } catch (Exception e) {
                Toaster.make(activity, R.string.error_went_wrong);
            }

            // Outside the try, so the dialog is dismissed even if showing a toast throws.
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }


    /**
     * Writes the bitmap as a timestamped PNG and registers it with MediaStore. Returns "true" only
     * when the insert is reached without an exception and a null bitmap returns "false".
     */
    private String saveImage(Bitmap finalBitmap) {
        String isSet = "false";
        try {
            if (finalBitmap != null) {
                File storageDir;
                // Both branches resolve to the app's external cache directory.
                if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
                    storageDir = new File(activity.getExternalCacheDir().toString());
                } else {
                    storageDir = new File(activity.getExternalCacheDir().toString());
                }
                boolean success = true;
                // mkdirs runs only when the directory is missing. If it fails, the save is skipped
                // and the method returns "false".
                if (!storageDir.exists()) {
                    success = storageDir.mkdirs();
                }
                if (success) {
                    Calendar c = Calendar.getInstance();
                    // Named Image_<epoch millis>.png, so saves made in different milliseconds get
                    // distinct files.
                    File imageFile = new File(storageDir.getAbsolutePath() + File.separator + "Image_" + c.getTimeInMillis() + ".png");
                    imageFile.createNewFile();
                    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
                    // Compresses into memory first, then writes the bytes in one call. The quality
                    // value is ignored for PNG because the format is lossless.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    fos.write(oStream.toByteArray());
                    fos.close();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    // The new row refers to the file by its path in the DATA column instead of
                    // copying bytes through the resolver.
                    values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
                    activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    isSet = "true";
                }
            }
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            // This runs on the background thread, so the toast is posted to the UI thread through
            // runThreadToast.
            runThreadToast(R.string.error_space);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSet;
    }

    /**
     * Writes the PNG to <external cache>/<app name>.png and opens a share chooser with that file
     * and strShareText. "true" means the chooser was started, not that anything was shared.
     */
    private String shareImage(Bitmap finalBitmap) {
        String isSet = "false";
        if (finalBitmap != null) {
            try {

                File bmpFile = new File(activity.getExternalCacheDir(), strShareImageName + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(bmpFile);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strShareText);
                // The authority must match a FileProvider declared as <package>.provider that
                // covers the external cache path. Otherwise getUriForFile throws and the method
                // returns "false".
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", bmpFile));
                // Lets the receiving app read the content URI without a storage permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Share photo"));

                isSet = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSet;
    }

    /**
     * Same flow as shareImage, but setPackage limits the intent to one target package.
     */
    private String shareImageWhatsapp(Bitmap finalBitmap) {
        String isSet = "false";
        if (finalBitmap != null) {
            try {

                File bmpFile = new File(activity.getExternalCacheDir(), strShareImageName + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(bmpFile);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strShareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", bmpFile));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Share photo"));

                isSet = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSet;
    }

    /**
     * Same flow as shareImage, limited to one target package through setPackage.
     */
    private String shareImageFacebook(Bitmap finalBitmap) {
        String isSet = "false";
        if (finalBitmap != null) {
            try {

                File bmpFile = new File(activity.getExternalCacheDir(), strShareImageName + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(bmpFile);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strShareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", bmpFile));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Share photo"));

                isSet = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSet;
    }

    /**
     * Same flow as shareImage, limited to one target package through setPackage.
     */
    private String shareImageInstagram(Bitmap finalBitmap) {
        String isSet = "false";
        if (finalBitmap != null) {
            try {

                File bmpFile = new File(activity.getExternalCacheDir(), strShareImageName + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(bmpFile);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.instagram.android");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strShareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", bmpFile));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Share photo"));

                isSet = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSet;
    }

    /**
     * Same flow as shareImage, limited to one target package through setPackage.
     */
    private String shareImageMessenger(Bitmap finalBitmap) {
        String isSet = "false";
        if (finalBitmap != null) {
            try {
                File bmpFile = new File(activity.getExternalCacheDir(), strShareImageName + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(bmpFile);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                Log.e("ShareImage", "messenger");
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.facebook.orca");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strShareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", bmpFile));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Share photo"));

                isSet = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSet;
    }

    /**
     * Inserts the bitmap into MediaStore and offers the resulting content URI to
     * ACTION_ATTACH_DATA handlers through a chooser titled "Set As".
     */
    private String setWallpaperImage(Bitmap finalBitmap) {
        String isSet = "false";
        if (finalBitmap != null) {
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), finalBitmap, "", null);
            Uri screenshotUri = Uri.parse(path);
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            wallpaperIntent.setDataAndType(screenshotUri, "image/jpg");
            wallpaperIntent.putExtra("mimeType", "image/jpg");
            // The chooser's result goes back to the activity's onActivityResult with request code
            // 200.
            activity.startActivityForResult(Intent.createChooser(wallpaperIntent, "Set As"), 200);
            isSet = "true";
        }
        return isSet;
    }

    /**
     * Posts the toast to the UI thread, because saveImage runs inside doInBackground.
     */
    private void runThreadToast(final int strMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toaster.make(activity, strMsg);
            }
        });
    }
}
