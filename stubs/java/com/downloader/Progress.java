// Stand-in for the PRDownloader library (com.downloader), written from the app's calls.
package com.downloader;

/** A progress report; the app's listeners read nothing from it. */
public class Progress {
}
