/*
 * Mutable holder, with no constructor, that groups three bitmaps (original, effect, mask) with an
 * ImageView, an int id and a masking shape position. Until a setter is called, every object field
 * is null and each int is 0.
 */
package com.prirolix.pro4kmediaart.Models;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ShapeGetSet {

    /**
     * Unlike the other fields, this one and maskBitmap are read and written only through the
     * accessors shown here.
     */
    Bitmap originalBitmap;
    Bitmap effectBitmap;
    int maskingShapePosition;
    ImageView image;
    int imageID;

    Bitmap maskBitmap;

    public Bitmap getEffectBitmap() {
        return effectBitmap;
    }

    public void setEffectBitmap(Bitmap effectBitmap) {
        this.effectBitmap = effectBitmap;
    }

    public int getMaskingShapePosition() {
        return maskingShapePosition;
    }

    public void setMaskingShapePosition(int maskingShapePosition) {
        this.maskingShapePosition = maskingShapePosition;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }
}
