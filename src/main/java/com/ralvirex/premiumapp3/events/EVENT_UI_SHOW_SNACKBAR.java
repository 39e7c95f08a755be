/*
 * Carries the text, display length, colours and up to two actions of a snackbar to subscribers on
 * the application bus. A caller constructs it, chains the setters in any order, then calls
 * build(), which posts this same object. Anything left unset keeps its Java default: colours stay
 * 0 and action texts and listeners stay null, so a receiver must read 0 and null as "not given".
 * The resource-id constructor and the action setters turn string ids into text through the
 * application context at the moment they are called.
 */
package com.ralvirex.premiumapp3.events;

import android.support.annotation.StringRes;
import android.view.View;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Describes a snackbar. The setters return this so they can be chained, and build() posts the
 * finished event; the constructors post nothing.
 */
public class EVENT_UI_SHOW_SNACKBAR {
    private final String mPresentationMessage;
    /**
     * -2 indefinite, -1 short, anything else long (as Snackbar.LENGTH_*).
     */
    private final int mDisplayTime;
    /**
     * 0 until setMainMessageTextColour is called.
     */
    private int mMainMessageTextColour;
    private int mAction1TextColour;
    private int mAction2TextColour;
    private String mTextAction1;
    private String mTextAction2;
    private View.OnClickListener mOnClickListenerAction1;
    private View.OnClickListener mOnClickListenerAction2;

    /**
     * Resolves the string resource at once, so the event carries plain text and the receiver needs
     * no Context to read it.
     */
    public EVENT_UI_SHOW_SNACKBAR(@StringRes int message, int displayTime) {
        this(ApplicationInstance.getContext().getString(message), displayTime);
    }

    public EVENT_UI_SHOW_SNACKBAR(String message, int displayTime) {
        mPresentationMessage = message;
        mDisplayTime = displayTime;
    }

    public EVENT_UI_SHOW_SNACKBAR setMainMessageTextColour(int colour) {
        mMainMessageTextColour = colour;
        return this;
    }

    public EVENT_UI_SHOW_SNACKBAR setAction1TextColor(int colour) {
        mAction1TextColour = colour;
        return this;
    }

    /**
     * Text and listener are set together, so calling this again replaces both; action 2 is set
     * separately and does not change this one.
     */
    public EVENT_UI_SHOW_SNACKBAR setAction1(@StringRes int text, View.OnClickListener listener) {
        mTextAction1 = ApplicationInstance.getContext().getString(text);
        mOnClickListenerAction1 = listener;
        return this;
    }

    public EVENT_UI_SHOW_SNACKBAR setAction2TextColor(int colour) {
        mAction2TextColour = colour;
        return this;
    }

    /**
     * The same as setAction1, but for the second action; each action keeps its own text, listener
     * and colour.
     */
    public EVENT_UI_SHOW_SNACKBAR setAction2(@StringRes int text, View.OnClickListener listener) {
        mTextAction2 = ApplicationInstance.getContext().getString(text);
        mOnClickListenerAction2 = listener;
        return this;
    }

    /**
     * Posts the event, once every attribute is set.
     */
    public void build() {
        // Posts this very instance, so calling build twice posts it twice, and a setter called
        // after build changes the object that was already posted.
        ApplicationInstance.mBus.post(this);
    }

    public String getPresentationMessage() {
        return mPresentationMessage;
    }

    public int getDisplayTime() {
        return mDisplayTime;
    }

    public int getMainMessageTextColour() {
        return mMainMessageTextColour;
    }

    public int getAction1TextColour() {
        return mAction1TextColour;
    }

    public int getAction2TextColour() {
        return mAction2TextColour;
    }

    public String getTextAction1() {
        return mTextAction1;
    }

    public String getTextAction2() {
        return mTextAction2;
    }

    public View.OnClickListener getOnClickListenerAction1() {
        return mOnClickListenerAction1;
    }

    public View.OnClickListener getOnClickListenerAction2() {
        return mOnClickListenerAction2;
    }
}
