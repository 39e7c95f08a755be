/*
 * Shows a screen telling the user an upgrade is needed, with a button that opens the upgrade URL
 * in a viewing app. show() puts the URL into the fragment's arguments and hands the fragment to
 * the PresentationController, and onCreate reads it back. onViewCreated loads a background image
 * once the image view has been laid out, then slides the screen in from the right. Pressing back
 * finishes the hosting activity instead of popping the fragment.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;

/**
 * Version mismatch dialog
 */
@InjectLayout(value=R.layout.version_update_required)
public class VersionUpdate extends BaseFragment {

    /**
     * Set by VersionUpdate_ViewBinding from the inflated layout and set back to null on unbind.
     */
    @BindView(R.id.version_update_required)
    CustomRelativeLayout mRootView;

    @BindView(R.id.cityImage)
    ImageView imgCityImage;

    /**
     * Serves as the back-stack name and the fragment tag, and is passed to remotePopBackstack.
     */
    private final String FRAGMENT_TAG = VersionUpdate.class.getSimpleName();
    private final int ANIMATION_DURATION_MS = 300;
    private String mUpgradeUrl;

    /**
     * Argument key shared by show() and onCreate().
     */
    public static final String UPGRADE_URL = "UPGRADE_URL";

    public VersionUpdate() {
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Replaces whatever is in fragment_container and records the change on the back stack
        // under the tag.
        return fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Pops the back stack directly and returns null, so callers get no transaction to commit.
        fragmentManager.popBackStack();
        return null;
    }

    private void animateIn(){

        Debug.info();

        // The view starts invisible; the builder below slides it in from the right with a fade
        // over 300 ms.
        mRootView.setVisibility(View.INVISIBLE);

        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    private void animateAway(View viewToAnimate, com.ralvirex.premiumapp3.utils.AnimationListener listener){

        Debug.info();

        new AnimationBuilder()
                .with(viewToAnimate)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(listener)
                .perform();
    }

    private void animateAway(View viewToAnimate){

        com.ralvirex.premiumapp3.utils.AnimationListener listener = new com.ralvirex.premiumapp3.utils.AnimationListener() {

            @Override
            public void onAnimationEnd(final Animator animation) {

                Debug.info();
                // The fragment is removed by tag after the slide-out only when the controller
                // reports a manual pop.
                if(mPresentationController.isManualPopBackStack()) {

                    mPresentationController.remotePopBackstack(VersionUpdate.this.FRAGMENT_TAG);
                }
            }
        };

        animateAway(viewToAnimate, listener);
    }

    public static void show(PresentationController pPresentationController, String pUpgradeUrl) {

        Bundle bundle = new Bundle();
        bundle.putString(VersionUpdate.UPGRADE_URL, pUpgradeUrl);

        VersionUpdate versionUpdate = new VersionUpdate();
        versionUpdate.setArguments(bundle);

        pPresentationController.showFragment(versionUpdate);
    }

    @OnClick(R.id.bttUpgrade)
    public void onClick(View clickedView) {
        // Only the upgrade button is bound to this handler.
        switch (clickedView.getId()) {
            case R.id.bttUpgrade: // Opens the upgrade URL
                // ACTION_VIEW with the parsed URL lets the system choose an app to open it.
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(mUpgradeUrl));
                startActivity(myIntent);
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which holds when the fragment is created through
        // show().
        mUpgradeUrl = getArguments().getString(VersionUpdate.UPGRADE_URL);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        ViewTreeObserver vto = imgCityImage.getViewTreeObserver();
        // Measured sizes exist only after layout, so the image load waits for a global layout
        // pass. The listener then removes itself so the load runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = imgCityImage.getMeasuredHeight();
                int width = imgCityImage.getMeasuredWidth();

                // 100 of 255 leaves the image partly transparent.
                imgCityImage.setImageAlpha(100);

                Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(),
                        Settings.getInstance().getEmphasisBGColour(), width, height, imgCityImage, Utility.Gravity.BOTTOMCENTRE);


                ViewTreeObserver obs = imgCityImage.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });


        animateIn();
    }

    @Override
    public void onBackKeyPressed() {
        // Back closes the hosting activity instead of returning to the previous screen.
        getActivity().finish(); // Close the hosting activity
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
