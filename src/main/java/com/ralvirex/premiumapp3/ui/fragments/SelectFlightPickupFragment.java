/*
 * Lets the user pick an arriving flight at a given airport for a pickup. The date picker chooses
 * the day, and the airport's airlines for that day are requested. Typing a flight number that
 * starts with one of their codes requests that airline's flights for the autocomplete list.
 * Choosing a flight shows its details and a continue button, which passes the flight and its
 * address on and slides the screen out. The @Subscribe handlers refill airportsData, which the
 * adapter shares, and rebuild the airline-code pattern that bindData matches; isCollapsed tracks
 * whether the date container's height has been animated to zero.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_AIRLINES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_PICKUP_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.BoundData;
import com.ralvirex.premiumapp3.feed.FlightAirline;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.AirportsAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@InjectLayout(R.layout.select_flight_pickup_screen)
public class SelectFlightPickupFragment extends BaseFragment implements DatePicker.OnDateChangedListener, AdapterView.OnItemClickListener
{
    /**
     * Used as the back-stack entry name and the fragment tag, and passed to remotePopBackstack
     * when leaving by the back key.
     */
    private static final String FRAGMENT_TAG = "SelectFlightPickupFragment";

    /**
     * Shared by the slide animations, the height and arrow-rotation animations, and the delay
     * before the flight dropdown opens, so the dropdown appears once the collapse ends.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * Set by show before the fragment is displayed; the code goes into every airline and flight
     * request and the name becomes the action bar title.
     */
    private String mAirportCode = "";
    private String mAirportName = "";
    /**
     * Airline code last matched in the typed text; bindData compares against it so a flights
     * request is sent only when the match changes, and resets it to empty when the text stops
     * matching.
     */
    private String mAirlineCode = "";
    /**
     * True while the date container is animated down to zero height; taps on the dropdown icon or
     * the date text toggle it.
     */
    private boolean isCollapsed = false;
    /**
     * Full height of the date container, measured on the first layout pass in onViewCreated; it
     * stays -1 until then and is the target height when expanding.
     */
    private int mFrameHeight = -1;

    @BindView(R.id.select_flight_pickup_screen)
    View mRootView;

    @BindView(R.id.calArrivalDate)
    DatePicker mPickupDate;

    @BindView(R.id.txtPickupDate)
    TextView mPickupDateView;

    @BindView(R.id.frmDateContainer)
    FrameLayout mFrmDateContainer;

    @BindView(R.id.icoDropdown)
    CustomTextView mIcoDropDown;

    @BindView(R.id.icoPlane)
    CustomTextView mIcoPlane;

    @BindView(R.id.txtFlightNumber)
    CustomAutoCompleteTextView mTxtFlightNumber;

    @BindView(R.id.frmFlightDetails)
    View mFrmFlightDetails;

    @BindView(R.id.vUnderline)
    View mUnderline;

    @BindView(R.id.bttContinue)
    CustomButton mBttContinue;

    @BindView(R.id.txtNoAirlinesFound)
    TextView mTxtNoAirlinesFound;

    /**
     * Items shown by the autocomplete adapter; refilled with flights by the flights response, and
     * cleared when the date changes or the typed text stops matching an airline.
     */
    private List<BoundData> airportsData = new ArrayList<>();
    private List<FlightAirline> airlines = new ArrayList<>();
    /**
     * Created in onViewCreated; it must exist before updateFlightDate runs there, since that
     * method filters through it.
     */
    private AirportsAdapter airportsAdapter = null;
    /**
     * Flight chosen from the list and read by the continue button, which only showFlightDetails
     * makes visible, right after setting this.
     */
    private FlightDetails mSelectedFlight = null;
    /**
     * Null until a non-empty airlines response arrives; bindData does nothing while it is null.
     */
    private Pattern mAirportsPattern;

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    /**
     * Replaces the container's content with this fragment and records the change on the back stack
     * under FRAGMENT_TAG.
     */
    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
    {
        return fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    /**
     * Pops the back stack directly and returns null, so the caller gets no transaction to commit.
     */
    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
    {
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public Object getBusContext()
    {
        return this;
    }

    /**
     * Sets the airport code and name before handing the fragment over, so onViewCreated can use
     * them for the title and the first airlines request.
     */
    public static void show(PresentationController presentationController, String airportCode, String airportName)
    {
        SelectFlightPickupFragment selectFlightPickupFragment = new SelectFlightPickupFragment();
        selectFlightPickupFragment.setAirportCode(airportCode);
        selectFlightPickupFragment.setAirportName(airportName);
        presentationController.showFragment(selectFlightPickupFragment);
    }

    public String getAirportCode()
    {
        return mAirportCode;
    }

    public void setAirportName(String mAirportName)
    {
        this.mAirportName = mAirportName;
    }

    public void setAirportCode(String mAirportCode)
    {
        this.mAirportCode = mAirportCode;
    }

    private void animateIn()
    {
        Debug.info();

        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    /**
     * Hides the keyboard and marks the pop as manual before sliding out; the back stack is popped
     * only in onAnimationEnd, and only if the controller still reports a manual pop. With
     * dismissGroup true two entries are popped, this one and the one below it; otherwise the entry
     * tagged FRAGMENT_TAG is removed through remotePopBackstack.
     */
    private void animateOut(final boolean dismissGroup)
    {
        Debug.info();
        Utility.hideKeyboard(mRootView);
        mPresentationController.setManualPopBackStack();

        new AnimationBuilder()
                .with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(new AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        if (mPresentationController.isManualPopBackStack())
                        {
                            if (dismissGroup)
                            {
                                mPresentationController.popBackstack();
                                mPresentationController.popBackstack();
                            }
                            else
                            {
                                mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                            }
                        }
                    }
                })
                .perform();
    }

    /**
     * The binding class routes clicks on these four views here.
     */
    @OnClick({R.id.frmFlightDetails, R.id.icoDropdown, R.id.txtPickupDate, R.id.bttContinue})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.frmFlightDetails:
                hideFlightDetails(true);
                break;

            case R.id.icoDropdown:
            case R.id.txtPickupDate:
                // Toggles the picker: a collapsed container expands and an expanded one collapses.
                if (isCollapsed)
                    expandDatePicker();
                else
                    collapseDatePicker();
                break;

            case R.id.bttContinue:
                // The flight and its pickup address are handed on by constructing these event
                // objects.
                new EVENT_FLIGHT_PICKUP_AVAILABLE(mSelectedFlight);
                new EVENT_ADDRESS_AVAILABLE(mSelectedFlight.getAddress(), true, LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS);
                // Passing true pops two back-stack entries once the slide-out ends.
                animateOut(true);
                break;
        }
    }

    /**
     * Every edit reaches bindData, including the clear in updateFlightDate.
     */
    @OnTextChanged(R.id.txtFlightNumber)
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        bindData(text.toString());
    }

    private void collapseDatePicker()
    {
        // Re-request the airlines since the flight date may have changed
        requestAirlines();

        // Animates the height from its current value to zero, rewriting the layout params on each
        // frame so the views below move up, while the arrow turns from 0 to 180 degrees.
        ValueAnimator updateDropDownAnim = ValueAnimator.ofInt(mFrmDateContainer.getHeight(), 0);
        updateDropDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation)
            {
                ViewGroup.LayoutParams layoutParams = mFrmDateContainer.getLayoutParams();
                layoutParams.height = (Integer) updatedAnimation.getAnimatedValue();
                mFrmDateContainer.setLayoutParams(layoutParams);
            }
        });
        updateDropDownAnim.setDuration(ANIMATION_DURATION_MS);

        ObjectAnimator mirrorImage = ObjectAnimator.ofFloat(mIcoDropDown, "Rotation", 0f, 180f);
        mirrorImage.setDuration(ANIMATION_DURATION_MS);

        updateDropDownAnim.start();
        mirrorImage.start();

        // Set when the animations start, not when they end, so a second tap mid-animation expands
        // from whatever height the container has reached.
        isCollapsed = true;
    }

    private void expandDatePicker()
    {
        Utility.hideKeyboard(mTxtFlightNumber);
        // Moving focus off the flight number field means its next focus gain collapses the picker
        // again through onFocusChange.
        mIcoDropDown.requestFocus();

        // Grows back from the current height to the height measured at first layout, and turns the
        // arrow back from 180 to 0 degrees.
        ValueAnimator updateDropDownAnim = ValueAnimator.ofInt(mFrmDateContainer.getHeight(), mFrameHeight);
        updateDropDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation)
            {
                ViewGroup.LayoutParams layoutParams = mFrmDateContainer.getLayoutParams();
                layoutParams.height = (Integer) updatedAnimation.getAnimatedValue();
                mFrmDateContainer.setLayoutParams(layoutParams);
            }
        });
        updateDropDownAnim.setDuration(ANIMATION_DURATION_MS);

        ObjectAnimator mirrorImage = ObjectAnimator.ofFloat(mIcoDropDown, "Rotation", 180f, 0f);
        mirrorImage.setDuration(ANIMATION_DURATION_MS);

        updateDropDownAnim.start();
        mirrorImage.start();

        isCollapsed = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Calendar calendar = Calendar.getInstance();

        mFrmDateContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself on the first layout pass, so the height is measured
                // once, while the picker is fully open.
                mFrmDateContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mFrameHeight = mFrmDateContainer.getMeasuredHeight();
            }
        });

        airportsAdapter = new AirportsAdapter(getContext(), airportsData);
        mTxtFlightNumber.setAdapter(airportsAdapter);
        mTxtFlightNumber.setOnItemClickListener(this);
        mTxtFlightNumber.setFilters(new InputFilter[]
        {  // force all text to be uppercase
                new InputFilter.AllCaps()
        });

        new EVENT_SET_ACTION_BAR_TITLE(mAirportName);
        // Starts the picker on today's date and registers this fragment for later date changes.
        mPickupDate.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // Must run after the adapter is built, because it clears the text and filters through
        // airportsAdapter; requestAirlines then asks for the airlines of that date.
        updateFlightDate();
        requestAirlines();

        mUnderline.setVisibility(View.GONE);
        animateIn();
    }

    @Override
    public void onBackKeyPressed()
    {
        // Only a visible fragment reacts; animateOut(false) removes just this entry.
        if (isVisible())
        {
            mPresentationController.setManualPopBackStack();
            animateOut(false);
        }
    }

    @OnFocusChange(R.id.txtFlightNumber)
    public void onFocusChange(View view, boolean focus)
    {
        switch (view.getId())
        {
            case R.id.txtFlightNumber:
                // Acts only when the field gains focus while the picker is open: the picker
                // collapses, the list is refiltered with the current text, and the dropdown opens
                // after the collapse animation's duration.
                if (focus && !isCollapsed)
                {
                    collapseDatePicker();
                    airportsAdapter.getFilter().filter(mTxtFlightNumber.getText().toString());

                    // Show the dropdown once the collapse animation has finished
                    mTxtFlightNumber.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mTxtFlightNumber.showDropDown();
                        }
                    }, ANIMATION_DURATION_MS);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Airline items are fed back through bindData using their text, which may send a flights
        // request; any other item is treated as a flight and shown.
        BoundData data = airportsAdapter.getItem(position);
        if (data instanceof FlightAirline)
            bindData(data.toString());
        else
            showFlightDetails(data);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth)
    {
        // Any date change clears the typed text and the flight list; new airlines are only
        // requested when the picker collapses.
        updateFlightDate();
    }

    private void showFlightDetails(BoundData data)
    {
        // The item is written into the details frame and cast to FlightDetails, so only flight
        // items may reach here; the text field and plane icon then give way to the details and the
        // continue button.
        data.writeData(mFrmFlightDetails);
        mSelectedFlight = (FlightDetails) data;

        mFrmFlightDetails.setVisibility(View.VISIBLE);
        mIcoPlane.setVisibility(View.GONE);
        mTxtFlightNumber.setVisibility(View.GONE);
        Utility.hideKeyboard(mTxtFlightNumber);
        mBttContinue.setVisibility(View.VISIBLE);
        mRootView.requestFocus();
    }

    /**
     * Returns to input mode; with showKeyboard true the field takes focus, opens its dropdown and
     * keyboard, and the list is refiltered with the current text. updateFlightDate passes false.
     */
    private void hideFlightDetails(boolean showKeyboard)
    {
        mFrmFlightDetails.setVisibility(View.GONE);
        mIcoPlane.setVisibility(View.VISIBLE);
        mTxtFlightNumber.setVisibility(View.VISIBLE);
        mBttContinue.setVisibility(View.GONE);

        if (showKeyboard)
        {
            mTxtFlightNumber.requestFocus();
            mTxtFlightNumber.showDropDown();
            Utility.showKeyboard(mTxtFlightNumber);
            airportsAdapter.getFilter().filter(mTxtFlightNumber.getText().toString());
        }
    }

    private Calendar getSelectedDate()
    {
        Calendar calendar = Calendar.getInstance();
        // Hour and minute are zeroed, giving the start of the picked day; both request kinds send
        // this date.
        calendar.set(mPickupDate.getYear(), mPickupDate.getMonth(), mPickupDate.getDayOfMonth(), 0, 0);

        return calendar;
    }

    private void updateFlightDate()
    {
        // Calendar months are zero-based while MM is one-based, so month index 2 and day 7 display
        // as 07/03 followed by the four-digit year.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
        Calendar calendar = Calendar.getInstance();
        calendar.set(mPickupDate.getYear(), mPickupDate.getMonth(), mPickupDate.getDayOfMonth(), 0, 0);

        mPickupDateView.setText(dateFormatter.format(calendar.getTime()));
        // Clearing the text triggers onTextChanged; once a pattern exists, empty text fails it
        // unless some airline code is empty, so bindData clears mAirlineCode and airportsData.
        mTxtFlightNumber.setText("");

        // Ensure we are in a state where we can select a new flight, and clear any existing data
        hideFlightDetails(false);

        airportsData.clear();
        airportsAdapter.getFilter().filter("");
    }

    private void requestAirlines()
    {
        // Sends the airport code and the picked date; called at startup and on every collapse of
        // the picker.
        ServiceAPI.sendGetAirlinesRequest(mAirportCode, getSelectedDate());
    }

    /**
     * Matches the start of the text against the airline codes and sends one flights request per
     * newly matched code, so typing BA1 then BA12 sends only one. Text with no airline prefix
     * clears the code and the list, so typing the same airline again sends a fresh request.
     */
    private void bindData(String text)
    {
        if (mAirportsPattern != null)
        {
            Matcher matcher = mAirportsPattern.matcher(text);
            if (matcher.find())
            {
                // Group 1 is the code that matched; alternatives are tried in list order, so with
                // codes B then BA the text BA12 yields B.
                String newAirlineCode = matcher.group(1);
                if (!newAirlineCode.equals(mAirlineCode))
                {
                    mAirlineCode = newAirlineCode;

                    Calendar requestDate = getSelectedDate();
                    ServiceAPI.sendGetFlightsByAirportAndAirlineRequest(mAirportCode, mAirlineCode, requestDate);
                }
            }
            else
            {
                mAirlineCode = "";
                airportsData.clear();
                airportsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void handleGetFlightsByAirportAndAirlineResponse(EVENT_FLIGHT_DETAILS_RESPONSE event)
    {
        // Replaces the list with the returned flights, then refilters with the current text and
        // opens the dropdown.
        airportsData.clear();
        for (FlightDetails flightDetails : event.getFlightDetails())
            airportsData.add(flightDetails);

        airportsAdapter.notifyDataSetChanged();
        airportsAdapter.getFilter().filter(mTxtFlightNumber.getText().toString());
        mTxtFlightNumber.showDropDown();
    }

    @Subscribe
    public void handleGetFlightAirlinesResponse(EVENT_FLIGHT_AIRLINES_RESPONSE event)
    {
        // A non-empty list configures the adapter and rebuilds the pattern; an empty one only
        // shows the no-airlines text and leaves any earlier pattern in place.
        airlines = event.getAirlines();

        if (airlines.size() > 0)
        {
            // Configure the autocomplete box
            airportsAdapter.setAirlines(airlines);
            airportsAdapter.notifyDataSetChanged();
            airportsAdapter.getFilter().filter(mTxtFlightNumber.getText().toString());

            // Create an airlines pattern (used to detect if the input text contains an airline)
            StringBuilder pattern = new StringBuilder();
            // For codes BA and U2 the loop builds ^(BA|U2).*, so any text beginning with either
            // code matches; the prefix switches from ^( to | after the first code.
            String prefix = "^(";
            for (FlightAirline airline : airlines)
            {
                pattern.append(prefix);
                prefix = "|";
                // Asterisks in a code are escaped so they match literally; every other character
                // enters the pattern as it is.
                pattern.append(airline.code.replace("*", "\\*"));
            }

            pattern.append(").*");
            mAirportsPattern = Pattern.compile(pattern.toString());
            mTxtNoAirlinesFound.setVisibility(View.GONE);
        }
        else
        {
            mTxtNoAirlinesFound.setVisibility(View.VISIBLE);
        }
    }
}
