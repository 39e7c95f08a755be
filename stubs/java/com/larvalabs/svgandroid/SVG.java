// Replacement for svg-android's SVG: a parsed image, rendered by androidsvg (com.caverock.androidsvg).
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {

    private final com.caverock.androidsvg.SVG mDocument;

    SVG(com.caverock.androidsvg.SVG document) {
        mDocument = document;
    }

    /** A drawable of the image at its document size. */
    public PictureDrawable createPictureDrawable() {
        Picture picture = mDocument.renderToPicture();
        return new PictureDrawable(picture);
    }
}
