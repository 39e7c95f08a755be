/*
 * Screen for editing an address, drawn in a view that fades in over a SeeThroughView. When the
 * activity is created it locks zoom, marks the back stack for manual popping, and listens for the
 * see-through view's end animation, which pops the fragment by tag. The content fades in after two
 * posts to the view's queue, hiding the see-through view as the fade starts. A back key, whether
 * it arrives as the bus event or through onBackKeyPressed, fades the content out when visible,
 * pops on completion and unlocks zoom.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BACK_BUTTON_PRESSED;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.SeeThroughView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.OnAnimationStateListener;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.edit_address_screen)
public class EditAddressFragment extends com.ralvirex.premiumapp3.ui.fragments.BaseFragment{

    private static final String FRAGMENT_TAG = "EditAddressFragment";
    /**
     * The back-stack entry is named with SCREEN_NAME while the fragment itself carries
     * FRAGMENT_TAG, so removal by entry name and pops by tag use different strings.
     */
    private static final String SCREEN_NAME = PresentationController.ScreenSets.EDIT_ADDRESS_SCREEN.toString();

    // constants
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.seethroughview)
    SeeThroughView mSeeThroughView;

    @BindView(R.id.editAddressView)
    View mEditAddressView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //disable screen zooming whilst editing address fragment.
        mPresentationController.requestLockedZoom(true);
        mPresentationController.setManualPopBackStack();

        // The see-through view reports its own animations here; only the end animation triggers a
        // pop by tag, and the start just logs.
        mSeeThroughView.setOnAnimationFinishedListener(new OnAnimationStateListener() {

            @Override
            public void startAnimationFinished() {
                Debug.info("start animation finished");
            }

            @Override
            public void endAnimationFinished() {
                Debug.info("end animation finished");
                mPresentationController.remotePopBackstack(FRAGMENT_TAG);
            }

        });
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager aFragmentManager) {
        // Recorded under SCREEN_NAME, the name that getFragmentRemovalTransaction pops by.
        return aFragmentManager.beginTransaction()
                .addToBackStack(SCREEN_NAME)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager aFragmentManager) {
        // POP_BACK_STACK_INCLUSIVE removes the SCREEN_NAME entry together with any entries above
        // it, and null is returned instead of a transaction.
        aFragmentManager.popBackStack(SCREEN_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    public static void show(PresentationController aPresentationController) {
        EditAddressFragment aFragment = new EditAddressFragment();
        aPresentationController.showFragment(aFragment);
    }

    /**
     * Fades the content view out over 300 ms and pops the fragment by tag once the fade ends.
     */
    private void animateAway(STARTED_VIA aStartedVia, START_METHOD aStartMethod) {

        // fade away fragment
        performAnimation(
                ANIMATION_TYPE.FADE_OUT_ALPHA,
                mEditAddressView,
                ANIMATION_DURATION_MS,
                new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
        );
    }

    @Subscribe
    public void handleBackKeyPressed(EVENT_BACK_BUTTON_PRESSED aEvent) {
        Debug.info();

        // The fade and pop run only while visible, but the manual-pop flag and the zoom unlock
        // below run on every call.
        if (isVisible()) {
            animateAway(STARTED_VIA.STARTED_VIA_BACKBUTTON, null);
        }

        //enable screen zoom.
        mPresentationController.setManualPopBackStack();
        mPresentationController.requestLockedZoom(false);
    }

    @Override
    public void onBackKeyPressed() {
        // The handler never reads its event, so the direct back key reuses it with null.
        handleBackKeyPressed(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        Debug.info();
        super.onCreate(savedInstanceState);
    }

    /**
     * The 300 ms fade-in runs on the content view, not on the aView passed in, which only supplies
     * the queue for the two posts.
     */
    private void animateIn(View aView) {
        Debug.info();

            // add delay
            aView.post(new Runnable() {
                @Override
                public void run() {
                    // post again so the animation starts after the next layout pass
                    aView.post(new Runnable() {

                        @Override
                        public void run() {
                            Debug.info("trying to animate fade in...");
                            performAnimation(
                                    ANIMATION_TYPE.FADE_IN_ALPHA,
                                    mEditAddressView,
                                    ANIMATION_DURATION_MS,
                                    new AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            // The see-through view is hidden the moment the
                                            // fade-in begins, leaving only the fading content
                                            // visible.
                                            mSeeThroughView.setVisibility(View.INVISIBLE);
                                        }
                                    }

                            );
                        };
                    });
                }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        // begin animation in fragment
        animateIn(view);
    }

    /**
     * Single-method callback type taken as animateAway's second parameter.
     */
    private interface START_METHOD {
        void start();
    }

    @Override
    public Object getBusContext() {
        return this;
    }

}
