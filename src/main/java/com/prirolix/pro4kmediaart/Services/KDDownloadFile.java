/*
 * Downloads a remote file into a directory while showing a progress dialog and toasts, then
 * reports success to a KDDownloadListener. Creating the object, through the constructor or
 * Builder.download(), starts the work at once. downloadNow removes the MediaStore audio row for
 * the output path, makes sure the directory exists and hands the transfer to PRDownloader.
 * PRDownloader's callbacks run after the constructor has returned and dismiss the static
 * progressLoader that was shown before the transfer.
 */
package com.prirolix.pro4kmediaart.Services;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.prirolix.pro4kmediaart.R;

import java.io.File;

public class KDDownloadFile {

    private Activity activity;
    private String downloadDirectory;
    private String ringName;
    private String url;
    private boolean downloadMessage;
    private File outputfile;
    private KDDownloadListener downloadListener;

    /**
     * Every argument except the boolean must be non-null, because downloadNow dereferences
     * activity, url, ringName, downloadDirectory and outputfile, and both callbacks call the
     * listener.
     */
    public KDDownloadFile(Activity activity, String url, String ringName, String downloadDirectory, boolean downloadMessage, File outputfile, KDDownloadListener downloadListener){

        this.activity=activity;
        this.url=url;
        this.downloadDirectory=downloadDirectory;
        this.downloadListener=downloadListener;
        this.downloadMessage=downloadMessage;
        this.ringName=ringName;
        this.outputfile=outputfile;
        progressLoader=new ProgressLoader(activity);
        downloadNow();
    }

    /**
     * Static, so each new instance replaces the loader, and the callbacks dismiss whichever loader
     * is stored when they fire.
     */
    public static ProgressLoader progressLoader;

    private void downloadNow(){

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());

        // Deletes any MediaStore audio entry whose DATA column equals the output file's absolute
        // path, before the new download begins.
        activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{outputfile.getAbsolutePath()});
        // The download message flag only picks which text is shown here.
        if(downloadMessage){
            Toast.makeText(activity, activity.getResources().getString(R.string._starting_download), Toast.LENGTH_SHORT).show();
        }else
            Toast.makeText(activity, activity.getResources().getString(R.string._please_wait), Toast.LENGTH_SHORT).show();
        progressLoader.show();
        // mkdirs also creates missing parent folders, so PRDownloader can write into the
        // directory.
        File ringtonesPath=new File(downloadDirectory);
        if(!ringtonesPath.exists())
            ringtonesPath.mkdirs();

        // The saved name is ringName with trailing whitespace removed plus ".mp3": "Bell tone  "
        // becomes "Bell tone.mp3", and inner spaces stay. The progress listener does nothing.
        PRDownloader.download(url, downloadDirectory, ringName.replaceAll("\\s+$", "")+".mp3")
                .build().setOnProgressListener(new OnProgressListener() {@Override public void onProgress(Progress progress) {}}).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                if(downloadMessage)
                    Toast.makeText(activity, activity.getResources().getString(R.string._download_successful), Toast.LENGTH_SHORT).show();

                progressLoader.dismiss();
                // Reports the text after the last '/' in url, so ".../files/a1.mp3" gives
                // "a1.mp3". This name does not come from ringName, and a url with no '/' is passed
                // whole.
                downloadListener.onFinish(downloadDirectory, url.substring(url.lastIndexOf('/') + 1));
            }

            @Override
            public void onError(com.downloader.Error error) {

                Log.e("erroro","mssg"+error.toString());

                // An error still counts as success when outputfile exists, and takes the same
                // toast, dismiss and onFinish path as completion. Otherwise only the loader is
                // dismissed, and the listener is not called.
                if(outputfile.exists()) {
                    if(downloadMessage)
                        Toast.makeText(activity, activity.getResources().getString(R.string._download_successful), Toast.LENGTH_SHORT).show();

                    progressLoader.dismiss();
                    downloadListener.onFinish(downloadDirectory, url.substring(url.lastIndexOf('/') + 1));
                    Log.e("exist","yeeeees");
                }else
                    progressLoader.dismiss();
            }
        });
    }

    /**
     * Collects the constructor arguments fluently, and any field left unset stays null or false.
     */
    public static class Builder{

        private Activity activity;
        private String downloadDirectory;
        private String ringName;
        private String url;
        private File outputfile;
        private KDDownloadListener downloadListener;
        private boolean downloadMessage;

        public Builder(Activity activity){
            this.activity=activity;
        }

        public Builder setUrl(String url){
            this.url=url;
            return this;
        }

        public Builder setOutputfile(File outputfile){
            this.outputfile=outputfile;
            return this;
        }

        public Builder setRingName(String ringName){
            this.ringName=ringName;
            return this;
        }

        public Builder setDirectory(String downloadDirectory){
            this.downloadDirectory=downloadDirectory;
            return this;
        }

        public Builder setListener(KDDownloadListener downloadListener){
            this.downloadListener=downloadListener;
            return this;
        }

        /**
         * A null Boolean throws NullPointerException here when it is unboxed into the primitive
         * field.
         */
        public Builder setDownloadMessage(Boolean downloadMessage){
            this.downloadMessage=downloadMessage;
            return this;
        }

        /**
         * Starts the download immediately, so calling this twice starts two downloads.
         */
        public KDDownloadFile download(){
            return new KDDownloadFile(activity,url,ringName,downloadDirectory,downloadMessage,outputfile,downloadListener);
        }
    }
}
