package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_BACK_BUTTON_PRESSED;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.Utility;

@InjectLayout(R.layout.edit_address_screen2)
public class EditAddressFragment2 extends BaseFragment {

    /**
     * Bundle key under which show() stores the Address and onCreate reads it back.
     */
    private static final String CURRENT_ADDRESS = "CURRENT_ADDRESS";
    private static final String CURRENT_ADDRESS_LINE = "CURRENT_ADDRESS_LINE";
    /**
     * Used for both the fade-in in animateIn and the fade-out in animateAway.
     */
    private static final int ANIMATION_DURATION_MS = 300;
    /**
     * Delay in milliseconds passed to showKeyboard in onActivityCreated.
     */
    private static final int SHOW_KEYBOARD_AFTER_DELAY = 1000;

    /**
     * Tag used both when adding this fragment and when asking the controller to pop it in
     * animateAway.
     */
    private static final String FRAGMENT_TAG = "EditAddressFragment2";
    /**
     * Back stack entry name that getFragmentTransaction pushes and getFragmentRemovalTransaction
     * pops inclusively, so both must use the same value.
     */
    private static final String SCREEN_NAME = PresentationController.ScreenSets.EDIT_ADDRESS_SCREEN.toString();

    /**
     * Address being edited; null when show() was given null, in which case nothing is written back
     * and no event is created.
     */
    private Address mCurrentAddress;
    private String mCurrentAddressLine;
    private Address mDestinationAddress;


    //controls
    @BindView(R.id.bttRightEmbeddedIconButton)
    public CustomButton mBttButtonClear;
    @BindView(R.id.txtPickupAddress)
    public CustomAutoCompleteTextView txtPickupAddress;
    @BindView(R.id.bttPickupButton)
    public CustomButton mPickupButton;
    @BindView(R.id.edit_address)
    public View mEditAddressFrame;
    @BindView(R.id.pickupButtonLayout)
    public View vPickupButton;
    @OnClick({R.id.bttPickupButton, R.id.txtPickupAddress})
    public void mainClickListenerHandler(View _view) {

        // Clicks on the address field also arrive here but match no case, so they do nothing.
        switch (_view.getId()) {
            case R.id.bttPickupButton:
                Debug.info("pickupbutton clicked!!!");
                if (mCurrentAddress != null) {
                    mCurrentAddress.setAddressLine(0, txtPickupAddress.getText().toString().trim());
                    new EVENT_ADDRESS_AVAILABLE(mCurrentAddress, true, LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS);
                }
                // Runs even when there is no address, so this button always leaves the screen.
                mPresentationController.popToRootFragment();
                break;
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @OnClick(R.id.bttRightEmbeddedIconButton)
    public void clearPickupText() {
        clearTextView();
    }

    private void clearTextView() {
        txtPickupAddress.setText("");
    }

    private TextView.OnEditorActionListener txtPickupAddressOnEditHandler = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView _inputView, int _actionId, KeyEvent _event) {
            // Other IME actions are ignored.
            if (_actionId == EditorInfo.IME_ACTION_DONE) {
                // Blank input leaves the address untouched but still closes the screen.
                if (mCurrentAddress != null && !txtPickupAddress.getText().toString().trim().isEmpty()) {
                    // only the part before the first comma becomes the address line
                    String[] parsedAddress = txtPickupAddress.getText().toString().split(",\\s?");
                    mCurrentAddress.setAddressLine(0, parsedAddress[0].trim());

                    new EVENT_ADDRESS_AVAILABLE(mCurrentAddress,true, LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS);
                }
                onBackKeyPressed();
            }
            // Returning false reports the action as not consumed, so the editor's default Done
            // handling also runs.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // Requires the arguments Bundle that show() sets.
        mCurrentAddress = getArguments().getParcelable(CURRENT_ADDRESS);

        if (mCurrentAddress != null) {
            mCurrentAddressLine = mCurrentAddress.getAddressLine(0);
        } else {
            mCurrentAddressLine = "";
        }
    }

    /**
     * Fades the pickup button layout in with an alpha animation, making it visible as the
     * animation starts. The work is posted twice to the view's queue, so it runs after two passes
     * of that queue rather than inside onViewCreated.
     */
    private void animateIn(final View _view) {
        Debug.info();
        _view.post(new Runnable() {
            @Override
            public void run() {
                _view.post(new Runnable() {
                    @Override
                    public void run() {
                        new AnimationBuilder()
                                .with(vPickupButton)
                                .fadeIn(ANIMATION_DURATION_MS, vPickupButton)
                                .animateInTopListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        vPickupButton.setVisibility(View.VISIBLE);
                                    }
                                })
                                .withAlpha()
                                .perform();
                        Debug.info("trying to animate in from top....");
                    }
                });

            }
        });
    }

    @Override
    public void onViewCreated(final View _view, @Nullable Bundle _savedInstanceState) {
        Debug.info();
        txtPickupAddress.requestFocus();
        txtPickupAddress.setText(mCurrentAddressLine);
        // The text is set first, so the cursor can then be placed at its start.
        txtPickupAddress.setSelection(0);
        txtPickupAddress.setBackKeyListener(this);
        txtPickupAddress.setOnEditorActionListener(txtPickupAddressOnEditHandler);

        // If the line has a digit (such as a house number), the cursor is placed with
        // Utility.findFirstAndLastDigit; otherwise one leading space is added, and the check
        // beforehand keeps it to a single space.
        if (Utility.containsDigit(mCurrentAddressLine)) {
            txtPickupAddress.setSelection(Utility.findFirstAndLastDigit(mCurrentAddressLine));
        } else {
            if (!Utility.containsSpaceAsFirstCharacter(txtPickupAddress)) {
                txtPickupAddress.setText(Utility.addSpaceAsFirstCharacter(txtPickupAddress));
            }
        }

        // The edit frame appears at once; only the pickup button fades in.
        mEditAddressFrame.setVisibility(View.VISIBLE);
        animateIn(_view);
    }

    @Override
    public void onActivityCreated(Bundle _savedInstanceState) {
        super.onActivityCreated(_savedInstanceState);
        // Runs after onViewCreated has focused the field, and waits SHOW_KEYBOARD_AFTER_DELAY
        // before showing the keyboard.
        mPresentationController.showKeyboard(txtPickupAddress, SHOW_KEYBOARD_AFTER_DELAY);
    }

    /**
     * Callback that animateAway runs only when the exit was started via STARTED_VIA.OTHER.
     */
    private interface START_METHOD {
        void start();
    }

    /**
     * Fades the pickup button out, doing all its work in the start callback, at the beginning of
     * the fade rather than its end. The button is hidden at once, and _startMethod runs only for
     * STARTED_VIA.OTHER, so callers passing another value may pass null. When
     * isManualPopBackStack() is true, the controller is asked to pop this fragment by tag.
     */
    private void animateAway(final STARTED_VIA _startedVia, final START_METHOD _startMethod) {

        new AnimationBuilder()
                .with(vPickupButton)
                .fadeOut(ANIMATION_DURATION_MS, vPickupButton)
                .animateInTopListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                        vPickupButton.setVisibility(View.INVISIBLE);
                        if (_startedVia == STARTED_VIA.OTHER) {
                            _startMethod.start();
                        }

                        if (mPresentationController.isManualPopBackStack()) {
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
                })
                .withAlpha().perform();

    }


    @Override
    public void onBackKeyPressed() {
        Debug.info();
        // Acts only while the fragment is visible: it posts EVENT_BACK_BUTTON_PRESSED on the bus,
        // starts the fade-out and hides the keyboard. The Done action also reaches this method.
        if (this.isVisible()) {
            mBus.post(new EVENT_BACK_BUTTON_PRESSED());
            animateAway(STARTED_VIA.STARTED_VIA_BACKBUTTON, null);
            mPresentationController.hideKeyboard(txtPickupAddress);
        }
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager _fragmentManager) {
        // Adds this fragment over the current content instead of replacing it, under the
        // SCREEN_NAME entry, so popping that entry shows the screen beneath again.
        return _fragmentManager.beginTransaction().addToBackStack(SCREEN_NAME).add(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager _fragmentManager) {
        // Pops that entry and everything above it directly, then returns null, so the caller gets
        // no transaction to commit.
        _fragmentManager.popBackStack(SCREEN_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return null;

    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Builds the fragment with the address in its arguments and hands it to the controller; a null
     * address is accepted and gives an empty field.
     */
    public static void show(PresentationController _pc, Address _currentAddress) {

        Fragment fragment = new EditAddressFragment2();

        Bundle args = new Bundle(1);
        args.putParcelable(CURRENT_ADDRESS, _currentAddress);
        fragment.setArguments(args);
        _pc.showFragment(fragment);
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        // Hiding the keyboard here covers exits that skip onBackKeyPressed, such as
        // popToRootFragment from the pickup button.
        mPresentationController.hideKeyboard(txtPickupAddress);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.info();
    }


}
