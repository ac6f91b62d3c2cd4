/*
 * Adds a text sticker to StickerView: a centred, auto-sized TextView is the sticker's content, and
 * setters change its text, colour, typeface and paint shader. The setters all act on tv_main, the
 * one view getMainView builds, so that view must exist before any setter runs. Its opacity button
 * hides the editor's menus and frame panel and shows the opacity panel. That panel's seek bar is
 * then bound to the text view's alpha. The panel views are static, so every sticker shares them
 * and each new sticker overwrites them with the views it was given.
 */
package com.prirolix.pro4kmediaart.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.ColorRandom;

/**
 * Text sticker: a text that fills StickerView's frame. Its opacity button opens the editor's
 * opacity panel for it.
 */
public class StickerTextView extends StickerView {
    /** The editor's opacity panel and main menu, swapped when a sticker is removed. */
    public static View layoutOpacity;
    public static View navigationMenu;
    /** Patterns a text can be filled with. */
    public static int[] arrTextPattern = {R.drawable.textures1, R.drawable.textures2, R.drawable.textures3,
            R.drawable.textures4, R.drawable.textures5, R.drawable.textures6, R.drawable.textures7,
            R.drawable.textures8, R.drawable.textures9, R.drawable.textures10};
    /** Width in pixels over which a gradient runs once, then mirrors. */
    private static final int GRADIENT_WIDTH = 200;

    // No initializer: getMainView() sets it while StickerView's constructor runs.
    private TextView tv_main;
    /**
     * The opacity panel's seek bar; its listener is replaced each time this sticker's opacity
     * panel opens.
     */
    private SeekBar seekBarOpacity;
    /**
     * Hidden together with the main menu while the opacity panel is shown.
     */
    private View layoutFrame;

    /**
     * The panel views go into static fields, so the views passed to the most recently built
     * sticker are the ones every sticker uses.
     */
    public StickerTextView(Context context, SeekBar seekBarOpacity, LinearLayout layoutOpacity, LinearLayout navigationMenu, LinearLayout layoutFrame) {
        super(context);
        this.seekBarOpacity = seekBarOpacity;
        this.layoutFrame = layoutFrame;
        StickerTextView.layoutOpacity = layoutOpacity;
        StickerTextView.navigationMenu = navigationMenu;
    }

    /** Gradients a text can be filled with. */
    public static int[][] getTextShaderColors() {
        // A new array is built on every call; the row order is the index that
        // setColorCombinationShaderAddText takes, 0 to 13.
        return new int[][]{ColorRandom.getRainbowColors(), ColorRandom.getYellowOrangeCombination(),
                ColorRandom.getRedBlueCombination(), ColorRandom.getOrangePinkCombination(),
                ColorRandom.getTealGreyCombination(), ColorRandom.getCyanBlueCombination(),
                ColorRandom.getYellowGreenCombination(), ColorRandom.getLightBlueGreenCombination(),
                ColorRandom.getDeepOrangeBlueGreyCombination(), ColorRandom.getDeepOrangePurpleCombination(),
                ColorRandom.getTealPinkCombination(), ColorRandom.getPurpleOrangeCombination(),
                ColorRandom.getTealLightBlueCombination(), ColorRandom.getCyanLightGreenCombination()};
    }

    @Override
    protected View getMainView() {
        // Built only once, so StickerView and the setters below all work on the same view.
        if (tv_main == null) {
            tv_main = new TextView(getContext());
            tv_main.setGravity(Gravity.CENTER);
            // Uniform auto-size scales the text size to fit the view's bounds instead of using a
            // fixed size.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_main, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        return tv_main;
    }

    public void settext(String text) {
        tv_main.setText(text);
    }

    public void settextcolor(int color) {
        tv_main.setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        tv_main.setTypeface(typeface);
    }

    /** When enabled, fills the text with arrTextPattern[pattern], tiled. */
    public void setshader(int pattern, boolean enabled) {
        if (enabled) {
            // pattern must be 0 to 9, since arrTextPattern has ten entries; the texture is decoded
            // again on every call.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), arrTextPattern[pattern]);
            // REPEAT on both axes tiles the texture across the text; a paint holds one shader, so
            // this one replaces any gradient set earlier.
            tv_main.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /** When enabled, fills the text with the gradient getTextShaderColors()[combination]. */
    public void setColorCombinationShaderAddText(int combination, boolean enabled) {
        if (enabled) {
            // The colours are evenly spaced (null positions) from x 0 to GRADIENT_WIDTH; MIRROR
            // runs them backwards next, so x 300 gets the same colour as x 100.
            tv_main.getPaint().setShader(new LinearGradient(0, 0, GRADIENT_WIDTH, 0,
                    getTextShaderColors()[combination], null, Shader.TileMode.MIRROR));
        }
    }

    @Override
    void setTextOpacity() {
        // Binds the panel to tv_main, so only the text's alpha changes, not the sticker frame
        // around it.
        showOpacityPanel(tv_main, seekBarOpacity, layoutFrame);
    }

    /**
     * Shows the opacity panel in place of the menus. Its seek bar (0 to 100) then sets the
     * sticker content's opacity in percent.
     */
    static void showOpacityPanel(final View content, SeekBar seekBar, View layoutFrame) {
        navigationMenu.setVisibility(GONE);
        layoutFrame.setVisibility(GONE);
        layoutOpacity.setVisibility(VISIBLE);
        // The old listener is removed before setProgress, or setting the bar to this sticker's
        // alpha would fire the previous sticker's listener and change its alpha.
        seekBar.setOnSeekBarChangeListener(null);
        // Alpha 0.0 to 1.0 becomes 0 to 100: an alpha of 0.456 gives 46.
        seekBar.setProgress(Math.round(content.getAlpha() * 100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so a programmatic setProgress also changes the alpha;
                // progress 46 gives 0.46.
                content.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
