/*
 * Shows a screen offering to add a credit card, an account or PayPal as a payment method, showing
 * only the options listed by the latest payment-methods event. Card and account choices animate
 * the screen away, pop it, then open the add-account screen or a card flow picked by settings:
 * JudoPay, a custom screen or the Braintree drop-in. PayPal instead runs Braintree account
 * authorization without leaving. Nonces from the drop-in or PayPal go to the server through
 * ServiceAPI, and the screen leaves when the add-VZero response event arrives. JudoPay results
 * return through onActivityResult, which pops the screen without animation. State shared across
 * callbacks is mAvailableMethods and the presentation controller's manual-pop flag.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.judopay.model.Receipt;
import com.squareup.otto.Subscribe;

import java.util.List;

@InjectLayout(R.layout.select_add_payment_method)
public class SelectAddPaymentFragment extends BaseFragment {
    /**
     * Names both the back stack entry and the transaction's fragment, and is the tag
     * remotePopBackstack pops.
     */
    private static final String FRAGMENT_TAG = "SelectAddPaymentFragment";
    private static final int ANIMATION_DURATION_MS = 300;
    /**
     * Request code for the Braintree drop-in activity, kept apart from the 100 that
     * onActivityResult reads as JudoPay's.
     */
    private static final int VZERO_REQUEST_CODE = 500;
    @BindString(R.string.select_add_payment_method_screen_title)
    public String SCREEN_TITLE;
    @BindView(R.id.rlSelectPayment)
    LinearLayout mRootView;
    @BindView(R.id.add_credit_card)
    LinearLayout mBttAddCard;
    @BindView(R.id.add_account)
    LinearLayout mBttAddAccount;
    @BindView(R.id.add_paypal)
    LinearLayout mBttAddPayPal;
    /**
     * Null until the first EVENT_PAYMENT_METHODS_AVAILABLE with content arrives; while null,
     * updateUI leaves the three options as the layout sets them.
     */
    private List<GetPaymentMethodsContent> mAvailableMethods = null;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaces whatever is in fragment_container and records the change under FRAGMENT_TAG, so
        // popping it brings back the previous fragment.
        return fm.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, SelectAddPaymentFragment.this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // Pops at once and returns null, so a caller receives no transaction to commit.
        fm.popBackStack();
        return null;
    }

    private void animateIn() {
        Debug.info();
        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    /**
     * The listener runs when the exit animation ends, which is where each caller does its pop or
     * next step.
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

    private void animateAway(View view) {
        animateAway(view, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.info();
                // Pops only when the manual-pop flag is set, as onBackKeyPressed does before
                // calling this.
                if (mPresentationController.isManualPopBackStack())
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
            }
        });
    }

    private void popNoAnimate() {
        // Sets the manual-pop flag before testing it, then pops the tagged entry at once with no
        // exit animation.
        mPresentationController.setManualPopBackStack();
        if (mPresentationController.isManualPopBackStack())
            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The controller is read before super.onViewCreated; the host activity must implement
        // PresentationInterface or this cast throws.
        mPresentationController = ((PresentationInterface) getActivity()).getPresentationController();
        super.onViewCreated(view, savedInstanceState);
        // The fragment is not yet resumed at this point, so updateUI leaves the options untouched
        // and onResume applies them.
        updateUI();
        animateIn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also applies a payment-methods list that arrived while the fragment was not resumed.
        updateUI();
    }

    @Override
    public void onBackKeyPressed() {
        // A back press on a hidden screen is ignored. Otherwise the flag is set so the
        // animation-end listener pops this entry.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway(mRootView);
        }
    }

    public static void show(PresentationController controller) {
        SelectAddPaymentFragment selectAddPaymentFragment = new SelectAddPaymentFragment();
        controller.showFragment(selectAddPaymentFragment);
    }

    private void updateUI() {
        // Views change only while resumed; a list received earlier is kept in mAvailableMethods
        // and applied by onResume.
        if (isResumed()) {
            if (mAvailableMethods != null) {
                // All three options are hidden first, then each listed type shows one. For
                // example, types 2 and 4 show card and account and keep PayPal hidden; an empty
                // list hides all three; unknown types and repeats change nothing more.
                mBttAddAccount.setVisibility(View.GONE);
                mBttAddCard.setVisibility(View.GONE);
                mBttAddPayPal.setVisibility(View.GONE);

                if (mAvailableMethods != null && mAvailableMethods.size() > 0) {
                    for (GetPaymentMethodsContent element : mAvailableMethods) {
                        //paymentMethodType 2 == Credit card 3 == PayPal 4 == Account
                        if (element.getPaymentMethodType() == 2) {
                            mBttAddCard.setVisibility(View.VISIBLE);
                        }
                        if (element.getPaymentMethodType() == 3) {
                            mBttAddPayPal.setVisibility(View.VISIBLE);
                        }
                        if (element.getPaymentMethodType() == 4) {
                            mBttAddAccount.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @OnClick({R.id.add_account, R.id.add_credit_card, R.id.add_paypal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_credit_card:
                // The card flow starts only after the exit animation ends and the screen has been
                // popped.
                animateAway(mRootView, new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();
                        if (mPresentationController.isManualPopBackStack())
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        // Chosen from the translated settings; a provider with no case here just
                        // leaves after the pop.
                        switch (Settings.getInstance().getTranslatedSettings().getCreditCardProvider()) {
                            case JudoPay:
                                Utility.judoAddCard(SelectAddPaymentFragment.this);
                                break;
                            case Custom:
                                mPresentationController.showAddCustomCreditCard();
                                break;
                            case Braintree:
                                // The drop-in is configured with the stored VZero client token;
                                // its result comes back to onActivityResult under
                                // VZERO_REQUEST_CODE.
                                DropInRequest dropInRequest = new DropInRequest()
                                        .clientToken(Prefs.getInstance(ApplicationInstance.getContext()).getVZeroToken());
                                startActivityForResult(dropInRequest.getIntent(getContext()), VZERO_REQUEST_CODE);
                        }
                    }

                });
                break;
            case R.id.add_account:
                animateAway(mRootView, new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();
                        if (mPresentationController.isManualPopBackStack())
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        mPresentationController.showAddAccount();
                    }
                });
                break;
            case R.id.add_paypal:
                try {
                    // The event is built with status PROGRESS_WAITING_SHOW and not kept; the
                    // error, cancel and server-response paths each build the matching
                    // PROGRESS_WAITING_DISMISS.
                    new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);

                    // newInstance throws InvalidArgumentException for an unusable token, which the
                    // catch below absorbs, so nothing is authorized.
                    final BraintreeFragment btFragment = BraintreeFragment.newInstance(getActivity(),
                            Prefs.getInstance(ApplicationInstance.getContext()).getVZeroToken());

                    // Each of the three listeners first removes every listener, so only the first
                    // outcome from this BraintreeFragment is handled.
                    btFragment.addListener(new PaymentMethodNonceCreatedListener() {
                        @Override
                        public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                            // Send the nonce to the server.
                            removeBTListeners(btFragment);
                            // The screen stays while the server handles the nonce;
                            // handleAddVZeroPaymentMethodResult dismisses the waiting view and
                            // leaves.
                            ServiceAPI.sendAddVZeroPaymentMethodRequest(paymentMethodNonce.getNonce(), paymentMethodNonce.getDescription());
                        }
                    });

                    btFragment.addListener(new BraintreeErrorListener() {
                        @Override
                        public void onError(Exception error) {
                            new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                            removeBTListeners(btFragment);
                        }
                    });

                    btFragment.addListener(new BraintreeCancelListener() {
                        @Override
                        public void onCancel(int requestCode) {
                            new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                            removeBTListeners(btFragment);
                            // A cancelled authorization leaves through the same animated back path
                            // as the back key.
                            onBackKeyPressed();
                        }
                    });
                    // Starts PayPal authorization; its outcome reaches only the three listeners
                    // added above.
                    PayPal.authorizeAccount(btFragment);
                } catch (InvalidArgumentException ex) {
                    // Invalid VZero token; nothing is added.
                }
                break;
            default:
                break;
        }
    }

    private void removeBTListeners(BraintreeFragment fragment) {
        for (BraintreeListener listener : fragment.getListeners()) {
            fragment.removeListener(listener);
        }
    }

    @Subscribe
    public void handleValidateAccountError(EVENT_VALIDATE_ACCOUNT_ERROR event) {
        // A validation error leaves this screen only if a manual pop was requested.
        if (mPresentationController.isManualPopBackStack())
            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
    }


    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // SCREEN_TITLE is already bound once the view exists, so the title event carries the
        // loaded string.
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.info("requestCode " + requestCode + " resultCode = " + resultCode);
        // Results 1 and 2 are treated as JudoPay's error and declined codes. A drop-in nonce goes
        // to the server as PayPal's does, and the screen stays until the server's response; any
        // other result skips straight to the pop below.
        if (requestCode == VZERO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // RESULT_OK from the drop-in is taken to carry a DropInResult whose nonce is
            // forwarded.
            PaymentMethodNonce nonce = ((DropInResult) data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT)).getPaymentMethodNonce();
            new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
            ServiceAPI.sendAddVZeroPaymentMethodRequest(nonce.getNonce(), nonce.getDescription());
            // Returning here skips popNoAnimate, so this screen remains until the server's
            // response arrives.
            return;
        }
        if (requestCode == 100) { //JudoPay activity request code
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Debug.info("success!!!");
                    Receipt receipt = (Receipt) data.getParcelableExtra("JudoPay-receipt");
                    ServiceAPI.sendSaveJudoPayCreditCardUsingToken(receipt);
                    // After a successful JudoPay card the token is sent and the waiting view
                    // shown, yet the screen still pops below.
                    mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                    break;
                case 1: // JudoPay error
                    Debug.info("error!!!");
                    String message;
                    try {
                        Receipt data1 = (Receipt) data.getParcelableExtra("JudoPay-receipt");
                        message = data1.getErrorExplanation();
                    } catch (Exception e){
                        message = ApplicationInstance.getContext().getResources().getString(R.string.credit_card_error_default_text);
                    }
                    ServiceAPI.handleJudoPayCreditCardError(message);
                    break;
                case 2: // JudoPay declined
                    Debug.info("declined!!");
                    ServiceAPI.handleJudoPayCreditCardDeclined();
                    break;
            }
        }
        // Every other result ends by popping this screen without animation.
        popNoAnimate();
    }

    @Subscribe
    public void handleAddVZeroPaymentMethodResult(EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE response) {
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // onBackKeyPressed animates the screen away only if it is still visible.
        onBackKeyPressed();
    }

    @Subscribe
    public void handlePaymentMethodsAvailable(EVENT_PAYMENT_METHODS_AVAILABLE event) {
        Debug.info();
        GetPaymentMethodsResult availableMethods = event.getPaymentMethods();
        // A null list is ignored, so the previously received methods stay in force.
        if (availableMethods != null) {
            mAvailableMethods = availableMethods.content;
            updateUI();
        }
    }
}
