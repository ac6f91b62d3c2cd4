// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper), written from the app's calls.
package com.theartofdev.edmodo.cropper;

/** Holds the crop options the app names; the stand-in has no crop view of its own. */
public class CropImageView {

    /** When the crop window shows its guidelines. */
    public enum Guidelines {
        /**
         * The library also has OFF and ON_TOUCH.
         */
        ON
    }
}
