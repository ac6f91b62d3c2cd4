/*
 * Decodes a picture file in two passes: the first reads only its dimensions, and the second
 * decodes the pixels once with a power-of-two sample size chosen from them.
 */
package com.cyrarix.imagetasklib.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file, halved as often as it stays at least the given size. */
public class BitmapLoader {

    /** size is {width, height} in pixels; returns null when the file is no picture. */
    public Bitmap load(Context context, int[] size, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight for the loop
        // below.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 4000x3000 file and size {1000, 700}, the sample goes to 2 and then 4, and stops
        // before 8 because 4000/8 is below 1000, which gives a 1000x750 bitmap.
        while (options.outWidth / (options.inSampleSize * 2) >= size[0]
                && options.outHeight / (options.inSampleSize * 2) >= size[1]) {
            options.inSampleSize *= 2;
        }
        // Without this reset, the second decode would again return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
