/*
 * Shows a short toast from either a string resource id or a ready message, and the caller picks
 * the overload by argument type.
 */
package com.cyrarix.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts for the image library's messages. */
public class Toaster {

    public static void make(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void make(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
