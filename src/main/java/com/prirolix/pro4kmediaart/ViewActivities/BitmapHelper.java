/*
 * Creates blank ARGB_8888 bitmaps and draws one bitmap centred onto another.
 */
package com.prirolix.pro4kmediaart.ViewActivities;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers for the wallpaper viewers: a blank canvas of the wallpaper's desired size and an
 * image drawn into its centre.
 */
public class BitmapHelper {

    public static Bitmap createNewBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws overlay centred into base, in place.
     */
    public static void overlayIntoCentre(Bitmap base, Bitmap overlay) {
        Canvas canvas = new Canvas(base);
        // The offsets go negative when overlay is larger, cropping it evenly on both sides; a
        // 1200-wide overlay on a 1080-wide base starts at x = -60.
        canvas.drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f, (base.getHeight() - overlay.getHeight()) / 2f, null);
    }
}
