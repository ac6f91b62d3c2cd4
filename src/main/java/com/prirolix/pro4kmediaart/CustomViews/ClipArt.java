/*
 * Makes a picture sticker on top of StickerView. The base class takes its content view from
 * getMainView(). The constructor then loads the drawable and keeps the opacity bar and frame
 * layout. Opacity requests go to StickerTextView.showOpacityPanel with the picture view.
 */
package com.prirolix.pro4kmediaart.CustomViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Picture sticker: a picture that fills StickerView's frame, with the same buttons as a text. */
public class ClipArt extends StickerView {

    // No initializer: getMainView() sets it while StickerView's constructor runs.
    private ImageView iv_main;
    private SeekBar seekBarOpacity;
    private View layoutFrame;

    public ClipArt(Context context, Drawable drawable, SeekBar seekBarOpacity, LinearLayout navigationMenu, LinearLayout layoutOpacity, LinearLayout layoutFrame) {
        super(context);
        iv_main.setImageDrawable(drawable);
        this.seekBarOpacity = seekBarOpacity;
        this.layoutFrame = layoutFrame;
        // These are assigned through the class name, so they are class-wide: each new ClipArt
        // replaces the opacity and navigation panels for every sticker.
        StickerTextView.layoutOpacity = layoutOpacity;
        StickerTextView.navigationMenu = navigationMenu;
    }

    @Override
    protected View getMainView() {
        // Creating the view only when it is missing means repeated calls return the same
        // ImageView.
        if (iv_main == null) {
            iv_main = new ImageView(getContext());
        }
        return iv_main;
    }

    /** Hides the frame and buttons. */
    public void disableAll() {
        setControlItemsHidden();
    }

    @Override
    void setTextOpacity() {
        // Passes the picture view instead of a text view, so the shared opacity panel works on
        // this sticker's image.
        StickerTextView.showOpacityPanel(iv_main, seekBarOpacity, layoutFrame);
    }
}
