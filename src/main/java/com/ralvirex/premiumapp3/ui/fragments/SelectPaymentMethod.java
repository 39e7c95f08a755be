/*
 * Shows the user's payment methods in a list with a loyalty-balance panel, and lets the user pick
 * a default, remove one, or add one through a card-entry activity. The arguments written by show()
 * are read in onCreate, and they decide the row layout and whether picking a row closes the
 * screen. Server replies arrive through the @Subscribe handlers, which refill the shared list
 * through updatePaymentDetails. Leaving the screen always runs a slide-out animation first, and
 * the back-stack pop happens in that animation's end callback. Visibility of the add button and of
 * the add menu item depends on both the addable methods and the loyalty balance.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_LOYALTY_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_LOYALTY_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.feed.PaymentMethod;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.judopay.model.Receipt;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@InjectLayout(R.layout.select_payment_methods)
public class SelectPaymentMethod extends BaseFragment {
    /**
     * Used as the back-stack entry name, as the fragment tag, and as the tag passed to
     * remotePopBackstack, so these three uses must match.
     */
    private static final String FRAGMENT_TAG = "SelectPaymentMethod";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.SELECT_PAYMENT_METHOD.toString();

    /**
     * Used for both the slide-in and the slide-out of the whole screen.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    @BindString(R.string.select_payment_methods_screen_title)
    public String SCREEN_TITLE;

    @BindView(R.id.select_payment_methods_screen)
    public View mPaymentMethodsScreen;

    @BindView(R.id.bottomBitmap)
    public ImageView mBottomScreenSegment;

    @BindView(R.id.topBitmap)
    public ImageView mTopScreenSegment;

    @BindView(R.id.lstPaymentMethodsList)
    public ListView mPaymentMethodListView;

    @BindView(R.id.swUseLoyalty)
    public SwitchCompat mSwUseLoyalty;

    @BindView(R.id.rlLoyalty)
    public RelativeLayout mRlLoyalty;

    @BindView(R.id.txtLoyaltyBalance)
    public TextView mTxtLoyaltyBalance;

    @BindView(R.id.bttAddPaymentButton)
    public CustomButton mBttAddPayment;

    private PaymentMethodListAdapter mPaymentMethodListAdapter;

    /**
     * This list object is handed to the adapter in onViewCreated and is only cleared and refilled
     * after that, never reassigned, so the adapter keeps seeing the current contents.
     */
    private List<GetPaymentMethodsContent> mCurrentPaymentMethods = new ArrayList<>();
    /**
     * Holds each listing from the last refresh whose payment type is not 1. showAddPaymentButton
     * only checks whether this list is empty.
     */
    private List<GetPaymentMethodsContent> mAddablePaymentMethods = new ArrayList<>();
    /**
     * When true, picking a row closes the screen; when false, the row is saved as the default and
     * the screen stays open. Defaults to true when the fragment has no arguments.
     */
    private boolean mCloseOnSelect = true;
    private boolean mIsNational = false;
    private boolean mIsLoyaltyOn = false;
    /**
     * Written only when the loyalty panel is shown. Any value other than zero moves the add action
     * from the button to the menu item.
     */
    private double mLoyaltyBalance = 0;
    /**
     * Null until onCreateOptionsMenu runs, which is why every use of it checks for null.
     */
    private MenuItem mAddMenuItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.info("requestCode " + requestCode + " resultCode = " + resultCode);
        if (requestCode == 100) {
            switch (resultCode) {
                case -1:
                    Debug.info("success!!!");
                    ServiceAPI.sendSaveJudoPayCreditCardUsingToken((Receipt) data.getParcelableExtra("JudoPay-receipt"));
                    mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                    break;
                case 1:
                    Debug.info("error!!!");
                    Receipt resp = null;
                    // If data is null, the getter throws a NullPointerException, which this catch
                    // absorbs. resp then stays null and the default error text is used.
                    try {
                        resp = data.getParcelableExtra("JudoPay-receipt");
                    } catch (Exception ex) {
                    }
                    if (resp != null) {
                        ServiceAPI.handleJudoPayCreditCardError(resp.getErrorExplanation());
                    } else {
                        ServiceAPI.handleJudoPayCreditCardError(ApplicationInstance.getContext().getResources().getString(R.string.credit_card_error_default_text));
                    }
                    break;
                case 2:
                    Debug.info("declined!!");
                    ServiceAPI.handleJudoPayCreditCardDeclined();
                    break;
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Pops the stack directly and returns null, so no transaction is left for the caller to
        // commit.
        fragmentManager.popBackStack();
        return null;
    }

    @OnClick(R.id.bttAddPaymentButton)
    @OnItemClick(R.id.lstPaymentMethodsList)
    public void onPaymentItemClicked(View view) {
        Debug.dumpResourceId(view.getId());
        if (view.getId() == R.id.bttAddPaymentButton) {
            addPaymentMethod();
        } else {
            // Rows whose holder has canSelect false ignore clicks.
            if (((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).canSelect) {
                if (mCloseOnSelect) {
                    onBackKeyPressed();
                } else {
                    // In stay-open mode, the choice is saved locally and also sent to the server.
                    // The server's reply then triggers a fresh payment-method request.
                    PaymentMethod payment = ((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).getPaymentMethod().paymentMethod;
                    ((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).getPaymentMethod().saveAsCurrentPaymentMethod();
                    ServiceAPI.sendSetDefaultPaymentMethod(payment.id, payment.type);
                }
                GetPaymentMethodsContent newPaymentMethod = ((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).getPaymentMethod();
                // The loyalty flag is passed on only for methods that have credit-card data; any
                // other method is always selected with loyalty off.
                if (newPaymentMethod.creditCardData == null) {
                    new EVENT_PAYMENT_METHOD_SELECTED(newPaymentMethod, false);
                } else {
                    new EVENT_PAYMENT_METHOD_SELECTED(newPaymentMethod, mIsLoyaltyOn);
                }
            }
        }
    }

    public void addPaymentMethod() {
        // The add screen opens only after the slide-out has finished, so the two screens never
        // animate at the same time.
        animateAway(mPaymentMethodListView, new AnimationListener() {
            public void onAnimationEnd(Animator animator) {
                mPresentationController.showSelectAddPayment();
            }
        });
    }

    @OnClick(R.id.swUseLoyalty)
    public void onUseLoyalty_Click(View view) {
        // The switch state is stored before the event is built, so onViewCreated restores it the
        // next time the screen opens.
        Prefs.getInstance(ApplicationInstance.getContext()).setUseLoyalty(mSwUseLoyalty.isChecked());
        new EVENT_PAYMENT_METHOD_SELECTED(getCurrentPaymentMethod(), mSwUseLoyalty.isChecked());
    }

    /**
     * Returns the first method that is both the default and in use, or null if there is none. That
     * null is passed unchanged into the selection event.
     */
    private GetPaymentMethodsContent getCurrentPaymentMethod() {
        for ( GetPaymentMethodsContent mCurrentPaymentMethod : mCurrentPaymentMethods ) {
            if ( mCurrentPaymentMethod.isDefault && mCurrentPaymentMethod.isInUse ) {
                return mCurrentPaymentMethod;
            }
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCloseOnSelect = args.getBoolean("closeOnSelect", true);
            mIsNational = args.getBoolean("isNational", false);
            mIsLoyaltyOn = args.getBoolean("isLoyaltyOn", false);
        }
        // Without this call, onCreateOptionsMenu is never called and mAddMenuItem stays null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_item, menu);
        mAddMenuItem = menu.findItem(R.id.mnuAdd);
        // Starts hidden; showAddPaymentButton shows it later, once the addable methods and the
        // loyalty balance are known.
        mAddMenuItem.setVisible(false);
        mAddMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPaymentMethod();
            }
        });
    }

    @OnItemLongClick(R.id.lstPaymentMethodsList)
    public boolean onPaymentMethodLongClicked(View targetView) {
        Debug.dumpResourceId(targetView.getId());
        PaymentMethod payment = ((PaymentMethodListAdapter.ViewHolderItem) targetView.getTag()).getPaymentMethod().paymentMethod;
        // Copied into finals so the confirm listener can capture them after this method returns.
        final int methodId = payment.id;
        final int methodType = payment.type;
        switch ( methodType ) {
            // Types 1 and 5 only get an information dialog saying they cannot be removed. Types 2,
            // 3 and 4 ask for confirmation, and the delete request is sent only when the user
            // confirms.
            case 1:
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.payment_remove_payment, R.string.payment_remove_cannot_remove_cash, R.string.payment_remove_close, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                break;
            case 5:
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.payment_remove_payment, R.string.payment_remove_cannot_remove_purse_account, R.string.payment_remove_close, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                break;
            case 2:
            case 3:
            case 4:
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.payment_remove_payment, R.string.payment_query_remove_payment, R.string.payment_remove_yes, R.string.payment_remove_no, CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON, CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION, false, false, -1, new CustomMessageDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String textEntered) {
                        ServiceAPI.sendDeletePaymentMethod(methodId, methodType);
                    }
                }, null);
                break;
        }
        return true;
    }

    private void animateIn(View view) {
        Debug.info();
        // Slides the whole screen layout in from the right while fading it in. The view argument
        // plays no part.
        new AnimationBuilder().with(mPaymentMethodsScreen).animateFromRight(ANIMATION_DURATION_MS, mPaymentMethodsScreen).withAlpha().perform();
    }

    private void animateAway(View view, AnimationListener listener) {
        Debug.info();
        // The listener runs when the slide-out ends. Callers use it for the next step, such as
        // opening the add screen or popping the back stack.
        new AnimationBuilder().with(mPaymentMethodsScreen).animateToRight(ANIMATION_DURATION_MS, mPaymentMethodsScreen).withAlpha().animateAwayTopListener(listener).perform();
    }

    private void animateAway(View view) {
        animateAway(view, new AnimationListener() {
            public void onAnimationEnd(Animator animator) {
                Debug.info();
                // The pop happens only when onBackKeyPressed has set the manual flag, so a
                // slide-out started by addPaymentMethod does not pop this fragment.
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(SelectPaymentMethod.FRAGMENT_TAG);
                }
            }
        });
    }

    public void onBackKeyPressed() {
        Debug.info();
        // Does nothing when the fragment is not visible, so a repeated call cannot start a second
        // slide-out.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway(mPaymentMethodsScreen);
        }
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        // mCloseOnSelect must already be read in onCreate when the view is created, because it picks
        // the row layout.
        mPaymentMethodListAdapter = new PaymentMethodListAdapter(view.getContext(), mCurrentPaymentMethods, mCloseOnSelect ? R.layout.payment_methods_row_element : R.layout.payment_methods_row_element_with_selected);
        mPaymentMethodListAdapter.setNational(mIsNational);
        mPaymentMethodListView.setAdapter(mPaymentMethodListAdapter);
        // The stored preference gives the switch its first value; the useLoyalty flag in later
        // payment-method events overwrites it.
        mSwUseLoyalty.setChecked(Prefs.getInstance(ApplicationInstance.getContext()).useLoyalty());
        animateIn(view);
    }

    public Object getBusContext() {
        // Returns the fragment itself; the @Subscribe handlers below are declared on this class.
        return this;
    }

    private void updateLoyaltyBalance(double balance) {
        // The panel shows only when loyalty is enabled in the settings and the balance is above
        // zero. For example, a balance of 12.5 shows the panel with the formatted price and sets
        // mLoyaltyBalance to 12.5, which moves the add action to the menu. A balance of 0 hides
        // the panel and leaves mLoyaltyBalance as it was.
        if ( Settings.getInstance().getTranslatedSettings().isLoyaltyEnabled() && balance > 0 ) {
            mLoyaltyBalance = balance;
            mRlLoyalty.setVisibility(View.VISIBLE);
            mTxtLoyaltyBalance.setText(Utility.getFormattedPrice(Settings.getInstance().getTranslatedSettings().getDefaultCurrency(), (float) balance));
        } else {
            mRlLoyalty.setVisibility(View.GONE);
        }
        showAddPaymentButton();
    }

    /**
     * The settings go in the arguments; onCreate reads them into their fields before the view and
     * adapter are built, also when the fragment is made anew.
     */
    public static void show(PresentationController presentationController, boolean closeOnSelect, boolean isNationalDisplay, boolean isLoyaltyOn) {
        SelectPaymentMethod fragment = new SelectPaymentMethod();
        Bundle args = new Bundle();
        args.putBoolean("closeOnSelect", closeOnSelect);
        args.putBoolean("isNational", isNationalDisplay);
        args.putBoolean("isLoyaltyOn", isLoyaltyOn);
        fragment.setArguments(args);
        presentationController.showFragment(fragment);
    }

    private void updatePaymentDetails(GetPaymentMethodsResult payments) {
        Debug.info();
        // A snapshot of the methods shown before this refresh, taken before the list is cleared;
        // the new-method check below compares against it.
        List<GetPaymentMethodsContent> currentPaymentMethods = new ArrayList<>();
        currentPaymentMethods.addAll(mCurrentPaymentMethods);
        mCurrentPaymentMethods.clear();
        mAddablePaymentMethods.clear();
        int i = 0;
        // Removes listings that are not in use from payments.content in place. The i-- then i++
        // keeps the index on the element that moved down. For [A in use, B not, C], B is removed
        // at index 1 and C is then read at index 1. The addable check runs on every listing,
        // including removed ones.
        while ( i < payments.content.size() ) {
            GetPaymentMethodsContent paymentListing = payments.content.get(i);
            if ( !paymentListing.isInUse ) {
                payments.content.remove(i);
                i--;
            }
            if ( paymentListing.paymentMethod.type != 1 ) {
                mAddablePaymentMethods.add(paymentListing);
            }
            i++;
        }
        mCurrentPaymentMethods.addAll(payments.content);
        mPaymentMethodListAdapter.notifyDataSetChanged();
        // Skipped on the first load, when nothing was shown before. For example, if ids 10 and 11
        // were shown and the refresh has 10, 11 and 12, then 12 is sent as the new default. Only
        // the first new id is sent.
        if (currentPaymentMethods.size() > 0) {
            // Make a newly added payment method the default one
            for(GetPaymentMethodsContent currentItem: mCurrentPaymentMethods){
                boolean alreadyInList = false;

                for(GetPaymentMethodsContent item: currentPaymentMethods){
                    if(item.paymentMethod.id==currentItem.paymentMethod.id ){
                        alreadyInList=true;
                        break;
                    }
                }
                if (!alreadyInList){
                    ServiceAPI.sendSetDefaultPaymentMethod(currentItem.paymentMethod.id, currentItem.paymentMethod.type);
                    break;
                }

            }
        }
        showAddPaymentButton();
    }

    private void showAddPaymentButton() {
        // With addable methods and a bound button, a zero loyalty balance shows the large button
        // and hides the menu item; a nonzero balance does the reverse. With no addable methods,
        // both are hidden.
        if ( mAddablePaymentMethods.size() > 0 && null != mBttAddPayment ) {
            if (mLoyaltyBalance==0) {
                mBttAddPayment.setVisibility(View.VISIBLE);
                if (mAddMenuItem!=null){
                    mAddMenuItem.setVisible(false);
                }
            } else {
                mBttAddPayment.setVisibility(View.GONE);
                if (mAddMenuItem!=null){
                    mAddMenuItem.setVisible(true);
                }
            }
        } else {
            mBttAddPayment.setVisibility(View.GONE);
            if (mAddMenuItem!=null){
                mAddMenuItem.setVisible(false);
            }
        }

    }

    @Subscribe
    public void handlePaymentMethodsUpdated(EVENT_PAYMENT_METHODS_UPDATED message) {
        Debug.info();
        GetPaymentMethodsResult payments = message.getPaymentMethodsResult();
        if (payments != null) {
            // Applies only when picking closes the screen and a list was already shown. On the
            // first load, the list is just filled in.
            if (mCloseOnSelect && !mCurrentPaymentMethods.isEmpty()) {
                List<GetPaymentMethodsContent> paymentsInUse = new ArrayList<>();
                for ( GetPaymentMethodsContent payment : payments.content) {
                    if ( payment.isInUse ) {
                        paymentsInUse.add(payment);
                    }
                }
                // A payment method that was not shown before gets selected and the screen closes
                for ( GetPaymentMethodsContent checkIfPresent : paymentsInUse ) {
                    boolean isPresent = false;
                    for ( GetPaymentMethodsContent possible : mCurrentPaymentMethods ) {
                        if ( checkIfPresent.paymentMethod.id == possible.paymentMethod.id ) {
                            isPresent = true;
                            break;
                        }
                    }
                    if ( !isPresent ) {
                        onBackKeyPressed();
                        new EVENT_PAYMENT_METHOD_SELECTED(checkIfPresent, false);
                        // Returning here leaves the list and the loyalty switch as they were,
                        // because the screen is closing.
                        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                        return;
                    }
                }
            }
            // Changes the shared list in place and also removes entries from payments.content.
            updatePaymentDetails(payments);
        }
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // The switch is set from the event even when the event has no payment list.
        mSwUseLoyalty.setChecked(message.useLoyalty());
    }


    @Subscribe
    public void handlePaymentMethodsAvailable(EVENT_PAYMENT_METHODS_AVAILABLE message) {
        Debug.info();
        GetPaymentMethodsResult payments = message.getPaymentMethods();
        // Unlike the updated handler, this one never closes the screen and leaves the progress
        // screen alone.
        if (payments != null) {
            updatePaymentDetails(payments);
        }
        mSwUseLoyalty.setChecked(message.useLoyalty());
    }


    @Subscribe
    public void handleSaveJudoPayCreditCard(EVENT_SAVE_JUDOPAY_CREDIT_CARD_RESPONSE message) {
        Debug.info();
        // A saved card changes the list, so the full list is requested again; the reply arrives as
        // a payment-methods event.
        ServiceAPI.sendGetPaymentMethodsRequest();
    }

    @Subscribe
    public void handleSaveJudoPayCreditCard(EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR message) {
        Debug.info();
        // Only clears the progress screen shown when the card result came back; the list is left
        // as it was.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleSetDefaultPaymentTypeResponse(EVENT_SET_DEFAULT_PAYMENT_RESPONSE message) {
        Debug.info();
        // Asks for the list again after the default changes, so the rows show the new default.
        ServiceAPI.sendGetPaymentMethodsRequest();
    }

    @Subscribe
    public void handleLoyaltyUpdated(EVENT_LOYALTY_UPDATED message) {
        // Only the first loyalty entry's balance is used. A null or empty list counts as a zero
        // balance, which hides the panel.
        if ( null != message.getLoyaltyEntries() && message.getLoyaltyEntries().size() > 0 ) {
            updateLoyaltyBalance(message.getLoyaltyEntries().get(0).getBalance());
        } else {
            updateLoyaltyBalance(0);
        }
    }

    @Subscribe
    public void handleLoyaltyAvailable(EVENT_LOYALTY_AVAILABLE message) {
        // Uses the same rule as handleLoyaltyUpdated: the first entry's balance, or zero when
        // there are no entries.
        if ( null != message.getLoyaltyEntries() && message.getLoyaltyEntries().size() > 0 ) {
            updateLoyaltyBalance(message.getLoyaltyEntries().get(0).getBalance());
        } else {
            updateLoyaltyBalance(0);
        }
    }
}
