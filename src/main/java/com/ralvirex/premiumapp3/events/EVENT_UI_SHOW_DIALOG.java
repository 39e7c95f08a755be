/*
 * Holds the settings a custom dialog reads, namely its icon and purpose, title and input options,
 * texts, and listeners for two actions and the back key, behind plain getters. There is no
 * constructor with arguments and no setter, so every field keeps its Java default of null, 0 or
 * false.
 */
package com.ralvirex.premiumapp3.events;

import android.view.View;

import com.ralvirex.premiumapp3.ui.fragments.CustomDialogFragment;

/**
 * Describes the dialog CustomDialogFragment shows. Nothing in the app builds one, so only the
 * members the dialog reads are given.
 */
public class EVENT_UI_SHOW_DIALOG {

    /**
     * Callback that receives the clicked view and the entered text; the same type serves both
     * submit listeners and the back-key listener.
     */
    public interface OnSubmitListener {
        void OnSubmit(View v, String text);
    }

    private int mIconResource;
    private CustomDialogFragment.DIALOG_PURPOSE mPurpose;
    private boolean mTitleEnabledStatus;
    private String mInputHintText;
    private int mInputType;
    private boolean mIsPasswordInput;
    private String mMainMessage;
    private String mSubText;
    /**
     * Action 1 and action 2 each pair a click listener, a label and a submit listener, matched by
     * their number suffix.
     */
    private View.OnClickListener mOnClickListenerAction1;
    private View.OnClickListener mOnClickListenerAction2;
    private String mTextAction1;
    private String mTextAction2;
    private OnSubmitListener mOnSubmitListener1;
    private OnSubmitListener mOnSubmitListener2;
    private boolean mStandardColour;
    /**
     * Reuses OnSubmitListener, so back-key handling also receives a view and text.
     */
    private OnSubmitListener mBackKeyListener;

    public int getIconResource() {
        return mIconResource;
    }

    public CustomDialogFragment.DIALOG_PURPOSE getPurpose() {
        return mPurpose;
    }

    public boolean getTitleEnabledStatus() {
        return mTitleEnabledStatus;
    }

    public String getInputHintText() {
        return mInputHintText;
    }

    public int getInputType() {
        return mInputType;
    }

    public boolean isPasswordInput() {
        return mIsPasswordInput;
    }

    public String getMainMessage() {
        return mMainMessage;
    }

    public String getSubText() {
        return mSubText;
    }

    public View.OnClickListener getOnClickListenerAction1() {
        return mOnClickListenerAction1;
    }

    public View.OnClickListener getOnClickListenerAction2() {
        return mOnClickListenerAction2;
    }

    public String getTextAction1() {
        return mTextAction1;
    }

    public String getTextAction2() {
        return mTextAction2;
    }

    public OnSubmitListener getOnSubmitListener1() {
        return mOnSubmitListener1;
    }

    public OnSubmitListener getOnSubmitListener2() {
        return mOnSubmitListener2;
    }

    public boolean getStandardColour() {
        return mStandardColour;
    }

    public OnSubmitListener getBackKeyListener() {
        return mBackKeyListener;
    }
}
