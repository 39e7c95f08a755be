/*
 * Shows the loyalty card's transaction history and balance, sliding the screen in from the right
 * and out to the right on leaving. Once the view exists, it asks ServiceAPI for the first
 * NUMBER_OF_TRANSACTIONS entries. Results come back as bus events, whose handlers append rows to
 * the list handed to the adapter and refresh the balance text. A load-next event triggers another
 * request with the same stored date. Both the back key and the top-up button wait for the exit
 * animation to end before the presentation controller changes screens.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.LoyaltyAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@InjectLayout(value = R.layout.loyalty_list_fragment)
public class LoyaltyListFragment extends BaseFragment {

    // region Constants
    private static final String FRAGMENT_TAG = "LoyaltyListFragment";

    /**
     * Used by every enter and exit animation here, so the slide in and both slide-out paths always
     * last the same time.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    public static final int PAGE_OFFSET = 10;
    /**
     * Page size: sent as the count for the first request and for each later page request.
     */
    public static final int NUMBER_OF_TRANSACTIONS = 30;
    // endregion

    // region Views
    @BindView(R.id.recyclerViewHolder)
    View mRecyclerViewHolder;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.llLoyaltyScreen)
    View mRootView;

    @BindView(R.id.txtCurrentBalance)
    CustomTextView mTxtCurrentBalance;

    @BindView(R.id.btnTopUp)
    CustomButton mTopUpButton;

    private LoyaltyAdapter loyaltyAdapter;
    // endregion

    // region Data
    private ArrayList<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction> loyaltyEntries = new ArrayList<>();
    /**
     * Set when the view asks for its first page, so every later page request uses the same date
     * and pages line up with each other.
     */
    private Date currentDate = new Date();
    // endregion

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Adds the fragment to the back stack under FRAGMENT_TAG and tags it the same way; the
        // back-key path later hands this same tag to remotePopBackstack.
        return fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, new LoyaltyListFragment(), LoyaltyListFragment.FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Pops the back stack straight away and returns null instead of a transaction.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public void onBackKeyPressed() {
        // Acts only while the fragment is shown. The manual-pop flag must be set before the
        // animation starts, because the end listener in animateAway() checks it and pops only when
        // it is set.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();

        super.onActivityCreated(savedInstanceState);

        // Builds the title event from the localized loyalty history string.
        new EVENT_SET_ACTION_BAR_TITLE(getResources().getString(R.string.loyalty_history_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // recycler view
        loyaltyEntries = new ArrayList<>();
        // A fresh list is made each time the view is created and handed to the new adapter, so
        // rows from an earlier view are not carried over; updateLoyaltyInfo appends to this same
        // list.
        loyaltyAdapter = new LoyaltyAdapter(getContext(), loyaltyEntries);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(loyaltyAdapter);

        // The top-up button stays visible unless loyalty gifting is disabled in Prefs.
        if (!Prefs.getInstance(getContext()).isLoyaltyGiftingEnabled()) {
            mTopUpButton.setVisibility(View.GONE);
        }

        animateIn();

        // The first request starts at 0; handleLoadNextTransactions reuses this date for every
        // later page.
        currentDate = new Date();
        ServiceAPI.getLoyaltyCardTransactions(currentDate, 0, NUMBER_OF_TRANSACTIONS);
    }

    @OnClick(R.id.btnTopUp)
    public void topUpPressed() {
        // Slides the root view out first and opens the top-up screen only after that animation
        // ends.
        animateAway(mRootView, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresentationController.showLoyaltyTopUpScreen();
            }
        });
    }
    // region Static Methods
    public static void show(PresentationController controller) {
        controller.showFragment(new LoyaltyListFragment());
    }
    // endregion

    public void animateIn() {
        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    public void animateAway(AnimationListener animationListener) {
        new AnimationBuilder()
                .with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(animationListener)
                .perform();
    }

    public void animateAway() {
        AnimationListener animationListener = new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pops only when the back-key path has set the manual flag; otherwise the
                // animation ends with no screen change.
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        };
        animateAway(animationListener);
    }

    // region Private Methods
    private void updateLoyaltyInfo(List<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction> data, double balance, int totalCount) {
        // The double balance is narrowed to float and formatted in the default currency from the
        // translated settings.
        mTxtCurrentBalance.setText(Utility.getFormattedPrice(Settings.getInstance().getTranslatedSettings().getDefaultCurrency(),
                (float)balance,
                false));

        // Populate the list
        if (data != null) {
            // Rows are appended, not replaced, so each page adds to those already shown; null data
            // adds nothing but still updates the balance and the count.
            for (GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction transaction : data) {
                loyaltyEntries.add(transaction);
            }
        }
        // The adapter receives totalCount only after the new rows are in the list.
        loyaltyAdapter.loyaltyUpdated(totalCount);
    }

    private void animateAway(View view, AnimationListener animationListener) {
        Debug.info();

        // Animates the given view but passes mRootView as the slide target, just as the public
        // overload does.
        new AnimationBuilder()
                .with(view)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(animationListener)
                .perform();
    }
    // endregion

    @Subscribe
    public void handlePaymentMethodSelected(EVENT_PAYMENT_METHOD_SELECTED event) {

    }

    @Override
    public Object getBusContext() {
        // Returns the fragment itself; the @Subscribe handlers are declared on this class.
        return this;
    }

    @Subscribe
    public void handleLoyaltyUpdated(EVENT_GET_LOYALTY_CARD_TRANSACTIONS event) {
        updateLoyaltyInfo(event.content.transactions, event.content.balance, event.content.totalCount);
    }

    @Subscribe
    public void handleLoyaltyError(@SuppressWarnings("unused") EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR event) {
        // On error the balance reads as zero in the default currency, no rows are added, and the
        // adapter gets a total of 0.
        updateLoyaltyInfo(new ArrayList<>(), 0, 0);
    }

    @Subscribe
    public void handleLoadNextTransactions(EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS event) {
        // Uses the stored currentDate rather than the current time, so every page belongs to the
        // same query; event.pageNumber takes the place of the 0 sent for the first page.
        ServiceAPI.getLoyaltyCardTransactions(currentDate, event.pageNumber, NUMBER_OF_TRANSACTIONS);
    }
}
