/*
 * Shows a message dialog whose content comes entirely from bus events. A show event fills in the
 * title, message, icon, buttons and optional masked text field, makes the root and background
 * visible, and slides the main holder in. Confirm, cancel, the back key or a hide event turns the
 * background invisible and animates the holder away. The confirm listener runs at once with the
 * typed text, or with an empty string. The cancel listener runs only for the cancel button, and
 * only once the away animation has ended. The fragment receives events between registration in
 * onCreate and unregistration in onDestroy.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Utility;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

/**
 * Fragment used as a replacement for android's default message boxes.  It shows a title, a message, an icon
 * matching the dialog purpose, a confirm button, an optional cancel button and optionally a text entry field
 * whose content is passed to the confirm listener.
 */
public class CustomMessageDialogFragment extends DialogFragment implements View.OnKeyListener {
    /**
     * Used for both the show and the hide animation.
     */
    private static final int DIALOG_ANIMATION_DURATION = 300; // milliseconds
    @BindView(R.id.cancelButton)
    protected CustomButton mCancelButton;
    @BindView(R.id.confirmButton)
    protected CustomButton mConfirmButton;
    @BindView(R.id.messageTextView)
    protected TextView mMessageTextView;
    @BindView(R.id.titleTextView)
    protected TextView mTitleTextView;
    @BindView(R.id.editTextView)
    protected EditText mEditTextView;
    @BindView(R.id.textMainIcon)
    protected CustomTextView mTextMainIcon;
    @BindView(R.id.imageView)
    protected RoundedImageView mImageView;
    @BindView(R.id.mainHolder)
    protected View mMainHolder;
    @BindView(R.id.background)
    protected View mBackground;
    /**
     * An application-wide bus shared with the rest of the app; the show and hide handlers below
     * are subscribed to it.
     */
    private MainThreadBus mBus = ApplicationInstance.mBus;
    private DIALOG_STYLE mStyle = DIALOG_STYLE.ONE_BUTTON;
    private DIALOG_PURPOSE mPurpose = DIALOG_PURPOSE.WARNING;
    /**
     * Both listeners are replaced on every show event and may be null; each call site checks for
     * null first.
     */
    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;
    /**
     * The inflated root, which is both the animation target and the view whose visibility is
     * toggled on show and hide.
     */
    private View mParentView;
    /**
     * Copied from each show event; decides whether confirm passes along the field's text.
     */
    private boolean mIsTextEntry = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBus.registerNow(this);
    }

    @Override
    public void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        mParentView = inflater.inflate(R.layout.fragment_custom_single_dialog, container, false);
        ButterKnife.bind(this, mParentView);
        return mParentView;
    }

    @OnClick (R.id.confirmButton)
    public void confirmPressed () {
        // The dialog starts hiding before the listener runs, so the listener executes while the
        // away animation is still in progress.
        hideDialog(false);

        if (mOnConfirmListener != null) {
            // For example, a text-entry dialog with "abc" typed calls onConfirm("abc"), while a
            // plain dialog calls onConfirm("").
            if (!mIsTextEntry) {
                mOnConfirmListener.onConfirm("");
            } else {
                mOnConfirmListener.onConfirm(mEditTextView.getText().toString());
            }
        }

        // Cleared only after the listener has read the text, so the next show starts with an empty
        // field.
        mEditTextView.setText("");
    }

    @OnClick(R.id.cancelButton)
    public void cancelButton () {
        // isCancel is true, so the cancel listener fires at the end of the away animation and not
        // here.
        hideDialog(true);
        mEditTextView.setText("");
    }

    private void animateAway(final boolean isCancel) {
        // If the fragment is not visible, nothing animates and the cancel listener is not called.
        if (isVisible() && !isHidden()) {
            // The holder's Y is restored after the animation so it starts from its original place
            // on the next show.
            final float currentY = mMainHolder.getY();
            new AnimationBuilder()
                    .with(mParentView)
                    .animateAway(
                            DIALOG_ANIMATION_DURATION,
                            mMainHolder,
                            null
                    )
                    .withAlpha()
                    .animateAwayTopListener(
                            new AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    mMainHolder.setY(currentY);
                                    // The root stays GONE until handleUIShowDialog sets it visible
                                    // again.
                                    mParentView.setVisibility(View.GONE);

                                    if (isCancel) {
                                        if (mOnCancelListener != null) {
                                            mOnCancelListener.onCancel();
                                        }
                                    }
                                }
                            }).perform();
        }
    }

    private void animateIn(EVENT_UI_SHOW_MESSAGE_DIALOG showMessageDialog) {
        // Content is set before the animation starts, so the holder never appears with the
        // previous dialog's text.
        setupAttributes(showMessageDialog);

        new AnimationBuilder()
                .with(mParentView)
                .animateIn(
                        DIALOG_ANIMATION_DURATION,
                        mMainHolder,
                        null
                )
                .withAlpha()
                .animateInTopListener(
                        new AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // getContext is null once the fragment is detached; in that case
                                // neither focus nor the keyboard is requested.
                                if (getContext() != null) {
                                    mEditTextView.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(mEditTextView, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }
                ).perform();
    }

    private void setupAttributes(EVENT_UI_SHOW_MESSAGE_DIALOG message) {
        mMessageTextView.setText(message.getMessage());
        mConfirmButton.setText(message.getConfirmString());
        mCancelButton.setText(message.getCancelString());
        mTitleTextView.setText(message.getTitle());
        mIsTextEntry = message.isTextEntry();
        mEditTextView.setHint(message.getTextEntryPlaceholder());

        // The field is shown only for text-entry dialogs; otherwise it takes no space.
        mEditTextView.setVisibility(message.isTextEntry() ? View.VISIBLE : View.GONE);
        // Every dialog's field uses masked password-style text input.
        mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        RelativeLayout.LayoutParams messageTextViewParams = (RelativeLayout.LayoutParams) mMessageTextView.getLayoutParams();
        // A 44dp bottom margin under the message, converted to pixels on each show.
        messageTextViewParams.setMargins(0, 0, 0, (int)Utility.getDPToPixels(44));


        // The purpose picks the icon glyph; the switch covers each of the three enum values.
        switch (message.getPurpose()) {
            case WARNING:
                mTextMainIcon.setText(R.string.icon_ic_fa_problem_tri);
                break;
            case INFORMATION:
                mTextMainIcon.setText(R.string.icon_ic_fa_info);
                break;
            case QUESTION:
                mTextMainIcon.setText(R.string.icon_ic_fa_question);
                break;
        }

        // ONE_BUTTON hides the cancel button entirely; TWO_BUTTON shows it.
        mCancelButton.setVisibility(message.getStyle() == DIALOG_STYLE.ONE_BUTTON ? View.GONE : View.VISIBLE);

        mOnConfirmListener = message.getConfirmListener();
        mOnCancelListener = message.getCancelListener();

        // mBackground needs the key listener and focus to receive key events such as back
        mBackground.setOnKeyListener(this);
        mBackground.requestFocus();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back closes the dialog and clears the field without calling either listener, and the
        // event is consumed. Other keys pass through unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideDialog(false);
            mEditTextView.setText("");
            return true;
        }
        return false;
    }

    /**
     * Handles displaying the message dialog described by the event.
     */
    @Subscribe
    public void handleUIShowDialog(EVENT_UI_SHOW_MESSAGE_DIALOG showMessage) {
        // Hides any keyboard opened by whatever view currently has focus in the activity before
        // this dialog appears.
        hideKeyboard(getActivity());
        mBackground.setVisibility(View.VISIBLE);
        mParentView.setVisibility(View.VISIBLE);
        // Focus goes to the background so that key events such as back reach onKey.
        mBackground.requestFocus();
        animateIn(showMessage);
    }

    @Subscribe
    public void handleUIHideDialog(EVENT_UI_HIDE_MESSAGE_DIALOG hide) {
        // Closes the dialog the same way confirm does, but calls no listener and leaves the
        // field's text as it is.
        hideDialog(false);
    }

    private void hideDialog(boolean isCancel) {
        // The background becomes INVISIBLE immediately, while the holder animates away separately.
        mBackground.requestFocus();
        mBackground.setVisibility(View.INVISIBLE);
        animateAway(isCancel);
    }

    /**
     * Does nothing when there is no activity or no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getWindow().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Called with no arguments after a cancel-button hide has finished animating.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Receives the field's text in text-entry mode, or an empty string otherwise.
     */
    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    /**
     * Read from the show event: ONE_BUTTON hides the cancel button.
     */
    public enum DIALOG_STYLE {
        ONE_BUTTON,
        TWO_BUTTON
    }

    /**
     * Read from the show event to choose the icon.
     */
    public enum DIALOG_PURPOSE {
        QUESTION,
        WARNING,
        INFORMATION
    }
}
