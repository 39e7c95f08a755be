/*
 * Collects an account identifier and password and runs a two-step validate-then-save exchange with
 * ProcessingService. The button or the keyboard Done action sends a validation request. A
 * bus-delivered validation response with non-empty content supplies the account name for a save
 * request, and each failure path builds a warning-dialog event. A successful save slides the
 * screen out and pops to the payment method list, while the back key sets a manual-pop flag so the
 * exit listener removes only this fragment.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.add_account_screen)
public class AddAccountFragment extends BaseFragment {

    /**
     * Serves as the transaction tag, the back-stack entry name and the name popped after the exit
     * animation, so all three stay in step.
     */
    private static final String FRAGMENT_TAG = "AddAccountFragment";
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.rlAddAccount) RelativeLayout mRootView;
    @BindView(R.id.lblAccountPreamble) TextView mLblAccountPreamble;
    @BindView(R.id.txtAccountId) EditText mTxtAccountId;
    @BindView(R.id.txtAccountPassword) EditText mTxtPassword;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Replaces the container's content and records the change on the back stack under the tag, so
     * a later pop restores the previous screen.
     */
    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Pop this fragment manually, and don't return a transaction
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the preamble's format placeholder with the app title from Settings.
        mLblAccountPreamble.setText(String.format(getString(R.string.add_account_preamble), Settings.getInstance().getAppTitle()));
        mTxtPassword.setOnEditorActionListener(mEditorActionListener);

        animateIn();
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onBackKeyPressed() {
        // Nothing happens when the fragment is not on screen. The manual-pop flag is set before
        // animating so the exit listener knows to pop the back stack.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway(mRootView);
        }
    }

    @OnClick(R.id.bttAddAccount)
    public void onClick(View view) {
        validateAndSaveAccount();
    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other editor actions are ignored. Returning false leaves the action unconsumed, so
            // the editor's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mPresentationController.hideKeyboard(v);
                validateAndSaveAccount();
            }
            return false;
        }
    };

    /**
     * Nothing is checked locally, so empty fields are sent as they are and left to the validation
     * response to reject.
     */
    private void validateAndSaveAccount() {
        Bundle args = new Bundle();
        args.putString("cabExchangeIdentifier", mTxtAccountId.getText().toString());
        args.putString("password", mTxtPassword.getText().toString());
        ProcessingService.sendMessage(MessageTypes.InternalMessages.VALIDATE_ACCOUNT_REQUEST, args);
        Utility.hideKeyboard(mRootView);
    }

    private void animateIn() {
        Debug.info();
        new AnimationBuilder().with(mRootView).animateFromRight(ANIMATION_DURATION_MS, mRootView).withAlpha().perform();
    }

    private void animateAway(View viewToAnimate, AnimationListener animationListener) {
        Debug.info();
        // Unlike the entry animation, this attaches the given listener, which decides what follows
        // the slide-out.
        new AnimationBuilder().with(viewToAnimate).animateToRight(ANIMATION_DURATION_MS, mRootView).withAlpha().animateAwayTopListener(animationListener).perform();
    }

    private void animateAway(View viewToAnimate) {
        AnimationListener animationListener = new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.info();
                // Pops only when the back key set the manual flag; otherwise the end of the
                // animation does nothing.
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        };

        animateAway(viewToAnimate, animationListener);
    }

    public static void show(PresentationController presentationController) {
        AddAccountFragment fragment = new AddAccountFragment();
        presentationController.showFragment(fragment);
    }

    @Subscribe
    public void handleValidateAccountResponse(EVENT_VALIDATE_ACCOUNT_RESPONSE response) {
        // A null response, payload or content, or an empty content string, falls to the warning
        // branch. For example, content "Main" becomes the account name, while "" counts as
        // invalid.
        if((response != null) && (response.getValidateAccount().payload != null) && (response.getValidateAccount().payload.content != null) && (!response.getValidateAccount().payload.content.equals(""))) {
            String accountName = response.getValidateAccount().payload.content;

            Bundle args = new Bundle();
            // The fields are read again when the response arrives, so edits made while validation
            // was pending are what get saved.
            args.putString("cabExchangeIdentifer", mTxtAccountId.getText().toString());
            args.putString("password", mTxtPassword.getText().toString());
            args.putString("accountName", accountName);

            ProcessingService.sendMessage(MessageTypes.InternalMessages.SAVE_ACCOUNT_REQUEST, args);
        }
        else {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_account_error_title, R.string.add_account_invalid_account, R.string.add_account_error_close, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
        }
    }

    @Subscribe
    public void handleValidateAccountError(EVENT_VALIDATE_ACCOUNT_ERROR response) {
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_account_error_title, R.string.add_account_invalid_account, R.string.add_account_error_close, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    @Subscribe
    public void handleSaveAccountError(EVENT_SAVE_ACCOUNT_ERROR response) {
        // A failed save uses the same invalid-account strings as a failed validation.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_account_error_title, R.string.add_account_invalid_account, R.string.add_account_error_close, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    @Subscribe
    public void handleSaveAccount(EVENT_SAVE_ACCOUNT_RESPONSE event) {
        // This listener differs from the back-key one: it navigates to the payment method list
        // instead of popping only this fragment.
        AnimationListener animationListener = new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresentationController.popToPaymentMethodList();
            }
        };

        animateAway(mRootView, animationListener);
    }
}
