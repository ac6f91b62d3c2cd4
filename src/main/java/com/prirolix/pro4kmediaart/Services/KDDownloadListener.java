/*
 * Callback that receives the download directory and a file name taken from the url.
 */
package com.prirolix.pro4kmediaart.Services;

public interface KDDownloadListener {
    void onFinish(String outputDirectory, String downloadFile);
}
