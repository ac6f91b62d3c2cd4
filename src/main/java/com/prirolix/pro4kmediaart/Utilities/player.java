/*
 * Turns a file path into a content URI and hands it to a chooser, together with read permission.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

public class player {

    /**
     * Opens a downloaded file in an app the user picks, through the app's FileProvider.
     */
    public static void mPlayer(String filePath, Context context) {
        // The authority is the package name plus ".provider"; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        // The type comes from the text after the last dot, lower-cased; an unknown extension gives
        // a null type.
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimetype);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
