/*
 * Loyalty screen that shows the card balance. When its view is created it slides the root view in
 * from the right and asks ServiceAPI for loyalty card transactions. It then fills in the balance
 * when the transactions event arrives on the bus, or shows a warning dialog on the error event.
 * Leaving by the back key or the OK button sets the presentation controller's manual-pop flag and
 * slides the view out to the right. When that animation ends and the flag is still set, it asks
 * the controller to pop this fragment's back-stack entry.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Date;

@InjectLayout(R.layout.fragment_loyalty)
public class LoyaltyFragment extends BaseFragment {

    private static final String FRAGMENT_TAG = "LoyaltyFragment";
    /**
     * Duration of both the slide in and the slide out.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.loyaltyRootView)
    View mRootView;

    @BindView(R.id.balanceTextView)
    CustomTextView mBalanceTextView;

    @BindView(R.id.rewardsDescriptionTextView)
    TextView mRewardsDescriptionTextView;

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        return fragmentManager
                .beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateIn();
        // The result is not used here. The balance is set in handleLoyaltyUpdated, and errors go
        // to handleLoyaltyError.
        ServiceAPI.getLoyaltyCardTransactions(new Date(), 0, 0);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(final FragmentManager fragmentManager) {
        // Removal is done here by popping the back stack, and null is returned in place of a
        // transaction.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public void onBackKeyPressed() {
        // Only a visible fragment reacts, so a back press while it is hidden neither sets the flag
        // nor animates.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    @OnClick(R.id.btnOK)
    public void okClicked() {
        // The OK button takes the same path as the back key.
        onBackKeyPressed();
    }

    /**
     * Slides the root view out to the right with alpha over ANIMATION_DURATION_MS, and hands the
     * listener to the builder for the end callback.
     */
    public void animateAway(AnimationListener animationListener) {
        AnimationBuilder animationBuilder = new AnimationBuilder();
        animationBuilder
                .with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(animationListener)
                .perform();
    }

    public void animateAway() {
        animateAway(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pop is skipped unless the manual flag set in onBackKeyPressed is still set
                // when the animation ends.
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        });
    }

    //---------------------------------------------------------------------------------------------
    // CREATION METHODS
    /************************************************************************************************
     * Creates and shows a new instance of the LoyaltyFragment.
     */
    public static void show(PresentationController presentationController) {
        LoyaltyFragment loyaltyFragment = new LoyaltyFragment();
        presentationController.showFragment(loyaltyFragment);
    }
    //---------------------------------------------------------------------------------------------

    public void animateIn() {
        AnimationBuilder animationBuilder = new AnimationBuilder();
        animationBuilder
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    @Subscribe
    public void handleLoyaltyUpdated(final EVENT_GET_LOYALTY_CARD_TRANSACTIONS loyalty) {
        // The balance is cast to float and formatted with the default currency from the translated
        // settings.
        String balance = Utility.getFormattedPrice(
                Settings.getInstance().getTranslatedSettings().getDefaultCurrency(),
                (float) loyalty.content.balance,
                false);
        mBalanceTextView.setText(balance);
    }

    @Subscribe
    public void handleLoyaltyError(final EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR loyaltyError) {
        // Only constructs the event. The dialog uses these string resources with the warning
        // purpose.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(
                R.string.error,
                R.string.loyalty_balance_error,
                R.string.event_info_dialog_ok_button_text,
                CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }
}
