// Stand-in for the PRDownloader library (com.downloader), written from the app's calls.
package com.downloader;

/** Why a download failed: an HTTP status that is not 2xx, or the exception that stopped it. */
public class Error {

    private final int responseCode;
    private final Exception cause;

    public Error(int responseCode, Exception cause) {
        this.responseCode = responseCode;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Error{responseCode=" + responseCode + ", cause=" + cause + "}";
    }
}
