package com.cyrarix.imagetasklib.bitmaputils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvolutionMatrixTest {

    @Test
    public void averagingKernelBlendsNeighboursAndClampsOffset() {
        Bitmap src = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(90, 0, 250));
        src.setPixel(1, 1, Color.rgb(0, 0, 250));
        ConvolutionMatrix m = new ConvolutionMatrix(3);
        m.setAll(1);
        m.Factor = 9;
        m.Offset = 10;

        int p = ConvolutionMatrix.computeConvolution3x3(src, m).getPixel(1, 1);

        assertEquals(80 + 10, Color.red(p));
        assertEquals(10, Color.green(p));
        assertEquals(255, Color.blue(p));
    }
}
