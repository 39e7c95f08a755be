/*
 * Collects a top-up amount, a recipient email and a saved card, then submits a loyalty top-up for
 * that email through ServiceAPI. Each edit to the email field starts a server lookup, and the
 * result comes back as a bus event. Only one lookup is in flight at a time; the newest text waits
 * in mEmailToSearch until the reply arrives. updateUI sets colours, check marks, row heights and
 * whether confirm is shown from three values: the amount text, mValidEmailSelected and
 * mSelectedPaymentMethod. Confirm runs local checks, then a security path chosen by settings that
 * can submit and show a progress view; bus handlers for success, error and 3-D Secure dismiss it.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_EMAIL_ADDRESS;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment.DIALOG_PURPOSE;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment.DIALOG_STYLE;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.CurrencyTextFilter;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreeDSecureContent;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Locale;

@InjectLayout(R.layout.fragment_loyalty_top_up)
public class LoyaltyTopUpFragment extends BaseFragment {

    /**
     * Serves as the back-stack entry name, the transaction tag and the tag passed to
     * remotePopBackstack, so all three stay in step.
     */
    private static final String FRAGMENT_TAG = "LoyaltyTopUpFragment";
    /**
     * Used only for the slide in and out; the height animations in updateUI pass their own literal
     * 300.
     */
    private static final int ANIMATION_DURATION_MS = 300;
    @BindView(R.id.rootView)
    View mRootView;
    @BindView(R.id.currencySymbol)
    CustomTextView mCurrencySymbol;
    @BindView(R.id.currencyEditText)
    EditText mCurrencyEditText;
    @BindView(R.id.userDetailsTextView)
    TextView mUserDetailsTextView;
    @BindView(R.id.atSymbol)
    CustomTextView mAtSymbol;
    @BindView(R.id.addressBookSymbol)
    CustomTextView mAddressBookSymbol;
    @BindView(R.id.userEmailEditText)
    EditText mUserEmailEditText;
    @BindView(R.id.userInfoHolder)
    LinearLayout mUserInfoHolder;
    @BindView(R.id.userInfoSeparator)
    View mUserInfoSeparator;
    @BindView(R.id.choosePaymentButton)
    Button mChoosePaymentButton;
    @BindView(R.id.btnConfirm)
    CustomButton mConfirmButton;
    @BindView(R.id.currencyCheckMark)
    CustomTextView mCurrencyCheckMark;
    @BindView(R.id.emailCheckMark)
    CustomTextView mEmailCheckMark;
    @BindView(R.id.emailInfoCheckMark)
    CustomTextView mEmailInfoCheckMark;
    /**
     * Card picked on the payment method screen. It is set only by handlePaymentMethodSelected and
     * cleared on back, and it must be non-null before confirm appears.
     */
    private GetPaymentMethodsContent mSelectedPaymentMethod;
    /**
     * Email text that has not yet been sent for validation; an empty string means nothing is
     * queued. afterTextChanged fills it and searchForEmail empties it.
     */
    private String mEmailToSearch = "";
    /**
     * True while a validation request is outstanding, so edits queue up instead of starting
     * parallel requests.
     */
    private boolean mIsSearching = false;
    /**
     * True only after the server reported that the user exists for the current text. Every edit
     * resets it to false.
     */
    private boolean mValidEmailSelected = false;

    public static void show(PresentationController pPresentationController) {
        pPresentationController.showFragment(new LoyaltyTopUpFragment());
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager pFragmentManager) {
        // The entry goes on the back stack under FRAGMENT_TAG, which lets the removal transaction
        // return to the previous screen with a plain pop.
        return pFragmentManager.beginTransaction()
                       .addToBackStack(FRAGMENT_TAG)
                       .replace(R.id.fragment_container, new LoyaltyTopUpFragment(), FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager pFragmentManager) {
        // Pops straight away and returns null, so the caller gets no transaction to commit.
        pFragmentManager.popBackStack();
        return null;
    }

    @Override
    public void onBackKeyPressed() {
        // Does nothing when the fragment isn't visible. Otherwise it clears all input state so
        // updateUI collapses the email rows and hides confirm before the slide-out.
        if (isVisible()) {
            mSelectedPaymentMethod = null;
            mEmailToSearch = "";
            mIsSearching = false;
            mValidEmailSelected = false;
            updateUI();
            hideKeyboard();
            // animateAway's default listener reads this flag; without it the view would slide off
            // while the fragment stayed on the back stack.
            mPresentationController.setManualPopBackStack();
            animateAway();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);

        // The event is constructed and not kept; creating it is how the title request is made.
        new EVENT_SET_ACTION_BAR_TITLE(getResources().getString(R.string.loyalty_top_up_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // CurrencyTextFilter limits what can be typed into the amount field.
        mCurrencyEditText.setFilters(new InputFilter[]{new CurrencyTextFilter()});
        mCurrencyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the amount field loses focus, non-empty text is rewritten with two decimals
                // under Locale.US, so the separator is always a dot that Double.parseDouble later
                // accepts. For example, "5" becomes "5.00" and "3.456" becomes "3.46".
                if (!hasFocus) {
                    if (mCurrencyEditText != null && mCurrencyEditText.getText().toString().length() > 0) {
                        mCurrencyEditText.setText(String.format(Locale.US, "%.2f",
                                                                Float.parseFloat(mCurrencyEditText.getText().toString())));
                        updateUI();
                    }
                }
            }
        });

        mUserEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit invalidates the earlier lookup: the shown name is cleared and the flag
                // dropped, so confirm stays hidden until a fresh reply succeeds.
                mEmailToSearch = editable.toString();
                mUserDetailsTextView.setText("");
                mValidEmailSelected = false;
                // While a request is in flight the text only waits in mEmailToSearch. For example,
                // typing "a", "ab", "abc" quickly sends "a", and once that reply arrives it sends
                // "abc" alone.
                if (!mIsSearching) {
                    searchForEmail();
                }
                updateUI();
            }
        });

        // If a card is already chosen, the button shows the masked number that
        // Utility.getCreditCardLastFour builds from the stored last four digits and 16.
        if (mSelectedPaymentMethod != null) {
            mChoosePaymentButton.setText(
                    Utility.getCreditCardLastFour(16, mSelectedPaymentMethod.creditCardData.creditCardLastFour));
        }
        animateIn();
    }

    private void searchForEmail() {
        // Moves the pending text into a local and clears the queue before sending. That lets
        // handleEmailValidation tell whether newer edits arrived while the request was out. An
        // empty string is sent as well.
        mIsSearching = true;
        String email = mEmailToSearch;
        mEmailToSearch = "";
        ServiceAPI.validateEmailAddress(email);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the flag is already in place during the base class's
        // creation step.
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
    }

    public void animateIn() {
        // Slides the root in from the right with a fade, then focuses the amount field and asks
        // for the soft keyboard.
        new AnimationBuilder().with(mRootView).animateFromRight(ANIMATION_DURATION_MS, mRootView).withAlpha().perform();

        showKeyboardForView(mCurrencyEditText);
    }

    /**
     * Slides the root out to the right with a fade; the listener passed in decides what happens
     * once it has finished.
     */
    public void animateAway(AnimationListener pAnimationListener) {
        new AnimationBuilder().with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(pAnimationListener)
                .perform();
    }

    public void animateAway() {
        // This default listener pops this fragment's entry only when onBackKeyPressed has set the
        // manual pop flag.
        animateAway(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        });
    }

    private void showSuccessMessage() {
        // The dialog's OK goes through onBackKeyPressed, which resets the state and leaves the
        // screen.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.top_up,
                                         R.string.top_up_successful,
                                         R.string.event_info_dialog_ok_button_text,
                                         DIALOG_PURPOSE.INFORMATION,
                                         new CustomMessageDialogFragment.OnConfirmListener() {
                                             @Override
                                             public void onConfirm(String oResult) {
                                                 onBackKeyPressed();
                                             }
                                         });
        Debug.info();
    }

    private void hideKeyboard() {
        // The window token comes from whichever view holds focus; when nothing is focused the
        // keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Re-derives every indicator from current state and has no other side effects, so calling it
     * repeatedly is harmless. Example: amount "10.00", valid email and no card gives a highlighted
     * payment button and a hidden confirm.
     */
    private void updateUI() {
        if (mValidEmailSelected) {
            // A valid email expands the info row to the table row height and the separator to 1dp;
            // otherwise both collapse to 0.
            animateViewHeight(mUserInfoHolder,
                              getResources().getDimensionPixelSize(R.dimen.loyalty_top_up_table_row_height),
                              300);
            animateViewHeight(mUserInfoSeparator, (int) Utility.getDPToPixels(1), 300);
            mAtSymbol.setTextColor(
                    Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));
            mAddressBookSymbol.setTextColor(
                    Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));
            mEmailCheckMark.setVisibility(View.VISIBLE);
            mEmailInfoCheckMark.setVisibility(View.VISIBLE);
        } else {
            animateViewHeight(mUserInfoHolder, 0, 300);
            animateViewHeight(mUserInfoSeparator, 0, 300);
            mAtSymbol.setTextColor(getResources().getColor(R.color.black));
            mAddressBookSymbol.setTextColor(getResources().getColor(R.color.black));
            mEmailCheckMark.setVisibility(View.INVISIBLE);
            mEmailInfoCheckMark.setVisibility(View.INVISIBLE);
        }

        if (mCurrencyEditText.getText().length() > 0) {
            mCurrencySymbol.setTextColor(
                    Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));
            mCurrencyCheckMark.setVisibility(View.VISIBLE);

        } else {
            mCurrencySymbol.setTextColor(getResources().getColor(R.color.black));
            mCurrencyCheckMark.setVisibility(View.INVISIBLE);
        }

        // The background is cast to GradientDrawable and its colour changed in place.
        GradientDrawable shape = (GradientDrawable) mChoosePaymentButton.getBackground();
        // The payment button is highlighted once both the email and the amount are ready, or as
        // soon as a card is chosen.
        if ((mValidEmailSelected && mCurrencyEditText.getText().length() > 0) || mSelectedPaymentMethod != null) {
            shape.setColor(
                    Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));

            mChoosePaymentButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            shape.setColor(getResources().getColor(R.color.transparent));
            mChoosePaymentButton.setTextColor(getResources().getColor(R.color.black));
        }

        // Confirm appears only when all three inputs are present.
        if (mCurrencyEditText.getText().length() > 0 && mSelectedPaymentMethod != null && mValidEmailSelected) {
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public Object getBusContext() {
        return this;
    }

    private void animateViewHeight(final View view, int finalHeight, long duration) {

        // Starts from the view's current measured height and rewrites layoutParams.height on each
        // frame until it reaches finalHeight. A call with the same start and target still runs,
        // with no visible change.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getMeasuredHeight(), finalHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value.intValue();
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    private void showKeyboardForView(EditText editText) {
        // Focus is requested first so the input method has a focused view to attach to;
        // SHOW_IMPLICIT makes the request non-forced.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.choosePaymentButton)
    public void selectPayment() {
        // The payment selection screen opens only after the slide-out ends. The manual pop flag
        // isn't set here, so this fragment stays on the stack, and the chosen card comes back as
        // EVENT_PAYMENT_METHOD_SELECTED.
        hideKeyboard();
        animateAway(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresentationController.showSelectPaymentMethod(true, true, true);
            }
        });
    }

    @OnClick(R.id.btnConfirm)
    public void confirmSelected() {
        hideKeyboard();
        // Checks run in order (amount, email, card); the first failure shows its dialog and
        // returns. Parsing relies on confirm being shown only while the amount is non-empty, and
        // "0.00" parses to 0, which is rejected.
        if (Double.parseDouble(mCurrencyEditText.getText().toString()) == 0) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_top_up_amount,
                                             R.string.please_enter_a_top_up_amount,
                                             R.string.event_info_dialog_ok_button_text,
                                             DIALOG_PURPOSE.INFORMATION);
            return;
        }

        if (!mValidEmailSelected) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_email_address,
                                             R.string.please_enter_a_valid_email_address,
                                             R.string.event_info_dialog_ok_button_text,
                                             DIALOG_PURPOSE.INFORMATION);
            return;
        }

        if (mSelectedPaymentMethod == null) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_payment_method,
                                             R.string.please_select_a_payment_method,
                                             R.string.event_info_dialog_ok_button_text,
                                             DIALOG_PURPOSE.INFORMATION);
            return;
        }

        // The security type comes from the translated settings. None submits at once, while CV2
        // and PASSWORD first ask for input in a dialog.
        final Utility.CreditCardSecurityType cv2Check = Settings.getInstance().getTranslatedSettings()
                                                                .getCreditCardSecurityCheck();
        switch (cv2Check) {
            case None:
                topUpWithNoCheck();
                break;
            case CV2:
                topUpWithCV2Check();
                break;
            case PASSWORD:
                topUpWithPasswordCheck();
                break;
        }
    }

    private void topUpWithNoCheck() {
        // The payment method id is turned into a string by concatenation, and an empty fourth
        // argument goes with it.
        ServiceAPI.performLoyaltyTopUp(mUserEmailEditText.getText().toString(),
                                       Double.parseDouble(mCurrencyEditText.getText().toString()),
                                       "" + mSelectedPaymentMethod.paymentMethod.id,
                                       "");
        new EVENT_PROGRESS_VIEW(Status.PROGRESS_WAITING_SHOW);
    }

    private void topUpWithCV2Check() {
        new EVENT_UI_SHOW_MESSAGE_DIALOG(getResources().getString(
                R.string.booking_screen_enter_cv2_title),
                                         "",
                                         getString(R.string.ok),
                                         getString(R.string.booking_screen_dialogue_cancel),
                                         DIALOG_STYLE.TWO_BUTTON,
                                         DIALOG_PURPOSE.QUESTION,
                                         true,
                                         true,
                                         getResources().getString(R.string.booking_screen_enter_cv2_hint),
                                         new CustomMessageDialogFragment.OnConfirmListener() {
                                             @Override
                                             public void onConfirm(String oResult) {
                                                 // An empty CV2 shows a toast and sends nothing.
                                                 // Otherwise the entered value is passed as the
                                                 // fourth argument of the top-up request.
                                                 if (!oResult.equals("")) {
                                                     String email = mUserEmailEditText.getText().toString();
                                                     Double topUpValue = Double.parseDouble(
                                                             mCurrencyEditText.getText().toString());
                                                     String id = "" + mSelectedPaymentMethod.paymentMethod.id;
                                                     ServiceAPI.performLoyaltyTopUp(email,
                                                                                    topUpValue,
                                                                                    id,
                                                                                    oResult);
                                                     new EVENT_PROGRESS_VIEW(Status.PROGRESS_WAITING_SHOW);
                                                 } else {
                                                     Toast.makeText(getContext(),
                                                                    R.string.please_enter_cv2,
                                                                    Toast.LENGTH_LONG)
                                                          .show();
                                                 }
                                             }
                                         },
                                         null);
    }

    private void topUpWithPasswordCheck() {
        new EVENT_UI_SHOW_MESSAGE_DIALOG(getResources().getString(
                R.string.booking_screen_enter_password_title),
                                         "",
                                         getString(R.string.ok),
                                         getString(R.string.booking_screen_dialogue_cancel),
                                         DIALOG_STYLE.TWO_BUTTON,
                                         DIALOG_PURPOSE.QUESTION,
                                         true,
                                         true,
                                         getResources().getString(R.string.booking_screen_enter_password_hint),
                                         new CustomMessageDialogFragment.OnConfirmListener() {
                                             @Override
                                             public void onConfirm(String oResult) {
                                                 // The entered password is hashed with
                                                 // Utility.getMD5String and compared with the stored
                                                 // auto-login value. A match sends the same request
                                                 // as the no-check path with an empty fourth
                                                 // argument; a mismatch only shows a toast.
                                                 String storedPassword = Prefs
                                                         .getInstance(ApplicationInstance.getContext())
                                                         .getAutoLoginPassword();
                                                 String enteredPassword = Utility.getMD5String(oResult);
                                                 if (storedPassword.equals(enteredPassword)) {
                                                     ServiceAPI.performLoyaltyTopUp(mUserEmailEditText.getText()
                                                                                            .toString(),
                                                                                    Double.parseDouble(
                                                                                            mCurrencyEditText.getText()
                                                                                                    .toString()),
                                                                                    "" + mSelectedPaymentMethod.paymentMethod.id,
                                                                                    "");
                                                     new EVENT_PROGRESS_VIEW(Status.PROGRESS_WAITING_SHOW);
                                                 } else {
                                                     Toast.makeText(getContext(),
                                                                    R.string.invalid_password,
                                                                    Toast.LENGTH_LONG)
                                                          .show();
                                                 }
                                             }
                                         },
                                         null);
    }

    @Subscribe
    public void handlePaymentMethodSelected(EVENT_PAYMENT_METHOD_SELECTED pMessage) {
        // Only selections that carry credit card data are kept, because onViewCreated reads
        // creditCardData from the stored method.
        if (pMessage.getSelectedPaymentMethod().creditCardData != null) {
            mSelectedPaymentMethod = pMessage.getSelectedPaymentMethod();
        }
    }

    @Subscribe
    public void handleEmailValidation(EVENT_VALIDATE_EMAIL_ADDRESS result) {
        if (mEmailToSearch.length() > 0) {
            //there are subsequent changes, call again
            searchForEmail();
        } else {
            // Reached only when no newer text is queued, so replies for stale text are dropped.
            // The flag is set only if the user exists and the field is still non-empty, so a field
            // cleared mid-request never ends up valid. A negative reply leaves the flag false, as
            // afterTextChanged left it.
            mIsSearching = false;
            if (result.content.userExists && mUserEmailEditText.getText().length() > 0) {
                mUserDetailsTextView.setText("Name: " + result.content.userName);
                mValidEmailSelected = true;
                updateUI();
            }
        }
    }

    @Subscribe
    public void handleTopUpSuccess(EVENT_TOP_UP_LOYALTY result) {
        // Shows the success dialog and dismisses the progress view started by the top-up path.
        showSuccessMessage();
        new EVENT_PROGRESS_VIEW(Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleTopUpError(EVENT_TOP_UP_LOYALTY_ERROR result) {
        Debug.info();
        // The progress view is dismissed before the warning appears. Input state is kept, so the
        // user can retry confirm.
        new EVENT_PROGRESS_VIEW(Status.PROGRESS_WAITING_DISMISS);
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.top_up_error,
                                         R.string.top_up_error_message,
                                         R.string.ok,
                                         DIALOG_PURPOSE.WARNING);
    }

    @Subscribe
    public void handleThreeDSecure(EVENT_TOP_UP_THREE_D_SECURE result) {
        Debug.info();
        // Progress is dismissed here because control moves to the 3-D Secure screen, which gets
        // the auth request data plus the recipient email.
        new EVENT_PROGRESS_VIEW(Status.PROGRESS_WAITING_DISMISS);

        TopUpLoyaltyTransaction.TopUpLoyaltyTransactionSagePayThreeDAuthResult threeD = result.content.sagePayAuth;
        ThreeDSecureContent
                threeDSecureContent = new ThreeDSecureContent(threeD.paReq, threeD.acsUrl, threeD.threeDSecurePostPage,
                                                              mUserEmailEditText.getText().toString());
        mPresentationController.showThreeDSecureScreenTopUp(threeDSecureContent);
    }

    @Subscribe
    public void handleThreeDSecureSuccess(EVENT_TOP_UP_THREE_D_SECURE_SUCCESS result) {
        // No progress dismissal is needed here, since handleThreeDSecure already dismissed it
        // before showing the 3-D Secure screen.
        showSuccessMessage();
    }
}
