/*
 * Shows and edits the signed-in user's profile. onViewCreated fills the name, email and telephone
 * inputs from the shared UserProfile, splits the stored phone number into an area-code spinner
 * selection plus local digits, renders the terms links and slides the screen in. Saving validates
 * the inputs and asks for the password in a dialog; if its MD5 matches the stored auto-login
 * password, it sends a SAVE_PROFILE_REQUEST to ProcessingService while a progress screen shows.
 * The outcome returns as Otto events: a response updates and saves UserProfile, then leaves
 * through the same path as the back key, while an error only dismisses the progress screen.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.AreaCodesAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Map;

@InjectLayout(R.layout.user_profile)
public class UserProfileFragment extends BaseFragment {

    /**
     * Serves as both the back-stack entry name and the fragment tag, so remotePopBackstack in the
     * exit animation targets the same entry that getFragmentTransaction recorded.
     */
    private static String FRAGMENT_TAG = "UserProfileFragment";
    /**
     * Slide duration for both directions; the invalid-password dialog waits twice this, 600 ms.
     */
    private static int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.user_profile_screen) View mRootView;

    @BindView(R.id.txtFirstName) CustomAutoCompleteTextView mTxtFirstName;
    @BindView(R.id.txtLastName) CustomAutoCompleteTextView mTxtLastName;
    @BindView(R.id.txtEmailAddress) CustomAutoCompleteTextView mTxtEmail;
    @BindView(R.id.txtTelephoneNumber) CustomAutoCompleteTextView mTxtTelephone;
    @BindView(R.id.spnAreaCode) Spinner mSpnAreaCode;
    @BindView(R.id.lblTerms) TextView mLblTerms;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTxtFirstName.setText(UserProfile.getInstance().getFirstName());
        mTxtLastName.setText(UserProfile.getInstance().getLastName());
        mTxtEmail.setText(UserProfile.getInstance().getUserName());

        // The adapter's items are this map's entries. Each entry's value is the prefix matched
        // against the stored number below, and getTelephoneNumber prepends it again on save.
        Map<String, String> settingsAreaCodes = Settings.getInstance().getTranslatedSettings().getAreaCodes();
        String areaCodeNumber = UserProfile.getInstance().getTelephoneNumber();

        //Use the translated once to view
        AreaCodesAdapter adapter = new AreaCodesAdapter(getContext(), R.layout.spinner_item, settingsAreaCodes);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpnAreaCode.setAdapter(adapter);

        // Each entry whose value begins the remaining number selects that row and strips the
        // prefix, and later entries are tested against the shortened number. Example: a stored
        // "+447700900123" with an entry value "+44" selects that row and leaves "7700900123" for
        // the telephone field. With no match, the spinner keeps its default selection and the full
        // number is shown.
        for (int i = 0; i < adapter.getCount(); i++) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) adapter.getItem(i);
            if (areaCodeNumber.startsWith(entry.getValue())) {
                mSpnAreaCode.setSelection(i);
                areaCodeNumber = areaCodeNumber.substring(entry.getValue().length());
            }
        }

        mTxtTelephone.setText(areaCodeNumber);

        // The terms string is formatted with the terms and privacy URLs and parsed as HTML;
        // LinkMovementMethod makes the resulting links tappable.
        Spanned terms = Html.fromHtml(
            getString(
                R.string.user_profile_terms_text,
                Settings.getInstance().getTermsURL(),
                Settings.getInstance().getPrivacyURL())
        );
        mLblTerms.setMovementMethod(LinkMovementMethod.getInstance());
        mLblTerms.setText(terms);

        animateIn();
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replacing the container and recording a back-stack entry under FRAGMENT_TAG lets a later
        // pop restore the previous fragment.
        return fm
            .beginTransaction()
            .addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // Pops the back stack directly and returns null, so callers get no transaction to commit;
        // any exception from the pop is ignored.
        try {
            fm.popBackStack();
        }
        catch (Exception exc) {
        }
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @OnClick({R.id.bttSave, R.id.bttChangePassword})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bttSave:
                // Validate the data
                String validate = validateUserInfo();
                // An empty string from validateUserInfo means every check passed; otherwise it
                // holds the messages shown in the warning dialog.
                if (validate.equals("")) {
                    // Ask the user for his password and validate it against their local saved password
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        getString(R.string.authorisation_message),
                        "",
                        getString(R.string.auth_box_ok_button_text),
                        getString(R.string.auth_box_cancel_button_text),
                        CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                        true,
                        true,
                        getString(R.string.password_hint),
                        new CustomMessageDialogFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm(String parameter) {
                                // The progress screen is shown before the password check. On a
                                // match it stays up until one of the Otto handlers below dismisses
                                // it.
                                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);

                                Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
                                // Only the MD5 of the entered text is compared, so the stored
                                // auto-login password must be kept in the same MD5 form.
                                String userPassword = Utility.getMD5String(parameter);

                                if (prefs.getAutoLoginPassword().equals(userPassword)) {
                                    // The request is sent only while the fragment is visible.
                                    if (isVisible()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("userName", mTxtEmail.getText().toString());
                                        // fullName joins the first and last names with a single
                                        // space.
                                        bundle.putString("fullName", mTxtFirstName.getText().toString() + " " + mTxtLastName.getText().toString());
                                        bundle.putString("telephone", getTelephoneNumber());
                                        ProcessingService.sendMessage(MessageTypes.InternalMessages.SAVE_PROFILE_REQUEST, bundle);
                                    }
                                } else {
                                    // On a mismatch, the progress screen is dismissed and the
                                    // invalid-password warning is shown after 2 *
                                    // ANIMATION_DURATION_MS, which is 600 ms.
                                    mRootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                                            new EVENT_UI_SHOW_MESSAGE_DIALOG(
                                                R.string.invalid_password,
                                                R.string.invalid_password_message,
                                                R.string.change_password_dialogue_ok,
                                                CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                                        }
                                    }, 2 * ANIMATION_DURATION_MS);
                                }
                            }
                        },
                        null
                    );
                }
                else {
                    // Invalid user information
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        getString(R.string.user_profile_error),
                        validate,
                        getString(R.string.registration_error_close_button),
                        CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING
                    );
                }
                break;

            case R.id.bttChangePassword:
                // This branch slides the screen away first and opens the change-password screen
                // only once the animation ends.
                animateAway(mRootView, new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPresentationController.showChangePassword();
                    }
                });
                break;
        }
    }

    /**
     * Builds one message per failed check, separated by newlines with no leading or trailing
     * newline. For example, empty first and last names yield the first-name message, a newline,
     * then the last-name message. Name and telephone fields are only tested for emptiness; email
     * goes through Utility.isValidEmail.
     */
    private String validateUserInfo() {
        StringBuilder error = new StringBuilder();
        String delimiter = "";
        if (mTxtFirstName.getText().toString().equals("")) {
            error.append(getString(R.string.registration_invalid_first_name));
            delimiter = "\n";
        }
        if (mTxtLastName.getText().toString().equals("")) {
            error.append(delimiter);
            error.append(getString(R.string.registration_invalid_last_name));
            delimiter = "\n";
        }
        if (mTxtTelephone.getText().toString().equals("")) {
            error.append(delimiter);
            error.append(getString(R.string.registration_invalid_telephone));
            delimiter = "\n";
        }
        if (!Utility.isValidEmail(mTxtEmail.getText().toString())) {
            error.append(delimiter);
            error.append(getString(R.string.registration_invalid_email));
        }

        String errorString = error.toString();
        return errorString;
    }

    /**
     * Joins the selected spinner entry's value with the typed digits after stripping leading
     * zeros, so prefix "+44" and input "07700900123" give "+447700900123". The spinner's selected
     * item must be a Map.Entry, as the adapter supplies.
     */
    private String getTelephoneNumber() {
        return ((Map.Entry<String, String>) mSpnAreaCode.getSelectedItem()).getValue()
            + mTxtTelephone.getText().toString().replaceAll("^0*", "");
    }

    /**
     * Hides the root until the first global layout, when view sizes are known. The listener then
     * removes itself so the slide-in from the right, with a fade, runs once.
     */
    private void animateIn() {
        Debug.info();
        // Set the view invisible while the view is drawn
        final ViewTreeObserver observer = mRootView.getViewTreeObserver();
        if (mRootView != null) {
            mRootView.setVisibility(View.INVISIBLE);
        }
        observer.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    new AnimationBuilder()
                        .with(mRootView)
                        .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                        .withAlpha()
                        .perform();
                }
            }
        );
    }

    /**
     * Slides the given view out to the right with a fade, running listener's onAnimationEnd when
     * the slide finishes.
     */
    private void animateAway(View view, AnimationListener listener) {
        Debug.info();
        new AnimationBuilder()
            .with(view)
            .animateToRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .animateAwayTopListener(listener)
            .perform();
    }

    /**
     * Default exit used by the back key. After the slide-out, it pops this fragment's back-stack
     * entry through the controller only if setManualPopBackStack was called beforehand.
     */
    private void animateAway(View view) {
        animateAway(
            view,
            new AnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Debug.info();

                    // Only do if the back button was pressed
                    if (mPresentationController.isManualPopBackStack()) {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
            }
        );
    }

    public static void show(PresentationController presentationController) {
        UserProfileFragment userProfileFragment = new UserProfileFragment();
        presentationController.showFragment(userProfileFragment);
    }

    /**
     * Does nothing while the fragment is not visible; otherwise it flags the pop as manual before
     * animating, which the default exit listener checks.
     */
    @Override
    public void onBackKeyPressed() {
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway(mRootView);
        }
    }

    //-----------------------------
    // Otto Message Subscriptions
    //-----------------------------

    @Subscribe
    public void handleSaveProfileComplete(EVENT_SAVE_PROFILE_RESPONSE event) {
        // Updates the shared profile from the current inputs. The telephone is rebuilt by
        // getTelephoneNumber and lowercased.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        UserProfile userProfile = UserProfile.getInstance();
        userProfile
            .setFirstName(mTxtFirstName.getText().toString())
            .setLastName(mTxtLastName.getText().toString())
            .setTelephone(getTelephoneNumber().toLowerCase());

        // On a warning payload, the username and auto-login username keep their old values and the
        // email_in_use toast is shown. Names and telephone are saved either way.
        if (!event.getResult().payload.isWarning()) {
            userProfile.setUserName(mTxtEmail.getText().toString());

            // Store the new email address as the auto login username
            Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
            prefs.setAutoLoginUserName(mTxtEmail.getText().toString());
        } else {
            Toast.makeText(getActivity(), R.string.email_in_use, Toast.LENGTH_LONG).show();
        }
        userProfile.saveUserProfile();

        // Leaves the screen through the same visibility check, manual-pop flag and slide-out path
        // as the back key.
        onBackKeyPressed();
    }

    @Subscribe
    public void handleSaveProfileError(EVENT_SAVE_PROFILE_ERROR event) {
        // Only the progress screen is dismissed; the inputs keep what was typed.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
