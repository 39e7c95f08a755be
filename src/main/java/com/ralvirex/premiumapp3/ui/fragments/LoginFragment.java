/*
 * Login screen that takes an email address and password, keeps the sign-in button enabled only
 * while both fields hold text, and sends login or password-email requests through ServiceAPI. The
 * login result comes back as EVENT_LOGIN_RESPONSE on the Otto bus, because getBusContext returns
 * the fragment itself. On success it hides the keyboard and dialogs, pops every fragment, and
 * records the user with Crashlytics and Answers; on failure it shows a warning dialog. A static
 * flag is set by show and cleared in onDestroy, so show will not create a second instance until
 * the first is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.AutoCompleteAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.squareup.otto.Subscribe;

@SuppressWarnings({"CheckStyle"})
@InjectLayout(R.layout.login)
public class LoginFragment extends BaseFragment implements TextWatcher {

    // Used both as the back-stack entry name and as the tag of the replace in
    // getFragmentTransaction.
    private static final String FRAGMENT_TAG = "LoginFragment";
    // Upper bound passed to Utility.getEmailAccounts when building the email field's autocomplete
    // suggestions.
    private static final int MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS = 3;

    @BindView(R.id.loginScreen)
    public View mCustomRelativeLayout;

    @BindView(R.id.cityImage)
    public ImageView imgCityImage;

    @BindView(R.id.txtEmailAddress)
    public CustomAutoCompleteTextView mTxtEmailAddress;

    @BindView(R.id.txtPassword)
    public EditText mTxtPassword;

    @BindView(R.id.bttSignInButton)
    public CustomButton mBttSignInButton;

    @BindView(R.id.txtForgottenPassword)
    public CustomButton mTxtForgottonPassword;

    // Static, so every instance shares it. While it is true, show does nothing.
    private static boolean mFragmentShown;

    // Attached to both the email and password fields, so an edit to either one rechecks both.
    // Example: email "a@b" with an empty password disables the button, and typing one password
    // character enables it.
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTxtEmailAddress.getText().length() != 0
                    && mTxtPassword.getText().length() != 0) {
                Debug.info("sign button enabled ");
                removeBlockSignInAction();
            } else {
                Debug.info("sign in button disabled");
                performBlockSignInAction();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    // Lets the keyboard's Next, Send or Done key on the password field submit the form. It returns
    // true (consumed) only when the key is one of those three and the sign-in button is enabled.
    // Otherwise it returns false and leaves the key to the field's default handling.
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = true;

            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done hides the keyboard even when the button is disabled and the event is
                    // then not consumed.
                    mPresentationController.hideKeyboard(v);
                }

                if (mBttSignInButton.isEnabled()) {
                    // Click the sign in button
                    mBttSignInButton.performClick();
                    return result;
                }
            }
            return false;
        }
    };

    // Both buttons reach this method through the binding's debounced listeners and are told apart
    // by view id. Sign-in sends the email text together with the password passed through
    // Utility.getMD5String, not the raw text. The answer arrives later in handleLoginEvent.
    @OnClick({R.id.bttSignInButton, R.id.txtForgottenPassword})
    public void onClickHandler(View view) {
        Debug.dumpResourceId(view.getId());

        switch (view.getId()) {
            case R.id.bttSignInButton:
                ServiceAPI.sendLoginRequest(mTxtEmailAddress.getText().toString(), Utility.getMD5String(mTxtPassword.getText().toString()));
                break;

            case R.id.txtForgottenPassword:
                // The dialog is posted, so it appears after this handler returns. The password
                // email below is requested at once, and only when the email field holds text.
                presentForgottonPasswordDialog();
                if (!mTxtEmailAddress.getText().toString().isEmpty()) {
                    ServiceAPI.sendPasswordEmail(mTxtEmailAddress.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();
        // No reference to the event is kept, so any effect comes from its constructor.
        new EVENT_UI_HIDE_DIALOG();
    }

    // The Handler is created on the current thread's looper, so the dialog event is raised on a
    // later pass of that message loop. The body text is chosen when the Runnable runs, from the
    // email field's content at that time.
    private void presentForgottonPasswordDialog() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Debug.info();

                // The body text depends on if an email has been specified
                int textResource = mTxtEmailAddress.getText().toString().isEmpty() ?
                        R.string.event_info_dialog_subtext_no_email_specified :
                        R.string.event_info_dialog_subtext_forgotten_password;

                new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        R.string.event_info_dialog_maintext_forgotten_password,
                        textResource,
                        R.string.event_info_dialog_ok_button_text,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
            }
        });
    }

    private void performBlockSignInAction() {
        mBttSignInButton.setEnabled(false);
    }

    private void removeBlockSignInAction() {
        mBttSignInButton.setEnabled(true);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // Image alpha runs from 0 to 255, so 50 leaves the background image faint.
        imgCityImage.setImageAlpha(50);
        // Posted to the view so that it runs after layout, when the root layout has been measured
        // and its width and height can size the loaded background image.
        view.post(new Runnable() {
            @Override public void run() {
                int width = mCustomRelativeLayout.getMeasuredWidth();
                int height = mCustomRelativeLayout.getMeasuredHeight();
                Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(), Settings.getInstance().getEmphasisBGColour(), width, height, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
            }
        });

        // Suggestions start after one typed character.
        mTxtEmailAddress.setThreshold(1);
        // The fragment's own TextWatcher only switches the email field's font style.
        mTxtEmailAddress.addTextChangedListener(this);
        mTxtEmailAddress.setAdapter(new AutoCompleteAdapter(
                Utility.getEmailAccounts(MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS)));

        mTxtEmailAddress.addTextChangedListener(mTextWatcher);
        mTxtPassword.setOnEditorActionListener(mEditorActionListener);
        mTxtPassword.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onDestroy() {
        Debug.info();
        // Clearing the static flag lets show create a new LoginFragment once this one is gone.
        mFragmentShown = false;
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Replaces whatever is in fragment_container and adds a back-stack entry, so popping it
        // brings back the previous fragment. The same fade pair is used for enter, exit, pop enter
        // and pop exit.
        return fragmentManager
            .beginTransaction()
            .addToBackStack(FRAGMENT_TAG)
            .setCustomAnimations(R.anim.fade_in2, R.anim.fade_out2, R.anim.fade_in2, R.anim.fade_out2)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Removal is done here by popping the back stack straight away, and null is returned in
        // place of a transaction.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Debug.info();
        // Example: deleting the last character gives length 0 and switches the field to bold, and
        // typing one character switches it back to normal.
        if (s.toString().length() > 0) {
            mTxtEmailAddress.setTypeface(null, Typeface.NORMAL);
        } else {
            mTxtEmailAddress.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // Delivered by the Otto bus. On success the steps run in this order: hide the keyboard,
    // request UI state, raise the hide-dialog event, pop every fragment, set the Crashlytics user
    // name, email and identifier from the profile, then log a successful login with Answers. Any
    // status other than success or failure is ignored.
    @Subscribe
    public void handleLoginEvent(final EVENT_LOGIN_RESPONSE eventLoginResponse) {
        Debug.info("Login status was : " + eventLoginResponse.getLoginStatus());

        if (eventLoginResponse.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_SUCCESSFUL) {

            Utility.hideKeyboard(getView());
            ServiceAPI.sendUIStateRequest();
            new EVENT_UI_HIDE_DIALOG();
            mPresentationController.popAllFragments();

            // Log the successful sign in
            Crashlytics.setUserName(eventLoginResponse.getUserProfile().getFullName());
            Crashlytics.setUserEmail(eventLoginResponse.getUserProfile().getUserName());
            Crashlytics.setUserIdentifier(String.valueOf(eventLoginResponse.getUserProfile().getUserId()));

            Answers.getInstance().logLogin(new LoginEvent()
                                               .putMethod("SIGN_IN")
                                               .putSuccess(true));

        } else if (eventLoginResponse.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_FAILED) {
            Debug.info("setting up post delayed...");

            // Failure handling is posted, so the Answers log and the warning dialog run on a later
            // pass of this thread's message loop rather than during event delivery.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Debug.info();

                    // Log the unsuccessful sign in
                    Answers.getInstance().logLogin(new LoginEvent()
                            .putMethod("SIGN_IN")
                            .putSuccess(false));


                    new EVENT_UI_SHOW_MESSAGE_DIALOG(
                            R.string.event_error_dialog_maintext_login_credentials_incorrect,
                            R.string.event_error_dialog_subtext_login_credentials_incorrect,
                            R.string.event_error_dialog_ok_button_text,
                            CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);

                }
            });
        }
    }

    // Example: two calls in a row create one fragment, because the first call sets mFragmentShown.
    // A call after that fragment's onDestroy creates a new one.
    public static void show(PresentationController presentationController) {
        if (!mFragmentShown) {
            presentationController.showFragment(new LoginFragment());
            mFragmentShown = true;
        }
    }
}
