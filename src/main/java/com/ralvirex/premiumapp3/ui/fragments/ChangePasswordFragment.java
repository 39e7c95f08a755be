/*
 * Screen where the user changes their password: Save checks the three fields locally and, when
 * they pass, hands the new password to ProcessingService as a CHANGE_PASSWORD_REQUEST message
 * while a progress overlay is shown. The outcome arrives on the event bus. The response handler
 * stores the new hash as the auto-login password and closes the screen, while the error handler
 * only removes the overlay. Leaving sets the presentation controller's manual-pop flag first, and
 * the end of the slide-out animation is what pops the back stack.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.change_password_screen)
public class ChangePasswordFragment extends BaseFragment {
    /**
     * Serves as the back-stack entry name, the fragment tag and the key passed to
     * remotePopBackstack, so all three stay in agreement.
     */
    private static String FRAGMENT_TAG = ChangePasswordFragment.class.getSimpleName();

    /**
     * Length of each slide in milliseconds; the wrong-password path waits twice this, 600 ms,
     * before reporting.
     */
    private static int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.change_password_screen)
    View mRootView;

    @BindView(R.id.txtCurrentPassword)
    CustomAutoCompleteTextView mTxtCurrentPassword;
    @BindView(R.id.txtNewPassword)
    CustomAutoCompleteTextView mTxtNewPassword;
    @BindView(R.id.txtConfirmPassword)
    CustomAutoCompleteTextView mTxtConfirmPassword;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateIn();
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Replace rather than add, so this screen takes the container's place and the previous
        // screen returns when this entry is popped.
        return fragmentManager.beginTransaction()
                              .addToBackStack(FRAGMENT_TAG)
                              .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // The pop itself removes the fragment, so there is no transaction to hand back.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @OnClick({R.id.bttCancel, R.id.bttSave})
    public void onClick(View v) {
        // Save and Cancel share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.bttSave:
                Utility.hideKeyboard(mRootView);
                String currentPass = mTxtCurrentPassword.getText().toString();
                Prefs p = Prefs.getInstance(ApplicationInstance.getContext());
                // Only the hash of the typed current password is compared with the stored
                // auto-login password.
                String currentPasswordHash = Utility.getMD5String(currentPass);
                // Checks run in order and only the first failure is reported: empty new password,
                // then new and confirm differing, then wrong current password. For example, new
                // "abc" with confirm "abd" passes the first check and shows the no-match message.
                if (mTxtNewPassword.getText().toString().equals(""))
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.password_error, R.string.change_password_empty_password_message, R.string.change_password_dialogue_ok, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                else if (!mTxtNewPassword.getText().toString().equals(mTxtConfirmPassword.getText().toString()))
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.password_error, R.string.change_password_no_match_title, R.string.change_password_dialogue_ok, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                else if (p.getAutoLoginPassword().equals(currentPasswordHash)) {

                    // The overlay stays until handleChangePasswordResult or
                    // handleChangePasswordError dismisses it.
                    mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                    Bundle b = new Bundle();
                    // The new password travels both hashed and in plain text under the keys
                    // "password" and "clearPassword", so these key strings are part of the message
                    // format.
                    b.putString("password", com.ralvirex.premiumapp3.utils.Utility.getMD5String(mTxtNewPassword.getText().toString()));
                    b.putString("clearPassword", mTxtNewPassword.getText().toString());
                    ProcessingService.sendMessage(MessageTypes.InternalMessages.CHANGE_PASSWORD_REQUEST, b);
                } else { // Current password does not match - report it after a short wait, without server interaction
                    // Showing the overlay here makes the wrong-password path look like a real
                    // request until the warning appears.
                    mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                    mRootView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The overlay is dismissed before the warning is raised, so the two
                            // are not shown together.
                            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.password_error, R.string.invalid_password, R.string.change_password_dialogue_ok, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                        }
                    }, ANIMATION_DURATION_MS * 2);
                }
                break;
            case R.id.bttCancel:
                // Cancel goes through the same path as the back key, so it also does nothing while
                // the fragment is not visible.
                onBackKeyPressed();
                break;
        }
    }

    /**
     * Keeps the root invisible until the first layout pass, when its size is known, then slides it
     * in from the right with a fade. The listener removes itself on that first callback, so later
     * layout passes do not replay the animation.
     */
    private void animateIn() {
        Debug.info();

        final ViewTreeObserver observer = mRootView.getViewTreeObserver();
        mRootView.setVisibility(View.INVISIBLE);
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The observer is fetched again from the view instead of using the captured one,
                // which may no longer be alive by the time layout happens.
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                new AnimationBuilder().with(mRootView).animateFromRight(ANIMATION_DURATION_MS, mRootView).withAlpha().perform();
            }
        });
    }

    private void animateAway(View target, AnimationListener listener) {
        Debug.info();
        new AnimationBuilder().with(target).animateToRight(ANIMATION_DURATION_MS, mRootView).withAlpha().animateAwayTopListener(listener).perform();
    }

    /**
     * The end listener pops this fragment's entry only when the manual-pop flag is set, which
     * onBackKeyPressed does just before starting the slide.
     */
    private void animateAway(View target) {
        animateAway(target, new AnimationListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.info();
                if (mPresentationController.isManualPopBackStack())
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
            }
        });
    }

    public static void show(PresentationController presentationController) {
        presentationController.showFragment(new ChangePasswordFragment());
    }

    @Override
    public void onBackKeyPressed() {
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway(mRootView);
        }
    }

    @Subscribe
    public void handleChangePasswordResult(EVENT_CHANGE_PASSWORD_RESPONSE event) {
        // Dismisses the overlay, then stores the new password's hash so the next Save compares
        // against it, then closes the screen. The hash is recomputed from the text field, so it
        // relies on the field still holding the text that was sent.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        Prefs p = Prefs.getInstance(ApplicationInstance.getContext());
        p.setAutoLoginPassword(Utility.getMD5String(mTxtNewPassword.getText().toString()));
        onBackKeyPressed();
    }

    @Subscribe
    public void handleChangePasswordError(EVENT_CHANGE_PASSWORD_ERROR event) {
        // On failure only the overlay goes away; the fields keep their text and the screen stays
        // open.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
