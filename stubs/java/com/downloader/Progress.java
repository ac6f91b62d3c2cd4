// Stand-in for the PRDownloader library (com.downloader), written from the app's calls.
package com.downloader;

/** Bytes received so far and the total length (-1 when the server does not say). */
public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{" + currentBytes + "/" + totalBytes + "}";
    }
}
