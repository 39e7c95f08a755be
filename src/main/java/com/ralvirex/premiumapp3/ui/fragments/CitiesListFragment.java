/*
 * Screen that lists the cities from the translated settings in a ListView, with the same slide-in
 * and slide-out handling as the change-password screen. onCreate raises the action-bar title,
 * onViewCreated copies the city list into an adapter and starts the slide-in, and the back key
 * removes the screen once the slide-out ends, through the presentation controller's manual
 * back-stack pop.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.BoundData;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.BoundDataAdapter;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;

import java.util.ArrayList;
import java.util.List;

@InjectLayout(R.layout.cities_list_screen)
public class CitiesListFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = CitiesListFragment.class.getSimpleName();
    public static final int ANIMATION_DURATION_MS = 300;
    /**
     * The fragment's own copy of the city list backing the adapter, rebuilt each time the view is
     * created.
     */
    private List<BoundData> data;
    private BoundDataAdapter dataAdapter;

    @BindView(R.id.llCitiesListScreen)
    LinearLayout mRootView;
    @BindView(R.id.lstCities)
    ListView mLstCities;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction()
                              .addToBackStack(FRAGMENT_TAG)
                              .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
        // no need to return a transaction here.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the title event in onCreate ties it to fragment creation rather than to each
        // view recreation.
        new EVENT_SET_ACTION_BAR_TITLE(getString(R.string.cities_list_screen_title));
    }

    public static void show(PresentationController presentationController) {
        presentationController.showFragment(new CitiesListFragment());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list is filled each time, so the adapter does not share the list object returned
        // by the settings; the city objects themselves are the same references.
        data = new ArrayList<>();
        data.addAll(Settings.getInstance().getTranslatedSettings().getCities());

        dataAdapter = new BoundDataAdapter(getContext(), data);
        mLstCities.setAdapter(dataAdapter);

        // Started after the adapter is set, so the list is already populated when the first layout
        // pass triggers the slide-in.
        animateIn();
    }

    private void animateIn() {
        Debug.info();

        final ViewTreeObserver observer = mRootView.getViewTreeObserver();
        // Hidden until the first layout so the slide starts from the measured position; the
        // listener then removes itself so the animation runs once.
        mRootView.setVisibility(View.INVISIBLE);
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                new AnimationBuilder().with(mRootView).animateFromRight(ANIMATION_DURATION_MS, mRootView).withAlpha().perform();
            }
        });
    }

    private void animateAway(View target, AnimationListener listener) {
        Debug.info();
        new AnimationBuilder().with(target).animateToRight(ANIMATION_DURATION_MS, mRootView).withAlpha().animateAwayTopListener(listener).perform();
    }

    private void animateAway(View target) {
        animateAway(target, new AnimationListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.info();
                // Pops only when onBackKeyPressed has set the manual-pop flag, naming the entry by
                // FRAGMENT_TAG.
                if (mPresentationController.isManualPopBackStack())
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
            }
        });
    }

    @Override
    public void onBackKeyPressed() {
        // Does nothing unless the fragment is visible, so a back press after it has gone does not
        // start another slide-out.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway(mRootView);
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
