package com.ralvirex.premiumapp3.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap helpers for the split screen animation.
 */
public class GraphicsUtility {

    /**
     * The top (bm1) and bottom (bm2) halves of a view's picture.
     */
    public static class BitmapContainer {
        public Bitmap bm1;
        public Bitmap bm2;
    }

    /**
     * Draws the view and cuts the picture into its top and bottom halves.
     */
    public static BitmapContainer splitBitmap(View view) {
        BitmapContainer container = new BitmapContainer();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height < 2) {
            return container;
        }
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(whole));
        container.bm1 = Bitmap.createBitmap(whole, 0, 0, width, height / 2);
        container.bm2 = Bitmap.createBitmap(whole, 0, height / 2, width, height - height / 2);
        whole.recycle();
        return container;
    }
}
