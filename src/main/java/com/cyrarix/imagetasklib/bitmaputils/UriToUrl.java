/*
 * Resolves a picture Uri to a file path by asking the content resolver for the MediaStore DATA
 * column, and falls back to the Uri's own path.
 */
package com.cyrarix.imagetasklib.bitmaputils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Turns a picture Uri into the file path it stands for. */
public class UriToUrl {

    /** A content Uri gives the path MediaStore holds for it; any other Uri gives its own path. */
    public static String get(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // Asks only for the DATA column, so index 0 below is that column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Runs on the return path too, so the cursor is closed whether or not a row
                    // was found.
                    cursor.close();
                }
            }
        }
        // Reached for non-content schemes, a null cursor or an empty result.
        return uri.getPath();
    }
}
