/*
 * Shows the screen after a booking completes, where the passenger picks a star rating and types
 * comments before finishing. show() puts the booking event into the arguments, onCreate reads its
 * booking id, and onViewCreated colours the finish button, slides the screen in and tags each star
 * with its index. Tapping a star fills every star up to that one. Tapping finish counts the filled
 * stars, sends them with the comments and booking id, then pops the back stack. The back key
 * instead slides the screen out and pops once that animation ends.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.Settings;

import java.util.List;

@InjectLayout(R.layout.booking_completed)
public class BookingCompletedFragment extends BaseFragment {

    private static final String FRAGMENT_TAG = "BookingCompletedFragment";

    /**
     * Star glyph strings are loaded once in the static block; a star counts as filled or empty by
     * comparing its text with these.
     */
    private static String mStarEmpty;
    private static String mStarFull;

    /*
     *  View element mapping
     */
    @BindView(R.id.topBitmap)
    public ImageView mTopScreenSegment;

    @BindView(R.id.bottomBitmap)
    public ImageView mBottomScreenSegment;

    @BindView(R.id.booking_completed_screen)
    public View mBookingCompletedScreen;

    @BindView(R.id.txtPassengerComments)
    public EditText mPassengerComments;

    @BindView(R.id.bttFinishBooking)
    public CustomButton bttFinishBooking;

    @BindViews({
            R.id.ratingText1, R.id.ratingText2, R.id.ratingText3, R.id.ratingText4, R.id.ratingText5
    })
    public List<CustomTextView> mRatingText;

    /**
     * Applied to every star with the tapped index as the value, and each star at or below that
     * index is filled. Tapping the third star (tag 2) fills indexes 0, 1 and 2 and empties 3 and
     * 4.
     */
    private static final ButterKnife.Setter<CustomTextView, Integer> RATING = new ButterKnife.Setter<CustomTextView, Integer>() {
        @Override
        public void set(@NonNull CustomTextView view, Integer value, int index) {

            if(index <= value)
                view.setText(mStarFull);
            else
                view.setText(mStarEmpty);
        }
    };

    private static final int ANIMATION_DURATION_MS = 300;
    private static final String SCREEN_NAME = PresentationController.ScreenSets.BOOKING_CONFIRMATION.toString();

    /**
     * Derives the rating from the displayed text rather than a stored number, so after the tap
     * above it returns 3. It returns 0 when no star was tapped.
     */
    private int getStarRating() {

        int starCount = 0;

        for(int i=0; i< mRatingText.size(); i++) {
            String text = mRatingText.get(i).getText().toString();

            if(text.contentEquals(mStarFull))
                starCount++;
        }

        return(starCount);
    }

    @OnClick( { R.id.bttFinishBooking, R.id.ratingText1, R.id.ratingText2, R.id.ratingText3, R.id.ratingText4, R.id.ratingText5 } )
    public void onClickHandler(View v) {

        Debug.dumpResourceId(v.getId());

        switch(v.getId()) {
            case R.id.bttFinishBooking: {
                String passengerComments = mPassengerComments.getText().toString();
                int rating = getStarRating();
                ServiceAPI.sendJourneyRating(mBookingId, rating, passengerComments);
                mPresentationController.popBackstack();
                break;
            }

            default: {
                // The tag is the star's list position set in onViewCreated, which RATING compares
                // against each star's index.
                Integer index = (Integer) v.getTag();
                ButterKnife.apply(mRatingText, RATING, index);
            }
        }
    }

	@Override
	//Called in response to the user having clicked on the back key.
	public void onBackKeyPressed()
	{
		Debug.info();
        if (isVisible()) {
            // The flag set here is what the end listener in animateAway checks before it pops the
            // screen.
            mPresentationController.setManualPopBackStack();

	        //Animate our screen away then pop the back stack.
            animateAway(mBookingCompletedScreen);
        }
	}

    // Input data used to parameterize the Fragment
    private int mBookingId = -1;

    //onCreate
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onCreate(savedInstanceState);

        // Requires the arguments set by show(); a fragment created any other way has no bundle
        // here and fails with a null.
        AppEvent bookingEvent = (AppEvent) getArguments().getParcelable("bookingEvent");
        mBookingId = bookingEvent.getBookingId();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();
        new EVENT_SET_ACTION_BAR_TITLE(Settings.getInstance().getAppTitle());

        Bundle args = new Bundle(getParameters());
        GradientDrawable gradDrawable = (GradientDrawable) bttFinishBooking.getBackground();
        // mutate() gives this button its own drawable state, so recolouring does not change other
        // views that share the same background.
        gradDrawable.mutate();
        gradDrawable.setColor(Settings.getInstance().getEmphasisBGColour());

        animateIn(view);

        // Tags hold positions 0 to 4 in list order, which matches ratingText1 to ratingText5 as
        // bound.
        for(int i = 0; i< mRatingText.size(); i++) {
            Integer index = i;
            mRatingText.get(i).setTag(index);
        }
    }

    static {
        // Runs at class load, so the application context must already be available by then.
        mStarEmpty = ApplicationInstance.getContext().getResources().getString(R.string.iconStarEmpty);
        mStarFull = ApplicationInstance.getContext().getResources().getString(R.string.iconStarFull);
    }

    // Called to safely transition to this screen by the Presentation controller
    public static void show(PresentationController presentationController, AppEvent bookingEvent) {

        Debug.info();
        BookingCompletedFragment fragment = new BookingCompletedFragment();

        Bundle params = new Bundle();
        params.putParcelable("bookingEvent", bookingEvent);
        fragment.setArguments(params);

        presentationController.showFragment(fragment);
    }

    // Mandatory implementation from the fragment interface.
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Replaces whatever is in fragment_container and records the step on the back stack under
        // the tag, so popping returns to the previous screen.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);

        return transaction;
    }

    /**
     * Pops through the controller directly and returns null instead of a transaction.
     */
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {

        Debug.info("popping the backstack...");

        mPresentationController.popBackstack();

        return null;
    }

    //Helper method to handle the AnimateIn of our View from the right.
    private void animateIn(View view) {
        Debug.info();
        new AnimationBuilder()
                .with(mBookingCompletedScreen)
                .animateFromRight(ANIMATION_DURATION_MS, mBookingCompletedScreen)
                .withAlpha()
                .perform();
    }

    //Helper method called when the user presses the Back button
    private void animateAway(View view) {
        Debug.info();
        new AnimationBuilder()
                .with(mBookingCompletedScreen)
                .animateToRight(ANIMATION_DURATION_MS, mBookingCompletedScreen)
                .animateAwayTopListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();

                        if(mPresentationController.isManualPopBackStack()) {
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
                })
                .perform();
    }

    public Object getBusContext() {
        return this;
    }

    public String getFragmentTag(){
        return FRAGMENT_TAG;
    }
}
