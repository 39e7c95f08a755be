/*
 * The XML constructors pass their attributes to DynamicStyle, which applies the font and colours
 * once and is then dropped.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText with the custom controls' asset font and dynamic colours (see CustomTextView).
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        // Built in code, with no attributes, the view keeps the platform's default font and
        // colours.
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        new CustomTextView.DynamicStyle(this, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CustomTextView.DynamicStyle(this, attrs);
    }
}
