package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Optional;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_NAVIGATION_EVENT;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_NAVIGATION_EVENT.NavigationEvent;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.ui.adapters.AreaCodesAdapter;
import com.ralvirex.premiumapp3.ui.adapters.AutoCompleteAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * One page of the registration pager, inflated from the REQUESTED_VIEW argument: register (name,
 * e-mail, password), register3 (telephone number) or register4 (confirmation code). Each page
 * posts EVENT_REGISTER_NAVIGATION_EVENT with the Register parameters it collected, and
 * RegisterFragment validates, registers and moves the pager. Every view is optional, since each
 * layout holds only its own page's views.
 */
public class RegisterFragmentStepN extends BaseChildFragment {
    private static final String REQUESTED_VIEW = "REQUESTED_VIEW";
    private static final int MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS = 3;

    @Nullable @BindView(R.id.bttPrevious) Button mBttPreviousButton;
    @Nullable @BindView(R.id.bttNext) Button mBttNextButton;
    @Nullable @BindView(R.id.bttCodeNotReceived) Button mBttCodeNotReceivedButton;
    @Nullable @BindView(R.id.bttConfirm) Button mBttConfirmButton;
    @Nullable @BindView(R.id.txtEmailAddress) CustomAutoCompleteTextView mTxtEmailAddress;
    @Nullable @BindView(R.id.spnAreaCode) Spinner mSpnAreaCode;
    @Nullable @BindView(R.id.txtFirstName) EditText mTxtFirstName;
    @Nullable @BindView(R.id.txtLastName) EditText mTxtLastName;
    @Nullable @BindView(R.id.txtPassword) EditText mTxtPassword;
    @Nullable @BindView(R.id.bttTelephoneNumberLeftEmbeddedIconButton) CustomButton mBttTelephoneIcon;
    @Nullable @BindView(R.id.txtTelephoneNumber) CustomAutoCompleteTextView mTxtTelephoneNumber;
    @Nullable @BindView(R.id.txtConfirmationCode) CustomAutoCompleteTextView mTxtConfirmationCode;
    @Nullable @BindView(R.id.txtConfirmationCodePreamble) CustomTextView mTxtConfirmationCodePreamble;
    @Nullable @BindView(R.id.lblTerms) TextView mLblTerms;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.info();
        return bindButterKnife(inflater.inflate(getParameters().getInt(REQUESTED_VIEW), container, false));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mLblTerms != null) {
            mLblTerms.setMovementMethod(LinkMovementMethod.getInstance());
            mLblTerms.setText(Html.fromHtml(getString(R.string.user_profile_terms_text,
                    Settings.getInstance().getTermsURL(), Settings.getInstance().getPrivacyURL())));
        }
        if (mTxtEmailAddress != null) {
            mTxtEmailAddress.setThreshold(1);
            mTxtEmailAddress.setAdapter(new AutoCompleteAdapter(Utility.getEmailAccounts(MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS)));
        }
        if (mSpnAreaCode != null) {
            AreaCodesAdapter adapter = new AreaCodesAdapter(getContext(), R.layout.spinner_item,
                    Settings.getInstance().getTranslatedSettings().getAreaCodes());
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpnAreaCode.setAdapter(adapter);
        }
        if (mTxtConfirmationCodePreamble != null) {
            // The confirmation page gets the e-mail as an argument; the number arrives with SUBMIT.
            showConfirmationPreamble(getParameters());
        }
    }

    /**
     * A spinner selection arrives with the selected row's view, which may be null and has none of
     * the button ids, so anything else is taken as a new area code.
     */
    @Optional
    @OnClick({R.id.bttPrevious, R.id.bttNext, R.id.bttCodeNotReceived, R.id.bttConfirm, R.id.bttTelephoneNumberLeftEmbeddedIconButton})
    @OnItemSelected(R.id.spnAreaCode)
    public void onClickHandler(View v) {
        switch (v == null ? View.NO_ID : v.getId()) {
            case R.id.bttNext:
                if (mTxtFirstName != null) {
                    submitDetails();
                } else {
                    submitTelephoneNumber();
                }
                break;
            case R.id.bttPrevious:
                new EVENT_REGISTER_NAVIGATION_EVENT(NavigationEvent.PREVIOUS_DIRECTION, new Bundle());
                break;
            case R.id.bttConfirm:
                // Always put, even empty: RegisterFragment compares it with the generated code.
                new EVENT_REGISTER_NAVIGATION_EVENT(NavigationEvent.CODE_CONFIRM,
                        Register.setUserEnteredConfirmationCode(new Bundle(), mTxtConfirmationCode.getText().toString().trim()));
                break;
            case R.id.bttCodeNotReceived:
                new EVENT_REGISTER_NAVIGATION_EVENT(NavigationEvent.CODE_NOT_RECEIVED, new Bundle());
                break;
            case R.id.bttTelephoneNumberLeftEmbeddedIconButton:
                mSpnAreaCode.performClick();
                break;
            default:
                mBttTelephoneIcon.setText(getDialCode());
                break;
        }
    }

    /**
     * Page 1: first and last name, a valid e-mail and a password; the errors are listed together.
     */
    private void submitDetails() {
        String firstName = mTxtFirstName.getText().toString().trim();
        String lastName = mTxtLastName.getText().toString().trim();
        String email = mTxtEmailAddress.getText().toString().trim();
        String password = mTxtPassword.getText().toString();

        StringBuilder error = new StringBuilder();
        addError(error, firstName.isEmpty(), R.string.registration_invalid_first_name);
        addError(error, lastName.isEmpty(), R.string.registration_invalid_last_name);
        addError(error, !Utility.isValidEmail(email), R.string.registration_invalid_email);
        addError(error, password.isEmpty(), R.string.invalid_password);
        if (error.length() > 0) {
            showError(error.toString());
            return;
        }

        Bundle parameters = new Bundle();
        Register.setFullnameParameter(parameters, firstName + " " + lastName);
        Register.setEmailAddressAsParameter(parameters, email);
        Register.setPasswordAsParameter(parameters, password);
        new EVENT_REGISTER_NAVIGATION_EVENT(NavigationEvent.NEXT_DIRECTION, parameters);
    }

    /**
     * Page 2: the dial code plus the number without leading zeros, and a new code to confirm it
     * with.
     */
    private void submitTelephoneNumber() {
        String number = mTxtTelephoneNumber.getText().toString().trim().replaceAll("^0*", "");
        if (number.isEmpty()) {
            showError(getString(R.string.registration_invalid_telephone));
            return;
        }

        Bundle parameters = new Bundle();
        Register.setTelephoneAsParameter(parameters, getDialCode() + number);
        Register.setConfirmationCodeAutoGenerated(parameters, Utility.getAutoGeneratedPINCode());
        new EVENT_REGISTER_NAVIGATION_EVENT(NavigationEvent.SUBMIT, parameters);
    }

    private String getDialCode() {
        return ((Map.Entry<String, String>) mSpnAreaCode.getSelectedItem()).getValue();
    }

    private void addError(StringBuilder error, boolean invalid, int resId) {
        if (invalid) {
            error.append(error.length() > 0 ? "\n" : "").append(getString(resId));
        }
    }

    private void showError(String message) {
        new EVENT_UI_SHOW_MESSAGE_DIALOG(
                getString(R.string.registration_error),
                message,
                getString(R.string.registration_error_close_button),
                CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    /**
     * Names where the code was sent: the e-mail or the telephone number, as the settings' validation
     * method says. Parameters without that value leave the text as it is.
     */
    private void showConfirmationPreamble(Bundle parameters) {
        boolean byEmail = Settings.getInstance().getTranslatedSettings().getValidationMethod() == TranslatedSettings.ValidationMethod.Email;
        String destination = parameters.getString(byEmail ? Register.MetaData.EMAIL_ADDRESS : Register.MetaData.TELEPHONE_NUMBER);
        if (destination != null) {
            mTxtConfirmationCodePreamble.setText(getString(
                    byEmail ? R.string.register_confirmation_preamble_email : R.string.register_confirmation_preamble_sms,
                    destination));
        }
    }

    /**
     * Every started page hears the navigation events, including its own; only the confirmation
     * page uses them, to name the latest e-mail or number.
     */
    @Subscribe
    public void handleRegisterNavigationEvent(EVENT_REGISTER_NAVIGATION_EVENT event) {
        if (mTxtConfirmationCodePreamble != null) {
            showConfirmationPreamble(event.getParameters());
        }
    }
}
