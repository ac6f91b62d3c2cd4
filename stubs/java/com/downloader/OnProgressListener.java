// Stand-in for the PRDownloader library (com.downloader), written from the app's calls.
package com.downloader;

/** Called on the main thread as bytes of a download arrive. */
public interface OnProgressListener {

    void onProgress(Progress progress);
}
