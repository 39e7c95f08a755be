package com.ralvirex.premiumapp3.ui.controls;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text with the given typeface, e.g. an icon glyph in an asset
 * font inside an ordinary label.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;

    public CustomTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
