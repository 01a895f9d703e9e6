/*
 * Applies a 3x3 kernel, scaled by mFactor and shifted by mOffset, to the red, green and blue
 * channels of a Bitmap, keeping each centre pixel's alpha. The kernel is filled through setAll or
 * applyConfig, then read by the static computeConvolution3x3, which writes into a new bitmap.
 */
package com.lorledex.cryingbebe.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ExtraConvolutionMatrix {

    private static final int SIZE = 3;
    public double[][] mMatrix;
    public double mFactor = 1;
    public double mOffset = 1;

    /**
     * size must be at least 3, because the other methods always index a 3x3 window whatever size
     * is given.
     */
    public ExtraConvolutionMatrix(int size) {

        this.mMatrix = new double[size][size];
    }

    public void setAll(double value) {

        for (int x = 0 ; x < ExtraConvolutionMatrix.SIZE ; ++x) {
            for (int y = 0 ; y < ExtraConvolutionMatrix.SIZE ; ++y) {

                this.mMatrix[x][y] = value;
            }
        }
    }

    public void applyConfig(double[][] config) {

        for(int x = 0 ; x < ExtraConvolutionMatrix.SIZE ; ++x) {
            for(int y = 0 ; y < ExtraConvolutionMatrix.SIZE ; ++y) {

                this.mMatrix[x][y] = config[x][y];
            }
        }
    }

    public static Bitmap computeConvolution3x3(Bitmap src, ExtraConvolutionMatrix matrix) {

        int width = src.getWidth();
        int height = src.getHeight();
        int pixel_count = width * height;

        int[] src_pixels = new int[pixel_count];
        int[] result_pixels = new int[pixel_count];

        src.getPixels(src_pixels, 0, width, 0, 0, width, height);
        Bitmap bitmap_result = null;
        bitmap_result = Bitmap.createBitmap(width, height, src.getConfig());

        int[][] src_matrix = null;

        src_matrix = new int[3][3];

        // The window's top-left corner stops two short of each edge, so the one-pixel border of
        // the result keeps the array's default 0; an image narrower or shorter than 3 gives an
        // all-zero result.
        for(int y = 0 ; y < (height - 2) ; y++) {

            for(int x = 0 ; x < (width - 2) ; x++) {

                for(int ty = 0 ; ty < ExtraConvolutionMatrix.SIZE ; ty++) {

                    for(int tx = 0 ; tx < ExtraConvolutionMatrix.SIZE ; tx++) {

                        // first index is the horizontal offset, second the vertical one
                        src_matrix[tx][ty] = src_pixels[((y + ty) * width + (x + tx))];
                    }
                }

                int alpha = Color.alpha(src_matrix[1][1]);

                // The totals are ints, so each += casts the running sum plus a double product back
                // to int, truncating at every step.
                int rt = 0, gt = 0, bt = 0;
                // Both arrays are read with the same index pair, so mMatrix[i][j] weights the
                // pixel i columns right and j rows down.
                for(int ty = 0 ; ty < ExtraConvolutionMatrix.SIZE ; ++ty) {
                    for(int tx = 0 ; tx < ExtraConvolutionMatrix.SIZE ; ++tx) {

                        rt += Color.red(src_matrix[ty][tx]) * matrix.mMatrix[ty][tx];
                        gt += Color.green(src_matrix[ty][tx]) * matrix.mMatrix[ty][tx];
                        bt += Color.blue(src_matrix[ty][tx]) * matrix.mMatrix[ty][tx];
                    }
                }

                // Example: a sum of 1020 with factor 9 and offset 1 gives 113.3 + 1, truncated to
                // 114, then clamped to 0..255.
                rt = (int) (rt / matrix.mFactor + matrix.mOffset);
                if(rt < 0) {

                    rt = 0;
                }else if(rt > 255) {

                    rt = 255;
                }

                gt = (int) (gt / matrix.mFactor + matrix.mOffset);
                if(gt < 0) {

                    gt = 0;
                }else if(gt > 255) {

                    gt = 255;
                }

                bt = (int) (bt / matrix.mFactor + matrix.mOffset);
                if(bt < 0) {

                    bt = 0;
                }else if(bt > 255) {

                    bt = 255;
                }

                result_pixels[((y + 1) * width) + (x + 1)] = Color.argb(alpha, rt, gt, bt);
            }
        }

        bitmap_result.setPixels(result_pixels, 0, width, 0, 0, width, height);

        return bitmap_result;
    }
}
