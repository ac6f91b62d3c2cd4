// Stand-in for the PRDownloader library (com.downloader), written from the app's calls.
package com.downloader;

/** Called on the main thread when a download ends. */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
