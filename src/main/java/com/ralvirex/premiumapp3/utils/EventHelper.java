package com.ralvirex.premiumapp3.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.UserProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*The purpose of this class is to be a gateway into the Event system so we can control
*what events might be shown at any one time. */
public class EventHelper {

    /**
     * The checker task locks on this queue while pruning it and while taking the next event.
     */
    private final Queue<AppEvent> mAppEventQueue = new LinkedList<>();

    private Tasks.BackgroundTask mEventCheckerTask;
    private EventInterface mEventInterface = null;
    private Object mLock = new Object();
    private boolean mIsEventShown = false;
    /**
     * Booking ids whose cancellation has already been shown. It grows for the life of this helper,
     * so each booking's cancellation is shown at most once.
     */
    private List<Integer> mCancelationShownList = new ArrayList<>();

    /**
     * Interface for callbacks when user interacts with PopUp message
     */
    public interface EventInterface {
        void performOK();      //called when user presses OK
        void enterTracking();  //called when user presses Live tracking Link
        void exitTracking();   //called when user exits vehicle triggering an exit from tracking
        boolean isAppInForeground(); //check to determine if the app is in the foreground
        void bookingCompleted(AppEvent event);
    }

    public EventHelper(EventInterface eventInterface) {
        mEventInterface = eventInterface;
    }

    private void hideSnackbarIfPrevious() {
        if (isEventShown()) {
            EVENT_UI_HIDE_SNACKBAR event = new EVENT_UI_HIDE_SNACKBAR();
            mIsEventShown = false;
        }
    }

    /**
     * bookingCompleted always runs on the main thread. Any error is swallowed by the empty
     * onError.
     */
    private void performBookingCompletedLogic(final AppEvent event) {
        Observable.just(event)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AppEvent event) {
                        mEventInterface.bookingCompleted(event);
                    }
                });
    }

    private void performVehicleDispatchedLogic(final AppEvent event) {
        EVENT_UI_SHOW_SNACKBAR eventShowPopup = new EVENT_UI_SHOW_SNACKBAR(R.string.event_booking_vehicle_dispatched, Snackbar.LENGTH_INDEFINITE);
        eventShowPopup
                .setMainMessageTextColour(Color.BLACK)
                .setAction1TextColor(Color.BLACK)
                .setAction1(R.string.event_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEventInterface.performOK();
                        mIsEventShown = false;
                    }
                })
                .setAction2TextColor(Color.WHITE)
                .setAction2(R.string.event_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEventInterface.enterTracking();
                        mIsEventShown = false;
                    }
                })
                .build();
        // Only the two action buttons clear this flag again.
        mIsEventShown = true;
    }

    /*Process the event we have received. Act on it appropriately*/
    private void processAppEvent(AppEvent appEvent) {
        EVENT_UI_SHOW_SNACKBAR eventShowPopup;
        // The cache is updated for every event type, including those the switch ignores.
        UserProfile.getInstance().updateBookingListCache(appEvent);   //store the event details
        Debug.info("eventType = " + appEvent.getEventType().toString());

        switch (appEvent.getEventType()) {
            /*Vehicle Arrived*/
            case VehicleArrived:
                eventShowPopup = new EVENT_UI_SHOW_SNACKBAR(R.string.event_vehicle_arrived, Snackbar.LENGTH_INDEFINITE);
                eventShowPopup.setMainMessageTextColour(Color.BLACK)
                        .setAction2TextColor(Color.WHITE)
                        .setAction2(R.string.event_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEventInterface.performOK();
                                mIsEventShown = false;
                            }
                        }).build();
                mIsEventShown = true;
                break;
            /*Passenger on board*/
            case PassengerOnBoard:
                // Tracking is left first. bookingCompleted then follows later on the main thread,
                // not before this method returns.
                mEventInterface.exitTracking();
                performBookingCompletedLogic(appEvent);
                mIsEventShown = true;
                break;
            /*Booking completed*/
            case BookingCompleted:
                mIsEventShown = true;
                break;
            /*Vehicle Dispatched*/
            case BookingDispatched: //Vehicle dispatched
                performVehicleDispatchedLogic(appEvent);
                break;
            /*Booking Cancelled*/
            case BookingCancelled:
                //show the cancelled message if not previously shown
                if (appEvent.getDisplayEventToUser()) {
                    int bookingID = appEvent.getBookingId();
                    if (!mCancelationShownList.contains(bookingID)) {
                        mCancelationShownList.add(bookingID);
                        eventShowPopup = new EVENT_UI_SHOW_SNACKBAR(R.string.event_booking_cancelled, Snackbar.LENGTH_INDEFINITE);
                        eventShowPopup.setMainMessageTextColour(Color.BLACK)
                                .setAction2TextColor(Color.WHITE)
                                .setAction2(R.string.event_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mEventInterface.performOK();
                                        mIsEventShown = false;
                                    }
                                }).build();
                    }
                }
                mIsEventShown = true;
                break;
            default:
                break;
        }
    }

    private boolean isEventShown() {
        return mIsEventShown;
    }

    /*Wait on a lock for the specified number of milliseconds and then wake-up*/
    private void synchronisedWait(long milliseconds) {
        synchronized (mLock) {
            try {
                mLock.wait(milliseconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Since the queue is a FIFO queue there are times when the event queue might contain multiple events
    * relating to events for the same booking id. We store away the most recent but remove and discard the
    * less recent one.*/
    private void removeAllButLatestEvents() {

        // Walks from the tail and keeps the first event seen for each booking id, so the newest
        // wins. The kept events come out newest first, e.g. [1:Dispatched, 1:Arrived,
        // 2:Dispatched] becomes [2:Dispatched, 1:Arrived].
        if (mAppEventQueue.size() > 0) {

            // Used only as a set of booking ids already kept; the values are always null.
            Map<Integer, Object> map = new LinkedHashMap<>();
            Queue<AppEvent> appEventsToKeep = new LinkedList<>();

            synchronized (mAppEventQueue) {

                for (int i = mAppEventQueue.size()-1; i >= 0 ; i--) {

                    // The cast holds because the field is created as a LinkedList. get(i) walks
                    // the list, so the pass is quadratic in queue length.
                    AppEvent e = ((LinkedList<AppEvent>) mAppEventQueue).get(i);

                    int bookingId = e.getBookingId();

                    if (!(map.containsKey(bookingId))) {
                        map.put(bookingId, null);
                        appEventsToKeep.add(e);
                    }

                }

                mAppEventQueue.clear();
                mAppEventQueue.addAll(appEventsToKeep);
            }

        }

    }

    /*Handle the events*/
    public void startEventProcessing() {
        mEventCheckerTask = new Tasks.BackgroundTask() {

            @Override
            protected Void doInBackground(Void... voids) {
                // At most one event is handled per second, and only while the app is in the
                // foreground. Otherwise events stay queued and keep being pruned until it returns.
                while (!isCancelled()) {

                    /*Get rid of events we are not interested in*/
                    removeAllButLatestEvents();

                    synchronized (mAppEventQueue) {
                        if (mAppEventQueue.size() > 0) {
                            if (mEventInterface.isAppInForeground()) {
                                processAppEvent(mAppEventQueue.remove());
                            }
                        }
                    }
                    //Check every second
                    synchronisedWait(1000);
                }
                return null;
            }
        };
        // The loop holds one thread of the shared download pool until the task is cancelled.
        mEventCheckerTask.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor());
    }

    public void stopEventProcessing() {
        // Must follow startEventProcessing; before that the task field is null.
        mEventCheckerTask.cancel(true);
    }

    private void addToQueue(Collection<AppEvent> events) {
        synchronized (mAppEventQueue) {
            mAppEventQueue.addAll(events);
        }
    }

    /**
     * <p/>
     * 1. Puts event on queue
     * 2. Foreground activity will shortly pick up event and show it on screen
     */
    public void showEvent(EVENT_UI_USER_EVENT_MESSAGE event) {
        addToQueue(event.getEvents());
    }

    /**
     * Queues four status events for each of two bookings in one batch. After pruning, only the
     * last event of each booking is processed.
     */
    public void simulateEvents() {

        /*Setup events for two bookings, as if they came in together */
        List<AppEvent> appEvents = new ArrayList<>();
        appEvents.add(new AppEvent(1,1, "Hello this is a problem", "status label", "1", AppEventType.BookingDispatched));
        appEvents.add(new AppEvent(1,1, "Hello this is a problem", "status label", "1", AppEventType.VehicleArrived));
        appEvents.add(new AppEvent(1,1, "Hello this is a problem", "status label", "1", AppEventType.PassengerOnBoard));
        appEvents.add(new AppEvent(1,1, "Hello this is a problem", "status label", "1", AppEventType.BookingCompleted));

        appEvents.add(new AppEvent(2,1, "Hello this is a problem", "status label", "1", AppEventType.BookingDispatched));
        appEvents.add(new AppEvent(2,1, "Hello this is a problem", "status label", "1", AppEventType.VehicleArrived));
        appEvents.add(new AppEvent(2,1, "Hello this is a problem", "status label", "1", AppEventType.PassengerOnBoard));
        appEvents.add(new AppEvent(2,1, "Hello this is a problem", "status label", "1", AppEventType.BookingCompleted));

        addToQueue(appEvents);
    }

}
