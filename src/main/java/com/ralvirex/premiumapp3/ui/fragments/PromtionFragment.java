/*
 * Shows a screen where the user types a promotion code, prefilled from a loyalty card number, and
 * closes it with a slide-out animation. show() puts the number into the arguments and hands the
 * fragment to the presentation controller, which uses getFragmentTransaction to place it on the
 * back stack. Once the view exists, the fragment slides in, takes focus and raises the keyboard.
 * The save button or the keyboard's Done action then creates EVENT_UI_PROMOTION_CODE_AVAILABLE
 * with the typed text and starts the close-down. The back stack entry is popped only when the exit
 * animation ends.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_PROMOTION_CODE_AVAILABLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;

@InjectLayout(R.layout.promotions_screen)
public class PromtionFragment extends BaseFragment {
    /**
     * Used by both the slide-in and slide-out animations, in milliseconds.
     */
    private static final int ANIMATION_DURATION_MS = 300;
    private static final String FRAGMENT_TAG    = "PromtionFragment";
    private static final String SCREEN_NAME     = PresentationController.ScreenSets.PROMOTION_CODE_SCREEN.toString();
    /**
     * Resolved from the application context when the instance is constructed, so obtaining it does
     * not depend on the fragment being attached.
     */
    private InputMethodManager  mImm            = (InputMethodManager)ApplicationInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    boolean backkeypressed = false;

    @BindView(R.id.promotionCodeScreen)
    public View                 mPromotionCodesScreen;
    @BindView(R.id.topBitmap)
    public ImageView            mTopScreenSegment;
    @BindView(R.id.bottomBitmap)
    public ImageView            mBottomScreenSegment;
    @BindView(R.id.txtPromotionCode)
    public EditText             mPromotionCode;
    @BindView(R.id.bttSavePromotion)
    public CustomButton         mButton;
    
    @BindString(R.string.promotion_screen_title)
    public String SCREEN_TITLE;

    /**
     * Does nothing unless the fragment is visible. The controller is first told to expect a manual
     * pop, because the fragment leaves the back stack only when animateAway's animation finishes.
     */
    public void performFragmentCloseDown() {
        if(this.isVisible())
        {
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }
    @Override
    public void onBackKeyPressed() {
        Debug.info();
        backkeypressed = true;
        performFragmentCloseDown();
    }
    @Override
    public FragmentTransaction getFragmentTransaction( FragmentManager fragmentManager) {
        // Replaces whatever is in fragment_container and records the change under FRAGMENT_TAG, so
        // it can later be popped by that tag.
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }
    @Override
    public FragmentTransaction getFragmentRemovalTransaction( FragmentManager fragmentManager) {
        Debug.info();
        Debug.info("setting pop normal");
        // Pops the back stack directly and returns null, so the caller gets no transaction to
        // commit.
        fragmentManager.popBackStack();
       return null;
    }


    public static void show(PresentationController presentationController, String codFidelizare) {
        PromtionFragment fragment = new PromtionFragment();

        // The card number travels under the key "loyaltyCardNumber", the same key onViewCreated
        // checks to prefill the field.
        Bundle b = new Bundle(1);
        b.putString("loyaltyCardNumber", codFidelizare);
        fragment.setArguments(b);

        presentationController.showFragment(fragment);
    }

    @OnClick({R.id.bttSavePromotion})
    public void onClickHandler(View view) {
        Debug.info();

        Debug.dumpResourceId(view.getId());

        switch (view.getId()) {
            case R.id.bttSavePromotion:
               saveCode();
                break;
        }
    }

    @OnEditorAction( {R.id.txtPromotionCode})
    public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE on the code field saves. Returning false in every case leaves the
        // action unconsumed, so the keyboard's default handling still runs.
        switch (view.getId()) {
            case R.id.txtPromotionCode:
                if (id == EditorInfo.IME_ACTION_DONE) {
                    saveCode();
                    return false;
                }
                break;
        }
        return false;
    }

    public void saveCode(){
        // The event instance is created and discarded, so any delivery of the code happens in its
        // constructor. The close-down follows at once, without waiting for any reply.
        new EVENT_UI_PROMOTION_CODE_AVAILABLE(mPromotionCode.getText().toString());
       performFragmentCloseDown();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
        // The keyboard is requested again through the controller here, in addition to the direct
        // showSoftInput call in onViewCreated.
        mPresentationController.showKeyboard(mPromotionCode, 1500);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        animateIn();

        // Focus is requested first because showSoftInput targets the view that currently accepts
        // input.
        mPromotionCode.requestFocus();
        mImm.showSoftInput(mPromotionCode, InputMethodManager.SHOW_IMPLICIT);
        // mParameters comes from BaseFragment. After prefilling, the cursor moves to the end, so a
        // 10-character number puts it at position 10 and further typing appends.
        if (mParameters.containsKey("loyaltyCardNumber")) {
            String codFidelizare = mParameters.getString("loyaltyCardNumber", "");
            mPromotionCode.setText(codFidelizare);
            Editable txt = mPromotionCode.getText();
            int position = txt.length();
            mPromotionCode.setSelection(position);

        }

    }

    private void animateIn() {
        Debug.info();

        AnimationBuilder animator = new AnimationBuilder();

        // Slides the whole promotion screen in from the right while fading it in over
        // ANIMATION_DURATION_MS.
        animator.with(mPromotionCodesScreen)
                .animateFromRight(ANIMATION_DURATION_MS, mPromotionCodesScreen)
                .withAlpha()
                .perform();

    }


    private void animateAway() {
        Debug.info();

        AnimationBuilder animator = new AnimationBuilder();

        // Mirror of animateIn: slides the screen out to the right while fading it.
        animator.with(mPromotionCodesScreen)
                .animateToRight(ANIMATION_DURATION_MS, mPromotionCodesScreen)
                .withAlpha()
                .animateAwayTopListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd( final Animator animation) {
                        Debug.info();
                        Debug.info("C");

                        // Runs only after the slide-out ends. The keyboard is hidden, a back stack
                        // change listener is installed, and then the entry tagged FRAGMENT_TAG is
                        // popped, completing the manual pop announced in performFragmentCloseDown.
                        mPresentationController.hideKeyboard(mPromotionCode);
                        mPresentationController.dumpBackstack();
                        mPresentationController.setBackstackChangeListener();
                           mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                })
                .perform();
    }
    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

}
