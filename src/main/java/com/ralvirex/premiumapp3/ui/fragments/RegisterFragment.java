/*
 * Runs a three-page sign-up flow in a pager and drives registration, contact validation and an
 * optional first credit card from bus events. Each page is a RegisterFragmentStepN that
 * RegistrationAdapter builds with its own layout. Pages report through
 * EVENT_REGISTER_NAVIGATION_EVENT, whose bundle is merged into mParameters, so later steps see
 * everything entered earlier. SUBMIT sends a validation request or registers directly,
 * CODE_CONFIRM checks the typed code, and a successful register response leads either to a
 * payment-methods fetch or to a UI state refresh that pops all fragments. onActivityResult takes
 * the result of the card screen that the add-card dialog opens.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_NAVIGATION_EVENT;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;
import com.ralvirex.premiumapp3.ui.controls.LockableViewPager;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.judopay.model.Receipt;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

@InjectLayout(R.layout.registerparent)
public class RegisterFragment  extends BaseFragment {
    public static final String FRAGMENT_TAG = "RegisterFragment";

    /**
     * Page indices in pager order. getItem maps each one to a layout, and
     * CURRENT_REGISTRATION_PAGES must match their count.
     */
    private static final int PAGE_NAME_DETAILS = 0;
    private static final int PAGE_TELEPHONE = 1;
    private static final int PAGE_CONFIRMATION_CODE = 2;

    /**
     * Static, so it spans instances. show() creates a fragment only while this is false, and
     * onDestroy resets it, so show() refuses to create another screen until the shown one is
     * destroyed.
     */
    private static boolean mFragmentShown = false;
    private static final int CURRENT_REGISTRATION_PAGES = 3;

    @BindView(R.id.pager)
    public LockableViewPager mPager;
    @BindView(R.id.indicator)
    public CirclePageIndicator mIndicator;
    @BindView(R.id.loginScreen)
    public CustomRelativeLayout mCustomRelativeLayout;
    @BindView(R.id.cityImage)
    public ImageView imgCityImage;

    /**
     * Accumulates every page's input across navigation events. The keys read later are fullName,
     * clearPassword, password, email, phoneNo and the two confirmation code keys.
     */
    private Bundle mParameters = new Bundle();
    /**
     * The phone numbers of the latest validation request and the one before it. They start as
     * empty strings, not null, so on the first SUBMIT a non-empty number never counts as already
     * validated.
     */
    private String mPreviousPhoneNumber = "", mCurrentPhoneNumber = "";
    /**
     * Set when the add-card dialog appears, so handlePaymentMethodsUpdated offers it only once per
     * fragment.
     */
    private boolean isCreditCardRequestShown = false;

    private RegistrationAdapter mAdapter = null;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        Debug.info();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        // The adapter uses the child fragment manager because the pages live inside this fragment.
        mAdapter = new RegistrationAdapter(getChildFragmentManager(), mParameters);

        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        // Alpha is on a 0–255 scale, so 50 leaves the background image about 20% opaque.
        imgCityImage.setImageAlpha(50);

        // Deferred with post so the container has been laid out and reports its real width and
        // height, which size the loaded background. Read immediately, both could still be 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = mCustomRelativeLayout.getWidth();
                int height = mCustomRelativeLayout.getHeight();

                Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(), Settings.getInstance().getEmphasisBGColour(), width, height, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        Debug.info();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Debug.info();

        // Clears the static guard so show() can create the screen again.
        mFragmentShown = false;

        super.onDestroy();
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Uses the same fade animations for enter, exit, pop enter and pop exit.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .setCustomAnimations(R.anim.fade_in2, R.anim.fade_out2, R.anim.fade_in2, R.anim.fade_out2)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);

        return fragmentTransaction;
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
        return null;
    }

    public static void show(PresentationController presentationController) {
        if (!mFragmentShown) {
            RegisterFragment fragment = new RegisterFragment();

            presentationController.showFragment(fragment);
            mFragmentShown = true;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is first created. The email
     * therefore reaches the confirmation page only if setEmail ran before that page was built.
     */
    public static class RegistrationAdapter extends FragmentPagerAdapter {
        String email;
        Bundle mParameters;

        public RegistrationAdapter(FragmentManager fm, Bundle parameters) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Debug.info("position = " + position);
            Fragment fragment = null;
            Bundle args = new Bundle();

            fragment = new RegisterFragmentStepN();

            // getCount limits positions to 0–2, so every page gets a REQUESTED_VIEW layout id.
            switch (position) {
                case PAGE_NAME_DETAILS:
                    args.putInt("REQUESTED_VIEW", R.layout.register);
                    break;
                case PAGE_TELEPHONE:
                    args.putInt("REQUESTED_VIEW", R.layout.register3);
                    break;
                case PAGE_CONFIRMATION_CODE:
                    args.putInt("REQUESTED_VIEW", R.layout.register4);
                    args.putString("email", email);
                    break;
            }
            fragment.setArguments(args);
            return (fragment);
        }

        @Override
        public int getCount() {
            return (CURRENT_REGISTRATION_PAGES);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // One-based titles: position 0 gives "Page 1".
            return ("Page " + (position + 1));
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * Reads everything from the merged mParameters. Any key that no page supplied arrives as null.
     */
    public void performRegistration() {
        String name = mParameters.getString("fullName");
        String clearPassword = mParameters.getString("clearPassword");
        String password = mParameters.getString("password");
        String email = mParameters.getString("email");
        String phoneNumber = mParameters.getString("phoneNo");
        ServiceAPI.sendRegisterRequest(name, email, clearPassword, password, phoneNumber);
    }

    @Subscribe
    public void handleRegisterNextScreenEvent(EVENT_REGISTER_NAVIGATION_EVENT evt) {
        Debug.info("navigation event = " + evt.getNavigationEvent());

        Bundle parameters = evt.getParameters();

        // putAll overwrites keys of the same name, so a page that resubmits a field replaces the
        // earlier value.
        mParameters.putAll(parameters);

        if (mParameters.containsKey("email")) {
            // Keeps the adapter's email current for the confirmation page.
            mAdapter.setEmail(mParameters.getString("email"));
        }

        switch (evt.getNavigationEvent()) {
            case SUBMIT:
                TranslatedSettings.ValidationMethod v = Settings.getInstance().getTranslatedSettings().getValidationMethod();

                // Registers immediately when validation is off, or when the number equals the one
                // already sent for validation. For example, the first submit with number A finds
                // mCurrentPhoneNumber as "", so a code request goes out and current becomes A.
                // Submitting A again then registers without another request.
                if (v == TranslatedSettings.ValidationMethod.None || (mCurrentPhoneNumber != null && mCurrentPhoneNumber.equals(mParameters.getString("phoneNo")))) {
                    performRegistration();
                } else {
                    // SMS validation sends only the number and the code. Any other method
                    // validates by email, sending number, email and code. The code is the one
                    // stored under CONFIRMATION_CODE_AUTO_GENERATED.
                    if ( v == TranslatedSettings.ValidationMethod.SMS ) {
                        ServiceAPI.sendValidPhoneNumberRequest( mParameters.getString("phoneNo"), mParameters.getString("CONFIRMATION_CODE_AUTO_GENERATED"));
                    } else {
                        ServiceAPI.sendValidateEmailRequest( mParameters.getString("phoneNo"),mParameters.getString("email"), mParameters.getString("CONFIRMATION_CODE_AUTO_GENERATED"));
                    }

                    // Shifts the history so CODE_NOT_RECEIVED can tell whether the last two
                    // requests used the same number.
                    mPreviousPhoneNumber = mCurrentPhoneNumber;
                    mCurrentPhoneNumber = mParameters.getString("phoneNo");
                }
                // falls through: a submit also moves to the next page

            case NEXT_DIRECTION:
                // Wraps around: from page 2, (2 + 1) % 3 = 0 returns to the first page. The true
                // flag animates the scroll.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % CURRENT_REGISTRATION_PAGES, true);
                break;
            case PREVIOUS_DIRECTION:
                // For example, from page 2 this gives (2 - 1) % 3 = 1.
                mPager.setCurrentItem((mPager.getCurrentItem() - 1) % CURRENT_REGISTRATION_PAGES, true);
                break;
            case CODE_CONFIRM:
                // Registration proceeds only when the typed code matches the generated one
                // exactly. Otherwise a warning dialog is raised and the pager stays on its page.
                if (mParameters.getString("CONFIRMATION_CODE_AUTO_GENERATED").contentEquals(mParameters.getString("CONFIRMATION_CODE_USER_ENTERED"))) {
                    performRegistration();
                }
                else{
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        R.string.registration_error,
                        R.string.registration_error_wrong_code,
                        R.string.registration_error_close_button,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                }
                break;
            case CODE_NOT_RECEIVED:
                // If the last two validation requests used the same number, registration goes
                // ahead. Either way the pager returns to the telephone page, so the number can be
                // changed or resent.
                if( mCurrentPhoneNumber.contentEquals(mPreviousPhoneNumber))
                    performRegistration();

                mPager.setCurrentItem(PAGE_TELEPHONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.info("requestCode " + requestCode + " resultCode = " + resultCode);

        // Every result refreshes UI state and pops all fragments before the outcome is handled, so
        // this screen is gone whatever the card result.
        ServiceAPI.sendUIStateRequest();
        mPresentationController.popAllFragments();

        // request code 100: add card via JudoPay; result -1 is success
        if (100 == requestCode && -1 != resultCode) {
            // Result 2 goes to the declined handler and result 1 to the error handler. Other
            // non-success codes do nothing beyond the refresh above.
            switch (resultCode) {
                case 2:
                    Debug.info("declined!!");
                    ServiceAPI.handleJudoPayCreditCardDeclined();
                    break;
                case 1:
                    Debug.info("error!!!");

                    Receipt receipt = null;
                    try {
                        // Any exception, such as one from a null data intent, leaves receipt null,
                        // so the default card error text is used.
                        receipt = data.getParcelableExtra("JudoPay-receipt");
                    } catch (Exception e) {
                        //silent
                    }

                    String errorMessage = receipt != null ?
                            receipt.getErrorExplanation() :
                            ApplicationInstance.getContext().getResources().getString(R.string.credit_card_error_default_text);

                    ServiceAPI.handleJudoPayCreditCardError(errorMessage);
                    break;
            }
        } else if (100 == requestCode && -1 == resultCode) {
            Debug.info("success!!!");
            Receipt receipt = data.getParcelableExtra("JudoPay-receipt");
            ServiceAPI.sendSaveJudoPayCreditCardUsingToken(receipt);
        }
    }

    /**
     * Called only from handlePaymentMethodsUpdated. Confirm launches card entry through
     * Utility.judoAddCard with this fragment, whose onActivityResult then receives the outcome.
     * Cancel refreshes UI state and pops all fragments.
     */
    private void showAddCreditCardDialog() {
        isCreditCardRequestShown = true;
        mPresentationController.hideKeyboard(mCustomRelativeLayout);

        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_credit_card_dialog_title,
                R.string.add_credit_card_dialog_main_text,
                R.string.add_credit_card_dialog_ok,
                R.string.add_credit_card_dialog_later,
                CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                false, false, -1,
                new CustomMessageDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        Utility.judoAddCard(RegisterFragment.this);
                    }
                },
                new CustomMessageDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        ServiceAPI.sendUIStateRequest();
                        mPresentationController.popAllFragments();
                    }
                });
    }

    @Subscribe
    public void handleRegisterReponse( EVENT_REGISTER_RESPONSE reponse) {
        if (reponse.isSuccess()) {
            Debug.info(" registration succeeded try and remove this fragment...");

            // With JudoPay, the fragment stays until the payment methods arrive in
            // handlePaymentMethodsUpdated. Otherwise it refreshes UI state and leaves at once.
            if ( Settings.getInstance().getTranslatedSettings().getCreditCardProvider() == Utility.CreditCardProvider.JudoPay) {
                ServiceAPI.sendGetPaymentMethodsRequest();
            } else {
                ServiceAPI.sendUIStateRequest();
                mPresentationController.popAllFragments();
            }
        } else {
            Debug.info(" registration did not succeed present error message on ui???");

            if (reponse.getErrorDetails() != null) {
                // Returns the user to the first page before showing the server's message.
                mPager.setCurrentItem( PAGE_NAME_DETAILS );

                new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        ApplicationInstance.getContext().getString(R.string.event_registration_failed_title),
                        getLocalMessage(reponse.getErrorDetails()),
                        ApplicationInstance.getContext().getString(R.string.event_registration_ok_button_text),
                        CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
            } else {
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.event_registration_failed_title, R.string.event_registration_failed_unexpected_error, R.string.event_registration_ok_button_text, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
            }
        }

    }

    private String getLocalMessage(String serverMessage){
        // Matches the two known server texts, ignoring case, and swaps in localised strings. Any
        // other message is returned unchanged, including one that differs only by extra spaces.
        if(serverMessage.equalsIgnoreCase("Email already in use")) serverMessage = getString(R.string.email_in_use);
        else if(serverMessage.equalsIgnoreCase("Phone number already registered")) serverMessage = getString(R.string.phone_in_use);
        return serverMessage;
    }
    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Subscribe
    public void handlePaymentMethodsUpdated(EVENT_PAYMENT_METHODS_UPDATED evt) {
        List<GetPaymentMethodsContent> paymentMethods = evt.getPaymentMethods();
        boolean hasCreditCard = false;

        // Stops at the first credit card entry. An empty list leaves hasCreditCard false.
        for (GetPaymentMethodsContent method : paymentMethods) {
            hasCreditCard |= method.getPaymentType() == GetPaymentMethods.PaymentType.CREDIT_CARD;
            if (hasCreditCard) {
                break;
            }
        }

        boolean isJudopayActive = Settings.getInstance().getTranslatedSettings().getCreditCardProvider() == Utility.CreditCardProvider.JudoPay;
        // The dialog needs JudoPay as provider, a dialog not yet shown, and at least one credit
        // card method in the list. In every other case the flow ends with a UI state refresh and
        // popping all fragments.
        boolean showDialog = isJudopayActive && !isCreditCardRequestShown && hasCreditCard;

        if (showDialog) {
            showAddCreditCardDialog();
        } else {
            ServiceAPI.sendUIStateRequest();
            mPresentationController.popAllFragments();
        }
    }
}
