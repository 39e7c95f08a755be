/*
 * Shows a waiting screen with three spinning gears while a best-offer search runs, then lets the
 * user accept a longer wait, phone instead, or give up. onCreate reads the published ETA and the
 * prebook flag, and onViewCreated sets the title and starts the gears. Bus events then supply a
 * newer average ETA and the search result. The result handler compares the two ETAs to either
 * confirm at once or ask the user, or shows the call panel on failure, and in every case winds the
 * gears down.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_AVERAGE_ETA;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_NO_CARS_AVAILABLE_RESPONSE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.booking_no_available_cars)
public class NoCarsAvailableFragment extends BaseFragment {

    private static final String FRAGMENT_TAG = "NoCarsAvailableFragment";
    /**
     * Read once when the class is initialised, so a later change to the app title in Settings does
     * not reach this screen.
     */
    private static final String SCREEN_TITLE = Settings.getInstance().getAppTitle();
    private static final String SCREEN_NAME = PresentationController.ScreenSets.BOOKING_SCREEN.toString();

    /**
     * Argument keys read in onCreate. The ETA is treated as seconds, since updateTimeWaiting
     * divides it by 60 to show minutes.
     */
    public static final String ETA = "eta";
    public static final String PREBOOK = "prebook";

    /**
     * Three gear icons animated together: the first and third spin anticlockwise and the second
     * clockwise.
     */
    @BindView(R.id.gearCog1)
    public View mIconGearCog1;
    @BindView(R.id.gearCog2)
    public View mIconGearCog2;
    @BindView(R.id.gearCog3)
    public View mIconGearCog3;

    @BindView(R.id.titleText)
    public TextView mTxtTitleText;
    @BindView(R.id.titleTextLong)
    public TextView mTxtTitleTextLong;
    @BindView(R.id.textPanel)
    public View mTextPanel;
    @BindView(R.id.txtWaitingTime)
    public TextView mTxtWaitingTime;

    @BindView(R.id.noAvailableCarsButtonPanel)
    public View mNoAvailableCarsButttonPanel;
    @BindView(R.id.noAvailableCarsMakeCallButtonPanel)
    public View mNoAvailableCarsMakeCallButttonPanel;

    @BindView(R.id.bttYes)
    public CustomButton mBttYes;
    @BindView(R.id.bttNo)
    public CustomButton mBttNo;
    @BindView(R.id.bttYesCall)
    public CustomButton mBttYesCall;
    @BindView(R.id.bttNoCall)
    public CustomButton mBttNoCall;

    @BindString(R.string.nocarsavailable_screen_finding_you_a_car)
    public String FINDING_YOU_A_CAR;
    @BindString(R.string.nocarsavailable_screen_confirming_your_booking)
    public String CONFIRMING_YOUR_BOOKING;
    @BindString(R.string.nocarsavailable_screen_no_cars)
    public String NO_CARS_AVAILABLE;
    @BindString(R.string.nocarsavailable_screen_no_cars_available)
    public String NO_CARS_AVAILABLE_REQUIREMENTS;
    @BindString(R.string.nocarsavailable_screen_waiting_time)
    public String WAITING_TIME;
    @BindString(R.string.nocarsavailable_screen_confirming)
    public String CONFIRMING;

    boolean mPrebooked = false;

    /**
     * Used when the arguments carry no eta value: 180 seconds, shown as 3 minutes.
     */
    private static final int DEFAULT_ETA = 180;
    private Integer mEta = 0;
    /**
     * The ETA the user was first given. The wait prompt appears only when mEta exceeds it by more
     * than 20 percent.
     */
    private int mPublishedETA = -1;
    private ObjectAnimator am1;
    private ObjectAnimator am2;
    private ObjectAnimator am3;

    /**
     * This enum defines rotate direction
     */
    public enum DIRECTION {
        /**
         * Clock wise direction
         */
        CLOCKWISE,
        /**
         * Anti clock wise direction
         */
        ANTICLOCKWISE
    }

    /**
     * Fragment's event handler
     *
     * @param v button
     */
    @Optional
    @OnClick({R.id.bttYes, R.id.bttNo, R.id.bttYesCall, R.id.bttNoCall})
    public void onClickHandler(View v) {
        if (v != null) {
            Debug.dumpResourceId(v.getId());
            // Only Yes leads to a confirmation, with true. No, call and no-call each create the
            // response event with false, and the call button first dials through the controller.
            switch (v.getId()) {
                case R.id.bttYes:
                    Debug.info("Yes");
                    confirmBooking();
                    break;
                case R.id.bttNo:
                    Debug.info("No");
                    new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(false);
                    break;
                case R.id.bttYesCall:
                    mPresentationController.callTelephoneNumber(getContext());
                    new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(false);
                    break;
                case R.id.bttNoCall:
                    new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(false);
                    break;
            }
        }
    }

    /**
     * Hides the Yes/No panel and the wait text, shows the confirming title, restarts the gears and
     * creates the response event with true. Reached from the Yes button, or directly when the new
     * ETA is within 20 percent of the published one.
     */
    private void confirmBooking() {
        mNoAvailableCarsButttonPanel.setVisibility(View.GONE);
        mTextPanel.setVisibility(View.GONE);

        mTxtTitleText.setText(CONFIRMING);

        startGearsAnimation();

        new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ETA falls back to DEFAULT_ETA and prebook to false when the keys are absent, so a
        // bundle with neither key gives 180 and false.
        Bundle args = getParameters();

        mPublishedETA = args.getInt(ETA, DEFAULT_ETA);
        mPrebooked = args.getBoolean(PREBOOK, false);

        // The working ETA starts at the published value. Without any ETA event, the ratio check
        // compares a value with 1.2 times itself and confirms.
        mEta = mPublishedETA;
    }

    private interface START_METHOD {
        void start();
    }

    /**
     * Ends a gear with a quarter turn over 1000 ms, slowing down. It starts at the view's Y
     * rotation modulo 360 and moves 90 degrees forward for clockwise or back for anticlockwise;
     * for example, 450 gives a start of 90 and an end of 180 clockwise. For a null view it returns
     * null and animates nothing.
     */
    public ObjectAnimator stopAnimation(View view, DIRECTION d) {
        ObjectAnimator am = null;
        if (view != null) {
            float start = view.getRotationY() % 360;
            Debug.info("start = " + start);
            if (d == DIRECTION.CLOCKWISE) {
                am = ObjectAnimator.ofFloat(view, View.ROTATION, start, start + 90f);
            } else {
                am = ObjectAnimator.ofFloat(view, View.ROTATION, start, start - 90f);
            }
            am.setInterpolator(new DecelerateInterpolator(0.7f));
            am.setDuration(1000);
            am.start();
        }
        return am;
    }


    /**
     * Spins a view endlessly, restarting each turn: clockwise runs from 0 to 360 degrees and
     * anticlockwise from 360 to 0. The first turn takes 4000 ms and accelerates. The repeat
     * listener then sets a linear interpolator and a 2000 ms duration for the following turns.
     */
    public ObjectAnimator performAnimation(View view,  DIRECTION d) {
        ObjectAnimator am = null;
        if (d == DIRECTION.CLOCKWISE) {
            am = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        } else {
            am = ObjectAnimator.ofFloat(view, View.ROTATION, 360f, 0f);
        }
        am.setRepeatMode(ObjectAnimator.RESTART);
        am.setRepeatCount(ObjectAnimator.INFINITE);
        am.setInterpolator(new AccelerateInterpolator(0.7f));
        am.addListener(new AnimationListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(2000);
            }
        }.getAnimationListener());
        am.setDuration(4000);
        am.start();

        return am;
    }

    private void startGearsAnimation() {
        // Old animators are cancelled first, so a restart such as confirmBooking after
        // onViewCreated does not leave extra endless animators driving the same views.
        cancelGear(am1);
        cancelGear(am2);
        cancelGear(am3);
        am1 = performAnimation(mIconGearCog1,  DIRECTION.ANTICLOCKWISE);
        am2 = performAnimation(mIconGearCog2,  DIRECTION.CLOCKWISE);
        am3 = performAnimation(mIconGearCog3,  DIRECTION.ANTICLOCKWISE);
    }

    /**
     * Listeners are removed before cancel because cancel also delivers onAnimationEnd. Otherwise a
     * listener added by stopGearsAnimation would start a quarter turn on a gear that is being
     * restarted.
     */
    private static void cancelGear(ObjectAnimator am) {
        if (am != null) {
            am.removeAllListeners();
            am.cancel();
        }
    }



    /**
     * Requires startGearsAnimation to have run, since am1 to am3 are dereferenced. Each end
     * listener is attached before the repeat count drops to 0, so the endless spin is followed by
     * stopAnimation's quarter turn in the same direction. The field then holds that new animator.
     */
    private void stopGearsAnimation() {
        am1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                am1 = stopAnimation(mIconGearCog1, DIRECTION.ANTICLOCKWISE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        am2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                am2 = stopAnimation(mIconGearCog2, DIRECTION.CLOCKWISE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        am3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                am3 = stopAnimation(mIconGearCog3, DIRECTION.ANTICLOCKWISE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        am1.setRepeatCount(0);
        am2.setRepeatCount(0);
        am3.setRepeatCount(0);

    }

    /**
     * Failure view: hides the short title and shows the longer no-cars text in its place.
     */
    private void showCantBookAtm() {
        Debug.info();
        mTxtTitleText.setVisibility(View.GONE);
        mTxtTitleTextLong.setText(NO_CARS_AVAILABLE_REQUIREMENTS);
        mTxtTitleTextLong.setVisibility(View.VISIBLE);
    }

    private void updateTimeWaiting() {
        Debug.info();
        mTextPanel.setVisibility(View.VISIBLE);
        mTxtTitleText.setText(NO_CARS_AVAILABLE);
        mTxtTitleText.setVisibility(View.VISIBLE);
        if (mTxtWaitingTime != null) {
            // mEta/60 is integer division, so 150 seconds gives 2 and 59 gives 0 before
            // Utility.maxValue is applied with 1.
            Integer i = Utility.maxValue(mEta/60, 1);
            mTxtWaitingTime.setText(" " + i + " Minute(s)");
        } else {
            Debug.info("not init text");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    /**
     * Sets the title text and starts the gears animation once the view is created
     *
     * @param bindView bind's view
     * @param state    Bundle
     */
    @Override
    public void  onViewCreated(View bindView, @Nullable Bundle state) {
        Debug.info();
        if (mPrebooked) {
            mTxtTitleText.setText(CONFIRMING_YOUR_BOOKING);
        } else {
            mTxtTitleText.setText(FINDING_YOU_A_CAR);
        }
        startGearsAnimation();
    }

    /**
     * Both addresses are only logged, and the fragment gets an empty argument bundle.
     */
    public static void show(PresentationController presentationController, Address pickUpBaseAddress, Address destination) {
        Debug.info("pickup BaseAddress: " + pickUpBaseAddress + " Destination address first line = " + destination);
        BaseFragment f = new NoCarsAvailableFragment();
        Bundle args = new Bundle(2);
        f.setArguments(args);

        presentationController.showFragment(f);
    }


    /**
     * Getting fragment's transaction
     * @param fm fragment's manager
     * @return fragment's transaction
     */
    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaces the content of fragment_container and records the step on the back stack under
        // FRAGMENT_TAG, so popping the back stack restores the previous fragment.
        return fm.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // Removal pops the back stack through the controller, which undoes the replace above, and
        // returns null instead of a transaction.
        Debug.info("popping the backstack...");
        mPresentationController.popBackstack();
        return null;
    }

    /**
     * Getting fragment's tag
     * @return String
     */
    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Subscribe
    public void handleVehicleAverageETA(EVENT_GET_VEHICLE_AVERAGE_ETA event) {
        Debug.info();
        // Only stores the value. It takes effect when the next search result is compared in
        // handleSearchBestOfferCarUnavailable.
        mEta = event.getAverageETA();
    }

    @Subscribe
    public void handleSearchBestOfferCarUnavailable(EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE event) {
        // Example with a published ETA of 180: the threshold is 216.0, so an ETA of 240 shows the
        // wait time and the Yes/No panel, while 200 confirms at once. A false flag shows the
        // failure text and the call panel instead.
        if (event.getIsAvailable()) {
            // success
            if (mEta > mPublishedETA * 1.2) {
                updateTimeWaiting();
                mNoAvailableCarsButttonPanel.setVisibility(View.VISIBLE);
            } else {
                confirmBooking();
            }
        } else {
            // failure
            showCantBookAtm();
            mNoAvailableCarsMakeCallButttonPanel.setVisibility(View.VISIBLE);
        }
        // whatever the event contains
        stopGearsAnimation();
    }

    @Override
    public Object getBusContext() {
        return this;
    }

}
