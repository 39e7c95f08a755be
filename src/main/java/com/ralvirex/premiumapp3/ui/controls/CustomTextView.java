package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.utils.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView that draws with an asset font (the icon glyph fonts included) and, when its XML enables
 * dynamic preferences, takes its text and background colours from the Settings fields it names.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new DynamicStyle(this, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new DynamicStyle(this, attrs);
    }

    /**
     * The MyCustomStyle attributes shared by the custom text controls. The font is an asset path,
     * e.g. "fonts/fontawesome_webfont.ttf"; the colours are TranslatedSettings field names read
     * through Settings.getDynamicIntValue.
     */
    static class DynamicStyle {
        /**
         * Each asset font is loaded once and shared by every control that names it.
         */
        private static final Map<String, Typeface> sTypefaces = new HashMap<>();

        private final TextView mView;
        private String mTextColour = null;
        private String mBackgroundColour = null;

        DynamicStyle(TextView view, AttributeSet attrs) {
            mView = view;
            // Skipped in the layout editor, so the preview never reads Settings.
            if (attrs == null || view.isInEditMode()) {
                return;
            }
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomStyle);
            String font = a.getString(R.styleable.MyCustomStyle_dynamicFont);
            if (a.getBoolean(R.styleable.MyCustomStyle_dynamicEnabled, false)) {
                mTextColour = a.getString(R.styleable.MyCustomStyle_dynamicTextColour);
                mBackgroundColour = a.getString(R.styleable.MyCustomStyle_dynamicBackgroundColour);
            }
            a.recycle();

            if (font != null) {
                synchronized (sTypefaces) {
                    if (!sTypefaces.containsKey(font)) {
                        sTypefaces.put(font, Typeface.createFromAsset(view.getContext().getAssets(), font));
                    }
                    view.setTypeface(sTypefaces.get(font));
                }
            }
            apply();
        }

        /**
         * Re-reads the named colours. A present background drawable is tinted (SRC_IN) so its shape
         * stays; without one the background becomes a flat colour.
         */
        void apply() {
            if (mTextColour != null) {
                mView.setTextColor(Settings.getInstance().getDynamicIntValue(mTextColour));
            }
            if (mBackgroundColour != null) {
                int colour = Settings.getInstance().getDynamicIntValue(mBackgroundColour);
                Drawable background = mView.getBackground();
                if (background != null) {
                    background.mutate().setColorFilter(colour, PorterDuff.Mode.SRC_IN);
                } else {
                    mView.setBackgroundColor(colour);
                }
            }
        }
    }
}
