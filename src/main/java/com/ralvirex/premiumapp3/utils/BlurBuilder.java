package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture by shrinking it and scaling it back up with filtering.
 */
public class BlurBuilder {

    private static final int SCALE_DOWN = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        int width = Math.max(1, image.getWidth() / SCALE_DOWN);
        int height = Math.max(1, image.getHeight() / SCALE_DOWN);
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }
}
