/*
 * Builds four rows of tappable choices at run time: colour swatches, font samples, pattern tiles
 * and gradient strips. Each tap only updates the fields below. The EditText previews the colour
 * and font, while pattern and gradient picks are kept as indices and flags. Done copies those
 * fields into the result Intent, so the caller can rebuild the sticker from indices into the same
 * StaticData and StickerTextView tables.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirolix.pro4kmediaart.CustomViews.StickerTextView;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.ColorRandom;
import com.prirolix.pro4kmediaart.UtilConstant.StaticData;

/**
 * Text screen: the text, its colour and font, and a pattern or gradient fill. Done returns them
 * to EditActivity (TEXT, TEXT_COLOR, TEXT_TYPEFACE_POS, TEXT_PATTERN_POS/_ENABLED,
 * TEXT_SHADER_POS/_ENABLED). A colour clears the fill; a pattern and a gradient replace each
 * other.
 */
public class AddtextActivity extends AppCompatActivity {
    EditText editText;
    /**
     * The colour returned when no swatch is tapped, and the EditText's starting colour.
     */
    int textColor = Color.WHITE;
    /**
     * Positions default to 0, so Done without a pick returns index 0 for the font, pattern and
     * gradient. The two flags stay false unless a fill was chosen.
     */
    int typefacePos, patternPos, shaderPos;
    boolean patternEnabled, shaderEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        editText = findViewById(R.id.edit_text_sticker);
        editText.setTextColor(textColor);

        LinearLayout colors = findViewById(R.id.layout_text_colors);
        // One swatch per colour returned by ColorRandom.getRandomColor(), each with its own lambda
        // that captures its colour.
        for (final int color : ColorRandom.getRandomColor()) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            // A colour pick clears both fill flags but keeps patternPos and shaderPos, which are
            // then ignored while their flags are false.
            addChoice(colors, swatch, v -> {
                textColor = color;
                patternEnabled = false;
                shaderEnabled = false;
                editText.setTextColor(color);
            });
        }

        LinearLayout fonts = findViewById(R.id.layout_text_fonts);
        for (int i = 0; i < StaticData.arrTextTypeface.length; i++) {
            final int pos = i;
            // Every font is loaded from assets under "style/" once, here, and reused by both the
            // sample and the click handler.
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "style/" + StaticData.arrTextTypeface[i]);
            TextView sample = new TextView(this);
            sample.setText("Aa");
            sample.setTextColor(Color.WHITE);
            sample.setGravity(Gravity.CENTER);
            sample.setTypeface(typeface);
            addChoice(fonts, sample, v -> {
                typefacePos = pos;
                editText.setTypeface(typeface);
            });
        }

        LinearLayout patterns = findViewById(R.id.layout_text_patterns);
        for (int i = 0; i < StickerTextView.arrTextPattern.length; i++) {
            final int pos = i;
            ImageView pattern = new ImageView(this);
            pattern.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pattern.setImageResource(StickerTextView.arrTextPattern[i]);
            // Only the fields change here. Nothing on screen shows the chosen pattern until the
            // caller applies it.
            addChoice(patterns, pattern, v -> {
                patternPos = pos;
                patternEnabled = true;
                shaderEnabled = false;
            });
        }

        LinearLayout shaders = findViewById(R.id.layout_text_shaders);
        int[][] shaderColors = StickerTextView.getTextShaderColors();
        for (int i = 0; i < shaderColors.length; i++) {
            final int pos = i;
            View gradient = new View(this);
            gradient.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shaderColors[i]));
            // A gradient pick clears patternEnabled, so at most one fill flag is ever true.
            addChoice(shaders, gradient, v -> {
                shaderPos = pos;
                shaderEnabled = true;
                patternEnabled = false;
            });
        }

        // Every extra is sent whether or not it was chosen, so the receiver must check the two
        // enabled flags before using a position.
        findViewById(R.id.btn_addtext).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("TEXT", editText.getText().toString());
            intent.putExtra("TEXT_COLOR", textColor);
            intent.putExtra("TEXT_TYPEFACE_POS", typefacePos);
            intent.putExtra("TEXT_PATTERN_POS", patternPos);
            intent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
            intent.putExtra("TEXT_SHADER_POS", shaderPos);
            intent.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /** Adds a 48 dp square choice to a row. */
    private void addChoice(LinearLayout row, View choice, View.OnClickListener listener) {
        // Converts 48 dp to pixels. At density 2.0 that is 96 px per side, with 8 px margins from
        // size / 12.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 12, size / 12, size / 12, size / 12);
        choice.setOnClickListener(listener);
        row.addView(choice, params);
    }
}
