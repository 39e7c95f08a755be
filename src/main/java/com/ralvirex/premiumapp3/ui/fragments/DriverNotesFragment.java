/*
 * Full-screen editor for the driver note. show() passes the current note in the arguments. On view
 * creation the screen slides in from the right, the edit box takes focus and is filled with the
 * note, and the keyboard is requested once the activity exists. The save button and the back key
 * both end in performFragmentCloseDown, which marks the back stack for manual popping and slides
 * the screen out. When that animation ends the keyboard is hidden and the fragment is popped by
 * its tag.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_DRIVER_NOTE_AVAILABLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;

@InjectLayout(R.layout.driver_notes_screen)
public class DriverNotesFragment extends com.ralvirex.premiumapp3.ui.fragments.BaseFragment {

    @BindView(R.id.driverNotesScreen)
    public View mDriverNotesScreen;

    @BindView(R.id.topBitmap)
    public ImageView mTopScreenSegment;

    @BindView(R.id.bottomBitmap)
    public ImageView mBottomScreenSegment;

    @BindView(R.id.txtDriverNote)
    public EditText mDriverNote;

    @BindView(R.id.bttSaveNote)
    public CustomButton mButton;

    private InputMethodManager mImm = (InputMethodManager) com.ralvirex.premiumapp3.ApplicationInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    /**
     * Used both as the back-stack entry name and as the fragment tag.
     */
    private static final String FRAGMENT_TAG = "DriverNotesFragment";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.DRIVER_NOTES_SCREEN.toString();

    // constants
    private static final int ANIMATION_DURATION_MS = 300;

    // screen title
    @BindString(R.string.driver_notes_screen_title)
    public String SCREEN_TITLE;

    boolean backkeypressed = false;

    @OnClick(R.id.bttSaveNote)
    public void onClickHandler(View v) {
        Debug.info();
        Debug.dumpResourceId(v.getId());

        switch (v.getId()) {
            case R.id.bttSaveNote:
                EVENT_UI_DRIVER_NOTE_AVAILABLE event = new EVENT_UI_DRIVER_NOTE_AVAILABLE(mDriverNote.getText().toString());
                // Saving closes the screen through the same path as the back key.
                performFragmentCloseDown();
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The 1500 passed to showKeyboard is far longer than the 300 ms entry animation.
        mPresentationController.showKeyboard(mDriverNote, 1500);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        // screen is viewable, so animate it nicely into view
        animateIn();

        // update action bar title
        EVENT_SET_ACTION_BAR_TITLE update = new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        // set focus on the driver note editbox
        mDriverNote.requestFocus();

        // show() always stores this key, but a null note becomes the empty string because
        // getString returns the default for a null value.
        if(mParameters.containsKey("driverNote")) {
            String note = mParameters.getString("driverNote", "");

            mDriverNote.setText(note);
            // Places the cursor after the last character so typing appends; for the note "Gate 4"
            // the selection is index 6.
            mDriverNote.setSelection(mDriverNote.length());
        }
    }

    private void animateIn() {
        Debug.info();

        // animate button view into view
        new AnimationBuilder()
                .with(mDriverNotesScreen)
                .animateFromRight(ANIMATION_DURATION_MS, mDriverNotesScreen)
                .withAlpha()
                .perform();
    }

    /**
     * On animation end the keyboard is hidden first, and the back-stack change listener is
     * installed before the pop by tag, so the listener is in place when the entry is removed.
     */
    private void animateAway() {
        Debug.info();

        new AnimationBuilder()
                .with(mDriverNotesScreen)
                .animateToRight(ANIMATION_DURATION_MS, mDriverNotesScreen)
                .withAlpha()
                .animateAwayTopListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();

                        Debug.info("C");

                        // close the keyboard
                        mPresentationController.hideKeyboard(mDriverNote);

                        // reset drawer close state and remove fragment
                        mPresentationController.dumpBackstack();
                        mPresentationController.setBackstackChangeListener();
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                })
                .perform();
    }

    /**
     * Returns early when not visible, so no exit animation starts on a hidden or detached screen.
     */
    public void performFragmentCloseDown() {
        if(!isVisible()) {
            return;
        }

        // animate fragment away, popping it from the back stack on completion.
        mPresentationController.setManualPopBackStack();
        animateAway();
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();

        // set local variable
        backkeypressed = true;

        // perform close down fragment
        performFragmentCloseDown();
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager aFragmentManager) {
        // Replaces whatever is in the fragment container and records the change under
        // FRAGMENT_TAG, so popping that entry brings the previous screen back.
        return aFragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager aFragmentManager) {
        Debug.info();

        Debug.info("setting pop normal");
        // Removal is done here by popping the top entry, which FragmentManager carries out
        // asynchronously, and null is returned instead of a transaction.
        aFragmentManager.popBackStack();
        return null;
    }

    public static void show(PresentationController aPresentationController, String aDriverNote) {
        DriverNotesFragment aFragment = new DriverNotesFragment();

        // The bundle is sized for its single entry.
        Bundle args = new Bundle(1);
        args.putString("driverNote", aDriverNote);

        aFragment.setArguments(args);

        aPresentationController.showFragment(aFragment);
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
