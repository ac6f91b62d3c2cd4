// Stand-in for the PRDownloader library (com.downloader), written from the app's calls.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {

    private PRDownloader() {
    }

    /** Describes a download of url into the file dirPath/fileName; build().start(...) runs it. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
