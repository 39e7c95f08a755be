/*
 * Shows a pickup-time picker made of three scrolling lists for day, hour and minute, and reports
 * the chosen time. show packs a start time and a flag into the arguments; onCreate reads them into
 * selectedDate; onViewCreated fills the lists, positions them with setDate and posts the slide-in
 * animation. Each list is padded with three blank rows, so the value in a list's top row matches
 * the label three rows lower. onScrollStopped nudges a list once scrolling ends, and the quick
 * buttons scroll to now, to +15 or to +30 minutes. Set reads the top rows, builds an
 * EVENT_PICKUP_DATE and closes the screen through the animated back path.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PICKUP_DATE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.ListViewStateHandler;
import com.ralvirex.premiumapp3.ui.interfaces.OnScrollStateChangedListener;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@InjectLayout(R.layout.select_pickup_date_screen)
public class SelectPickupDateFragment extends BaseFragment implements OnScrollStateChangedListener {


    @BindString(R.string.select_pickup_date_screen_title)
    public String SCREEN_TITLE;
    /**
     * Names the back stack entry in getFragmentTransaction and the entry popped after animateAway
     * finishes.
     */
    private final static String FRAGMENT_TAG = "SelectPickupDateFragment";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.SELECT_PICKUP_DATE.toString();
    /**
     * Argument keys shared by show and onCreate; -1 under SELECTED_DATE means no date was passed.
     */
    private static String SELECTED_DATE = "SELECTED_DATE";
    private static String ALLOW_15_MINUTES = "ALLOW_15_MINUTES";
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.select_pickup_date_screen)
    public View mSelectPickupDateScreen;

    @BindView(R.id.topBitmap)
    public ImageView mTopScreenSegment;

    @BindView(R.id.bottomBitmap)
    public ImageView mBottomScreenSegment;

    @BindView(R.id.btnSetDate)
    public CustomButton mBtnSetDate;

    @BindView(R.id.btn15Mins)
    public CustomButton mBtn15Mins;

    @BindView(R.id.btn30Mins)
    public CustomButton mBtn30Mins;

    @BindView(R.id.btnASAP)
    public CustomButton mBtnASAP;

    @BindView(R.id.listDates)
    public ListView mListDates;

    @BindView(R.id.listHours)
    public ListView mListHours;

    @BindView(R.id.listMinutes)
    public ListView mListMinutes;

    /**
     * Row models for the three lists, filled by the create*List methods; findDate searches dates.
     */
    private List<CalendarEntity<Calendar>> dates = new ArrayList<CalendarEntity<Calendar>>();
    private List<CalendarEntity<Integer>> hours = new ArrayList<CalendarEntity<Integer>>();
    private List<CalendarEntity<Integer>> minutes = new ArrayList<CalendarEntity<Integer>>();
    /**
     * Set in onCreate to the passed time or to now; setDate can move it forward a day when
     * rounding crosses midnight.
     */
    private Calendar selectedDate = null;
    private boolean allow15Minutes;

    /**
     * Each is built over its list with this fragment, the OnScrollStateChangedListener, as the
     * second argument.
     */
    private ListViewStateHandler mHoursHandler;
    private ListViewStateHandler mMinutesHandler;
    private ListViewStateHandler mDatesListHandler;

    @Override
    public String getFragmentTag() {
        return SelectPickupDateFragment.FRAGMENT_TAG;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // The back stack entry is named FRAGMENT_TAG, which is the name remotePopBackstack
        // receives in animateAway.
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, SelectPickupDateFragment.this,
                        FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Remove this fragment by popping the backstack
        Debug.info("popping the backstack...");
        mPresentationController.popBackstack();
        // No transaction is returned; the pop requested above does the removal.
        return null;
    }

    @OnClick({R.id.btnASAP, R.id.btn15Mins, R.id.btn30Mins, R.id.btnSetDate})
    protected void onClickHandler(View view) {

        Calendar current = Calendar.getInstance();

        switch (view.getId()) {

            case R.id.btnASAP:

                // ASAP scrolls to the current time, rounded to the nearest five minutes by
                // scrollToDate.
                scrollToDate(current);
                break;
            case R.id.btn30Mins:

                // No break: the 30-minute case falls into the 15-minute case and adds 15 twice.
                // For example, 10:07 becomes 10:37, which scrollToDate rounds to minute row 7.
                current.add(Calendar.MINUTE, 15);

            case R.id.btn15Mins:

                current.add(Calendar.MINUTE, 15);
                scrollToDate(current);
                break;

            case R.id.btnSetDate:
                // The event is built before the screen starts closing, while the lists still show
                // the chosen rows.
                sendPickupDateEvent();
                onBackKeyPressed();
                break;

        }

    }

    private void sendPickupDateEvent() {

        Calendar now = Calendar.getInstance();
        // Any time earlier than ten minutes from now is replaced by null below, so the event
        // carries either a time at least ten minutes ahead or null.
        now.add(Calendar.MINUTE, 10);

        // The top row's value is the one whose label sits three rows lower, because of the blank
        // padding rows.
        int datePosition = topRow(mListDates);
        CalendarEntity<Calendar> entityCalendar = (CalendarEntity<Calendar>) mListDates.getAdapter().getItem(datePosition);
        // This is the Calendar stored in the dates list, so the set calls below change that entry
        // as well.
        Calendar date = entityCalendar.getValue();

        int hoursPosition = topRow(mListHours);
        CalendarEntity<Integer> entityHours = (CalendarEntity<Integer>) mListHours.getAdapter().getItem(hoursPosition);
        int hours = entityHours.getValue().intValue();

        int minutesPosition = topRow(mListMinutes);
        CalendarEntity<Integer> entityMinutes = (CalendarEntity<Integer>) mListMinutes.getAdapter().getItem(minutesPosition);
        int minutes = entityMinutes.getValue().intValue();

        date.set(Calendar.HOUR_OF_DAY, hours);
        // Seconds and milliseconds stay as they were when the dates list was built.
        date.set(Calendar.MINUTE, minutes);

        if (date.before(now))
            date = null;

        new EVENT_PICKUP_DATE(date);
    }

    /**
     * The row at the top edge. A row scrolled just out, whose bottom touches the top, still counts
     * as the first visible one, so it is skipped.
     */
    private static int topRow(ListView list) {
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() + (first != null && first.getBottom() <= list.getPaddingTop() ? 1 : 0);
    }

    /**
     * Used to create and show the Select pickup date screen.
     *
     * @param pc
     */
    public static void show(PresentationController pc, Calendar calendarDate, boolean allow15Minutes) {
        SelectPickupDateFragment fragment = new SelectPickupDateFragment();
        Bundle args = new Bundle();
        // A missing date is stored as -1, which onCreate treats as "use the current time".
        args.putLong(SELECTED_DATE, calendarDate == null ? -1l : calendarDate.getTimeInMillis());
        args.putBoolean(ALLOW_15_MINUTES, allow15Minutes);

        fragment.setArguments(args);

        pc.showFragment(fragment);
    }

    private void animateIn() {
        Debug.info();
        AnimationBuilder animationBuilder = new AnimationBuilder();
        // Slides the screen in from the right with a fade over ANIMATION_DURATION_MS.
        animationBuilder.with(mSelectPickupDateScreen)
                .animateFromRight(ANIMATION_DURATION_MS, mSelectPickupDateScreen)
                .withAlpha()
                .perform();
    }

    private void animateAway() {
        Debug.info();

        AnimationBuilder animationBuilder = new AnimationBuilder();
        animationBuilder.with(mSelectPickupDateScreen)
                .animateToRight(ANIMATION_DURATION_MS, mSelectPickupDateScreen)
                .withAlpha()
                .animateAwayTopListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If this is a manual pop then do it after this animation
                        Debug.info();
                        // The pop runs only when onBackKeyPressed set the manual flag, so this
                        // animation started any other way leaves the back stack alone.
                        if (mPresentationController.isManualPopBackStack())
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                })
                .perform();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        long time = bundle.getLong(SELECTED_DATE);
        allow15Minutes = bundle.getBoolean(ALLOW_15_MINUTES);
        selectedDate = Calendar.getInstance();
        // A value of 0 or more is a passed time; for the -1 marker, selectedDate stays at the
        // current time.
        if (time >= 0)
            selectedDate.setTimeInMillis(time);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lists must exist before setDate positions them; setDate then replaces the selections
        // the create methods made.
        createDatesList();
        createHoursList();
        createMinutesList();
        setDate(selectedDate);

        if (!allow15Minutes)
            mBtn15Mins.setVisibility(View.GONE);

        // Posted to the view's queue so the slide-in starts after the current layout pass.
        view.post(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }

    private void createDatesList() {

        SimpleDateFormat dateFormatShort = new SimpleDateFormat("EEE MMM dd");

        // 365 rows starting today. Row i holds today plus i days as its value, but its label is
        // the date i-3 days from today: the first three rows are blank and row 3 reads "today".
        for (int i = 0; i < 365; i++) {

            Calendar today = Calendar.getInstance();
            Calendar current = (Calendar) today.clone();
            today.add(Calendar.DATE, i);
            current.add(Calendar.DATE, i - 3);
            String desc;
            desc = i < 3 ? "" : i == 3 ? getString(R.string.select_pickup_date_screen_today) : dateFormatShort.format(current.getTime());
            dates.add(new CalendarEntity<Calendar>(desc, today, i == 0));
        }

        // A trailing entry with a blank description and a null value; findDate skips it because of
        // its null check.
        dates.add(new CalendarEntity<Calendar>());

        CalendarAdapter<Calendar> datesAdapter = new CalendarAdapter<Calendar>(getActivity(), dates, true);
        mListDates.setAdapter(datesAdapter);

        //now set the position to the selected position or to the first date
        int position = selectedDate != null ? findDate(selectedDate) : 0;
        mListDates.setSelection(position);
        mDatesListHandler = new ListViewStateHandler(mListDates, this);
    }

    private void createHoursList() {
        // 30 rows: rows 3 to 26 are labeled 00 to 23, with three blank rows at each end. The value
        // is the row index, so row 10 reads "07" and holds 10.
        for (int i = 0; i < 30; i++)
            hours.add(new CalendarEntity<Integer>((i < 3 || i > 26) ? "" : String.format("%02d", i - 3), Integer.valueOf(i), i == 0));

        CalendarAdapter<Integer> datesAdapter = new CalendarAdapter<Integer>(getActivity(), hours, true);
        mListHours.setAdapter(datesAdapter);
        // The hour is used directly as the position, because top row h carries value h.
        mListHours.setSelection(selectedDate != null ? selectedDate.get(Calendar.HOUR_OF_DAY) : 0);
        mHoursHandler = new ListViewStateHandler(mListHours, this);
    }

    private void createMinutesList() {
        // 18 rows in steps of five, with values 0 to 85. Rows 3 to 14 are labeled 00 to 55 and
        // three blank rows pad each end, so row r holds 5r.
        for (int i = 0; i < 90; i += 5)
            minutes.add(new CalendarEntity<Integer>((i < 15 || i > 74) ? "" : String.format("%02d", i - 15), Integer.valueOf(i), i == 0));

        CalendarAdapter<Integer> datesAdapter = new CalendarAdapter<Integer>(getActivity(), minutes, true);
        mListMinutes.setAdapter(datesAdapter);
        // setDate, called after this, replaces this position with the rounded row index.
        mListMinutes.setSelection(selectedDate != null ? selectedDate.get(Calendar.MINUTE) : 0);
        mMinutesHandler = new ListViewStateHandler(mListMinutes, this);
    }

    @Override
    public void onBackKeyPressed() {

        // Only a visible screen animates out. The flag must be set before animateAway, because its
        // end listener checks it.
        if (isVisible()) {
            // Set that we made this manual
            mPresentationController.setManualPopBackStack();
            animateAway();
        }

    }

    @Override
    public void onScrollStopped(final AbsListView view) {

        Point p = new Point();
        Rect r = new Rect();
        Point p1 = new Point();
        Rect r1 = new Rect();

        // Reads offsets for the first two visible rows; the scroll uses whichever has the smaller
        // magnitude, so -20 and 60 give -20.
        view.getChildVisibleRect(view.getChildAt(0), r, p);
        view.getChildVisibleRect(view.getChildAt(1), r1, p1);

        final int position = p1.y;

        final int y = (Math.abs(p.y) <= Math.abs(position) ? p.y : position);

        // Posted rather than run inline, the correction is spread over 1000 ms.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollBy(y, 1000);
            }
        });
    }


    private int findDate(Calendar date) {
        for (int i = 0; i < dates.size(); i++) {
            Calendar value = dates.get(i).getValue();


            // Compares year, month and day only and ignores the time; the first match wins, and -1
            // means no match.
            if (value != null && value.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                    && value.get(Calendar.MONTH) == date.get(Calendar.MONTH)
                    && value.get(Calendar.DATE) == date.get(Calendar.DATE))
                return i;
        }
        return -1;
    }

    private void setDate(Calendar date){
        int day = findDate(date);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        // Minutes become a row index by rounding to the nearest five: 37 gives 7.4, which becomes
        // row 7, and 58 gives 11.6, which becomes 12.
        int minute = Math.round(date.get(Calendar.MINUTE) / 5.0f );

        // Row 12 would mean 60 minutes, so it rolls to minute 0 of the next hour, and past 23 to
        // hour 0 of the next day: 23:58 becomes 00:00 tomorrow. The add changes the passed
        // Calendar itself.
        if(minute > 11){
            minute = 0;
            hour = hour + 1;
            if(hour > 23) {
                hour = 0;
                date.add(Calendar.DATE, 1);
                day = findDate(date);
            }
        }

        mListDates.setSelection(day);
        mListHours.setSelection(hour);
        mListMinutes.setSelection(minute);
    }

    /**
     * Uses the same rounding as setDate, but animates over 500 ms with each target row brought to
     * the top, and looks up the day after any rollover.
     */
    private void scrollToDate(Calendar date){
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = Math.round(date.get(Calendar.MINUTE) / 5.0f );

        if(minute > 11){
            minute = 0;
            hour = hour + 1;
            if(hour > 23) {
                hour = 0;
                date.add(Calendar.DATE, 1);
            }
        }

        int day = findDate(date);
        mListHours.smoothScrollToPositionFromTop(hour, 0, 500);
        mListMinutes.smoothScrollToPositionFromTop(minute, 0, 500);
        mListDates.smoothScrollToPositionFromTop(day, 0, 500);
    }

    /**
     * One row: its label text, the value sendPickupDateEvent reads, and a flag that colors the
     * text blue. The no-argument form is the blank trailing row, with selected false.
     */
    private static class CalendarEntity<T> {
        public String description;
        public T value;
        public boolean selected;

        public CalendarEntity() {
            description = " ";
            value = null;
        }

        public CalendarEntity(String description, T value, boolean selected) {
            this.description = description;
            this.value = value;
            this.selected = selected;
        }

        public String getDescription() {
            return description;
        }

        public T getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    private class CalendarAdapter<T> extends ArrayAdapter<CalendarEntity<T>> {

        private List<CalendarEntity<T>> list;

        public CalendarAdapter(Context context, List<CalendarEntity<T>> objects, boolean viewTypePicker) {
            // simple_list_item_1 goes to the superclass, but getView below inflates
            // select_pickup_date_list_item itself.
            super(context, android.R.layout.simple_list_item_1, objects);
            list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; only the text and its color are reset for each
            // position.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.select_pickup_date_list_item, null);

            }

            TextView view = (TextView) convertView.findViewById(R.id.txtText);
            view.setTextColor(list.get(position).isSelected() ? Color.BLUE : Color.BLACK);
            view.setText(list.get(position).getDescription());
            return convertView;
        }
    }


}
