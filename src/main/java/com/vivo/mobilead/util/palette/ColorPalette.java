/*
 * The colour is computed once, in the private constructor, so all sampling is done before any
 * listener sees the palette. getDominantColor only falls back to the caller's default when no
 * colour was found.
 */
package com.vivo.mobilead.util.palette;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The dominant colour of a bitmap: pixels sampled on a grid of at most 64 x 64, quantised to 4 bits
 * per channel, transparent ones skipped; the most frequent bucket's average colour wins.
 * Builder/OnGeneratedListener/getDominantColor and PaletteBuilder/PaletteListener/getMainColor are
 * the same thing under two names. generate calls the listener at once, on the caller's thread.
 */
public class ColorPalette {

    private static final int MAX_SAMPLES = 64;

    /** Null when the bitmap was null, empty or fully transparent. */
    private final Integer dominantColor;

    private ColorPalette(Bitmap bitmap) {
        dominantColor = computeDominant(bitmap);
    }

    public int getDominantColor(int defaultColor) {
        return dominantColor == null ? defaultColor : dominantColor;
    }

    public int getMainColor(int defaultColor) {
        return getDominantColor(defaultColor);
    }

    private static Integer computeDominant(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Ceiling division keeps the samples per axis at 64 or fewer. Example: width 200 gives
        // stepX 4 and samples x = 2, 6, ..., 198, which is 50 columns. Width 10 gives step 1, so
        // every column is sampled.
        int stepX = Math.max(1, (w + MAX_SAMPLES - 1) / MAX_SAMPLES);
        int stepY = Math.max(1, (h + MAX_SAMPLES - 1) / MAX_SAMPLES);
        // One bucket per 4-bit red, green and blue triple (16 × 16 × 16). The per-bucket channel
        // sums let the result average the real pixel colours instead of using the bucket's corner
        // value.
        int[] counts = new int[4096];
        long[] sumR = new long[4096];
        long[] sumG = new long[4096];
        long[] sumB = new long[4096];
        int best = -1;
        for (int y = stepY / 2; y < h; y += stepY) {
            for (int x = stepX / 2; x < w; x += stepX) {
                int c = bitmap.getPixel(x, y);
                // Pixels below half alpha are skipped, so a bitmap with no opaque-enough sample
                // leaves best at -1.
                if (Color.alpha(c) < 128) {
                    continue;
                }
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                // Example: colour (200, 100, 50) has high nibbles 12, 6 and 3, so key =
                // (12<<8)|(6<<4)|3 = 3072 + 96 + 3 = 3171.
                int key = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
                counts[key]++;
                sumR[key] += r;
                sumG[key] += g;
                sumB[key] += b;
                // The leader is tracked as counts grow. Because the test is strict >, a tie keeps
                // the bucket that reached that count first.
                if (best < 0 || counts[key] > counts[best]) {
                    best = key;
                }
            }
        }
        if (best < 0) {
            return null;
        }
        int n = counts[best];
        // Integer division truncates each channel's average. Example: sums 401, 200, 99 over n = 2
        // give rgb(200, 100, 49).
        return Color.rgb((int) (sumR[best] / n), (int) (sumG[best] / n), (int) (sumB[best] / n));
    }

    public interface OnGeneratedListener {
        void onGenerated(ColorPalette palette);
    }

    /** Second name for OnGeneratedListener. */
    public interface PaletteListener extends OnGeneratedListener {
    }

    public static class Builder {
        private final Bitmap bitmap;

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void generate(OnGeneratedListener listener) {
            // Sampling costs up to 4096 getPixel calls, and they are all spent inside this call
            // before onGenerated runs.
            listener.onGenerated(new ColorPalette(bitmap));
        }
    }

    /** Second name for Builder; its generate takes a PaletteListener too. */
    public static class PaletteBuilder extends Builder {
        public PaletteBuilder(Bitmap bitmap) {
            super(bitmap);
        }
    }
}
