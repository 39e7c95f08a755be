package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * CheckedTextView (spinner drop-down rows) with the custom controls' asset font and dynamic
 * colours (see CustomTextView).
 */
public class CustomCheckedTextView extends CheckedTextView {

    public CustomCheckedTextView(Context context) {
        super(context);
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new CustomTextView.DynamicStyle(this, attrs);
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CustomTextView.DynamicStyle(this, attrs);
    }
}
