/*
 * Holds static state the photo editor's screens share: font file names, the finished bitmap and
 * the shape list. It also has helpers that render a view to a bitmap through
 * TrendingWallpaperViewActivity.getBitmapFromView.
 */
package com.prirolix.pro4kmediaart.UtilConstant;

import android.graphics.Bitmap;
import android.view.View;

import com.prirolix.pro4kmediaart.Models.ShapeGetSet;
import com.prirolix.pro4kmediaart.ViewActivities.TrendingWallpaperViewActivity;

import java.util.ArrayList;

/** What the photo editor shares between its screens. */
public class StaticData {

    /** Text fonts, as files under assets/style/. */
    public static String[] arrTextTypeface = {"NotoMono-Regular.ttf", "DejaVuSansMono-Oblique.ttf"};

    /** The edited picture, handed from EditActivity to FinalActivity. */
    public static Bitmap SAVE_BITMAP_IMAGE;

    /**
     * One list for the whole process; its entries stay until some code clears them.
     */
    public static ArrayList<ShapeGetSet> arrShapeCount = new ArrayList<>();

    /**
     * The edit frame as drawn. The sticker layer is one of its children (activity_edit), so it is
     * drawn with it.
     */
    public static Bitmap loadBitmapFromView(View frame, View stickers) {
        return finalLoadBitmapFromView(frame);
    }

    public static Bitmap finalLoadBitmapFromView(View view) {
        return TrendingWallpaperViewActivity.getBitmapFromView(view);
    }
}
