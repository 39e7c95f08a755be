package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedListener;
import com.ralvirex.premiumapp3.utils.Utility;

/**
 * AutoCompleteTextView with the custom controls' asset font and dynamic colours (see
 * CustomTextView). The soft keyboard swallows Back, so a screen that must hear it while typing
 * sets a back-key listener here.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {
    private BackKeyPressedListener mBackKeyListener = null;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new CustomTextView.DynamicStyle(this, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CustomTextView.DynamicStyle(this, attrs);
    }

    public void setBackKeyListener(BackKeyPressedListener listener) {
        mBackKeyListener = listener;
    }

    /**
     * Back is taken before the keyboard sees it and consumed on release, so the listener runs once
     * and the activity does not handle the same press again.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mBackKeyListener != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            mBackKeyListener.onBackKeyPressed();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Selects the house number found by Utility.findFirstAndLastDigit (both 0 when there is none).
     */
    public void setSelection(Utility.FirstAndLastResult range) {
        setSelection(range.firstDigitIndex, range.lastDigitIndex);
    }
}
