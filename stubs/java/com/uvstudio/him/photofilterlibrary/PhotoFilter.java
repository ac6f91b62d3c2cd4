// Stand-in for the PhotoFilter library (com.uvstudio.him.photofilterlibrary), written from the app's calls.
package com.uvstudio.him.photofilterlibrary;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sixteen colour filters. Each returns a new ARGB_8888 bitmap made by one plain per-pixel
 * transform of the source; alpha is kept and the source is left unchanged.
 */
public class PhotoFilter {

    /** Grayscale. */
    public Bitmap one(Context context, Bitmap bitmap) {
        return apply(bitmap, 1);
    }

    /** Sepia. */
    public Bitmap two(Context context, Bitmap bitmap) {
        return apply(bitmap, 2);
    }

    /** Negative. */
    public Bitmap three(Context context, Bitmap bitmap) {
        return apply(bitmap, 3);
    }

    /** Brighter. */
    public Bitmap four(Context context, Bitmap bitmap) {
        return apply(bitmap, 4);
    }

    /** Darker. */
    public Bitmap five(Context context, Bitmap bitmap) {
        return apply(bitmap, 5);
    }

    /** More contrast. */
    public Bitmap six(Context context, Bitmap bitmap) {
        return apply(bitmap, 6);
    }

    /** Less contrast. */
    public Bitmap seven(Context context, Bitmap bitmap) {
        return apply(bitmap, 7);
    }

    /** Warm tint. */
    public Bitmap eight(Context context, Bitmap bitmap) {
        return apply(bitmap, 8);
    }

    /** Cool tint. */
    public Bitmap nine(Context context, Bitmap bitmap) {
        return apply(bitmap, 9);
    }

    /** More saturation. */
    public Bitmap ten(Context context, Bitmap bitmap) {
        return apply(bitmap, 10);
    }

    /** Half saturation. */
    public Bitmap eleven(Context context, Bitmap bitmap) {
        return apply(bitmap, 11);
    }

    /** Posterize to four levels a channel. */
    public Bitmap twelve(Context context, Bitmap bitmap) {
        return apply(bitmap, 12);
    }

    /** Black and white at the middle threshold. */
    public Bitmap thirteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 13);
    }

    /** Channels rotated: red takes blue, green takes red, blue takes green. */
    public Bitmap fourteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 14);
    }

    /** Faded: blacks lifted, whites lowered. */
    public Bitmap fifteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 15);
    }

    /** Solarize: channels above the middle are inverted. */
    public Bitmap sixteen(Context context, Bitmap bitmap) {
        return apply(bitmap, 16);
    }

    private static Bitmap apply(Bitmap source, int filter) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i] >>> 24;
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = pixels[i] & 0xff;
            int gray = (r * 299 + g * 587 + b * 114) / 1000;
            int nr;
            int ng;
            int nb;
            switch (filter) {
                case 1:
                    nr = ng = nb = gray;
                    break;
                case 2:
                    nr = (r * 393 + g * 769 + b * 189) / 1000;
                    ng = (r * 349 + g * 686 + b * 168) / 1000;
                    nb = (r * 272 + g * 534 + b * 131) / 1000;
                    break;
                case 3:
                    nr = 255 - r;
                    ng = 255 - g;
                    nb = 255 - b;
                    break;
                case 4:
                    nr = r + 40;
                    ng = g + 40;
                    nb = b + 40;
                    break;
                case 5:
                    nr = r - 40;
                    ng = g - 40;
                    nb = b - 40;
                    break;
                case 6:
                    nr = (r - 128) * 3 / 2 + 128;
                    ng = (g - 128) * 3 / 2 + 128;
                    nb = (b - 128) * 3 / 2 + 128;
                    break;
                case 7:
                    nr = (r - 128) * 7 / 10 + 128;
                    ng = (g - 128) * 7 / 10 + 128;
                    nb = (b - 128) * 7 / 10 + 128;
                    break;
                case 8:
                    nr = r + 30;
                    ng = g + 10;
                    nb = b - 30;
                    break;
                case 9:
                    nr = r - 30;
                    ng = g + 5;
                    nb = b + 30;
                    break;
                case 10:
                    nr = gray + (r - gray) * 3 / 2;
                    ng = gray + (g - gray) * 3 / 2;
                    nb = gray + (b - gray) * 3 / 2;
                    break;
                case 11:
                    nr = gray + (r - gray) / 2;
                    ng = gray + (g - gray) / 2;
                    nb = gray + (b - gray) / 2;
                    break;
                case 12:
                    nr = r / 64 * 85;
                    ng = g / 64 * 85;
                    nb = b / 64 * 85;
                    break;
                case 13:
                    nr = ng = nb = gray >= 128 ? 255 : 0;
                    break;
                case 14:
                    nr = b;
                    ng = r;
                    nb = g;
                    break;
                case 15:
                    nr = r * 7 / 10 + 50;
                    ng = g * 7 / 10 + 50;
                    nb = b * 7 / 10 + 50;
                    break;
                default:
                    nr = r >= 128 ? 255 - r : r;
                    ng = g >= 128 ? 255 - g : g;
                    nb = b >= 128 ? 255 - b : b;
                    break;
            }
            pixels[i] = (a << 24) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
