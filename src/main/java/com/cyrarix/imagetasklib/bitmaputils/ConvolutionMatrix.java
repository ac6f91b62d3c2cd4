/*
 * Applies a 3x3 convolution kernel to a bitmap. A ConvolutionMatrix holds the kernel weights, a
 * divisor (Factor) and an additive Offset. computeConvolution3x3 slides the kernel over every full
 * 3x3 neighbourhood, scales each RGB sum, clamps it to 0..255 and writes it to a new bitmap,
 * keeping the centre pixel's alpha.
 */
package com.cyrarix.imagetasklib.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
    public static final int SIZE = 3;
    public double[][] Matrix;
    public double Factor = 1;
    public double Offset = 1;

    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    public void setAll(double value) {
        // Fills the first SIZE by SIZE cells, whatever size the constructor was given.
        for (int x = 0; x < SIZE; ++x) {
            for (int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = value;
            }
        }
    }

    /**
     * config must be at least 3x3, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void applyConfig(double[][] config) {
        for (int x = 0; x < SIZE; ++x) {
            for (int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = config[x][y];
            }
        }
    }

    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());

        int A;
        int Rt, Gt, Bt;

        int[][] pixels = new int[3][3];
        // Both loops stop two short of the edge so that x+2 and y+2 stay in range. The outermost
        // rows and columns of result are never written and keep createBitmap's initial pixels, and
        // an image under 3 pixels wide or tall gets no writes at all.
        for (int y = 0; y < height - 2; ++y) {
            for (int x = 0; x < width - 2; ++x) {
                // get pixel matrix
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        // The first index is the column offset and the second the row offset, so
                        // Matrix[i][j] weighs the pixel at (x+i, y+j).
                        pixels[i][j] = src.getPixel(x + i, y + j);
                    }
                }

                // get alpha of center pixel
                A = Color.alpha(pixels[1][1]);
                Rt = Gt = Bt = 0;

                // get sum of RGB on matrix
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        // Compound assignment casts each running total back to int, so fractions
                        // are dropped at every step.
                        Rt += (Color.red(pixels[i][j]) * matrix.Matrix[i][j]);
                        Gt += (Color.green(pixels[i][j]) * matrix.Matrix[i][j]);
                        Bt += (Color.blue(pixels[i][j]) * matrix.Matrix[i][j]);
                    }
                }

                // get final Red
                Rt = (int)(Rt / matrix.Factor + matrix.Offset);
                if (Rt < 0) {
                    Rt = 0;
                } else if (Rt > 255) {
                    Rt = 255;
                }

                // get final Green
                Gt = (int)(Gt / matrix.Factor + matrix.Offset);
                if (Gt < 0) {
                    Gt = 0;
                } else if (Gt > 255) {
                    Gt = 255;
                }

                // get final Blue
                Bt = (int)(Bt / matrix.Factor + matrix.Offset);
                if (Bt < 0) {
                    Bt = 0;
                } else if (Bt > 255) {
                    Bt = 255;
                }

                // apply new pixel
                result.setPixel(x + 1, y + 1, Color.argb(A, Rt, Gt, Bt));
            }
        }

        // final image
        return result;
    }

}
