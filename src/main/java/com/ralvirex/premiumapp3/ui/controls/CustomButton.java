package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.squareup.otto.Subscribe;

/**
 * Button with the custom controls' asset font and dynamic colours (see CustomTextView). Its owner
 * passes the preferences-downloaded event on so the colours follow new settings.
 */
public class CustomButton extends Button {
    private CustomTextView.DynamicStyle mStyle;

    public CustomButton(Context context) {
        super(context);
        mStyle = new CustomTextView.DynamicStyle(this, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStyle = new CustomTextView.DynamicStyle(this, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStyle = new CustomTextView.DynamicStyle(this, attrs);
    }

    @Subscribe
    public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event) {
        mStyle.apply();
        invalidate();
    }
}
