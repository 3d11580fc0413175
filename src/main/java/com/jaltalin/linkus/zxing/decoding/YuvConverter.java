/*
 * Builds one NV21 buffer from a bitmap's pixels, a full-size Y plane followed by interleaved V and
 * U samples.
 */
package com.jaltalin.linkus.zxing.decoding;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into an NV21 frame (the camera's preview format), so a picked image is decoded the
 * same way as a camera frame.
 */
public class YuvConverter {

    public static byte[] bitmapToYuv(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // The Y plane plus one V and one U byte for each 2x2 block, rounded up for odd sizes: a
        // 3x3 bitmap needs 9 + 2 × 2 × 2 = 17 bytes.
        byte[] yuv = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int color = argb[j * width + i];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                // Fixed-point RGB to YUV with coefficients scaled by 256; the added 128 rounds
                // before the shift.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                // Chroma is sampled from the top-left pixel of each 2x2 block, not averaged.
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // V is written before U, the order NV21 uses.
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return yuv;
    }
}
