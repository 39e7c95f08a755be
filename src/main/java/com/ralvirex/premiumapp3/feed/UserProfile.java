/*
 * Holds the signed-in user's profile, whose fields are mapped from JSON by Gson annotations,
 * together with a cached list of that user's bookings, all in one process-wide instance.
 * getInstance reloads the profile from Prefs whenever there is no instance or it has no token, and
 * falls back to an empty profile. Saving writes through Prefs and makes the saved object the
 * shared instance. Booking queries first sort the shared list in place by status priority and then
 * scan it. Status updates change entries, save the profile and build a booking-list-updated UI
 * event. Logout is split between performLogout and finaliseLogout.
 */
package com.ralvirex.premiumapp3.feed;

import android.content.Context;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserProfile {

    /**
     * The shared instance. getInstance replaces it when it reloads from Prefs, and the static
     * saveUserProfile replaces it with whatever profile is saved.
     */
    private static UserProfile mUserProfile = null;

    @SerializedName("Token")
    private String token;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("FirstName")
    private String firstName;
    /**
     * Event timestamp. setLastEventUpdate only moves it forward, but the static saveUserProfile
     * overwrites it with any value, including an older one.
     */
    @SerializedName("lastUpdate")
    private long lastUpdateTimestamp;
    @SerializedName("AgentId")
    private String agentId;
    @SerializedName("AgentName")
    private String agentName;
    @SerializedName("UserId")
    private int userId;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("CanBook")
    private boolean canBook;
    @SerializedName("CanPayCash")
    private boolean canPayCash;
    @SerializedName("CanPayCreditCard")
    private boolean canPayCreditCard;
    @SerializedName("ForceDestinationForCreditCard")
    private boolean forceDestinationForCreditCard;
    @SerializedName("ZipCode")
    private String zipCode;
    /**
     * setPasswordHash stores the output of getPasswordHashFromClearTextPassword here rather than
     * the clear text.
     */
    @SerializedName("Password")
    private String password;
    @SerializedName("Telephone")
    private String telephone;
    @SerializedName("NewUserName")
    private String newUserName;
    @SerializedName("ClearPassword")
    private boolean clearPassword;
    @SerializedName("UpdateRequired")
    boolean updateRequired;
    @SerializedName("AddressText")
    private String addressText;
    @SerializedName("City")
    private String city;
    @SerializedName("Country")
    private String country;
    @SerializedName("IsAgent")
    private boolean isAgent;
    @SerializedName("Roles")
    private String roles;
    @SerializedName("IsAdmin")
    private boolean isAdmin;
    @SerializedName("AllowCabXBookings")
    private String allowCabXBookings;
    @SerializedName("EnableQuickBooking")
    private boolean enableQuickBooking;
    @SerializedName("SetPassengerInfo")
    private boolean setPassengerInfo;
    @SerializedName("EnableBookingTemplates")
    private boolean enableBookingTemplates;
    @SerializedName("ForceDisableCreditCard")
    private boolean forceDisableCreditCard;
    @SerializedName("DefaultPaymentMethod")
    private PaymentMethod defaultPaymentMethod;
    @SerializedName("CountryCode")
    private int countryCode;
    /**
     * Cached bookings. Several query methods sort this list in place, so its order changes after
     * any of them runs.
     */
    private List<BookingContent> mBookingContentList = new ArrayList<>();

    /**
     * Private constructor, so outside this class instances only come through getInstance or from
     * Prefs loading a stored profile.
     */
    private UserProfile() {
    }

    public List<BookingContent> getBookingList() {
        return mBookingContentList;
    }

    /**
     * Both indices must be valid for the list, or list.get throws IndexOutOfBoundsException.
     */
    public void swap(List<BookingContent> list, int left, int right) {
        BookingContent tmp = list.get(left);
        list.set(left, list.get(right));
        list.set(right, tmp);
    }

    public PaymentMethod getDefaultPaymentMethod() {
        return defaultPaymentMethod;
    }

    /**
     * Bubble sort that puts the latest booking date first. Each pass swaps an adjacent pair when
     * the first is earlier, and passes repeat until one makes no swap. Example with dates [1,3,2]:
     * the first pass gives [3,1,2] and then [3,2,1], and the second pass makes no swap and ends.
     * Equal dates are never swapped, and an empty list stops after one pass.
     */
    public void sortBookingListByDate() {

        boolean swapped = false;
        do {
            swapped = false;
            for (int i = 0; i < mBookingContentList.size();) {
                BookingContent content1 = mBookingContentList.get(i);
                // The last element has no right-hand neighbour, so it is only ever compared as the
                // second of a pair.
                if (mBookingContentList.size() > i + 1) {
                    BookingContent content2 = mBookingContentList.get(i + 1);
                    if (content1.getBookingDateAsNumber() < content2.getBookingDateAsNumber()) {
                        swap(mBookingContentList, i, i + 1);
                        swapped = true;
                    }
                }
                i++;
            }
        } while (swapped == true);
    }

    /**
     * Sorts the shared list by priority first, so the returned copy keeps that order. The cache
     * keeps every entry, only reordered.
     */
    public List<BookingContent> getActiveBookingList() {
        List<BookingContent> bookingContentList = new ArrayList<>();

        getBookingListSortedPriority();
        for (BookingContent content : mBookingContentList) {
            if (content.isActive() == true) {
                bookingContentList.add(content);
            }
        }
        return bookingContentList;
    }

    public List<BookingContent> getNotActiveBookingList() {
        List<BookingContent> bookingContentList = new ArrayList<>();

        getBookingListSortedPriority();
        for (BookingContent content : mBookingContentList) {
            if (content.isActive() == false) {
                bookingContentList.add(content);
            }
        }
        return bookingContentList;
    }

    /**
     * Sorts the shared list in place and returns that same list object rather than a copy.
     */
    public List<BookingContent> getBookingListSortedPriority() {
        // Captured once, so every comparison in this sort measures distance from the same instant.
        final long now = Calendar.getInstance().getTimeInMillis();

        Collections.sort(mBookingContentList, new Comparator<BookingContent>() {

            @Override
            public int compare(BookingContent b1, BookingContent b2) {
                int r;

                r = 0;
                // A null on either side returns -1 right away, without reading any status.
                if ((b1 == null) || (b2 == null)) {
                    r = -1;
                }
                if (r == 0) {
                    int pr1, pr2;

                    switch (b1.getBookingStatus()) {

                        case BookedActive:
                        case BookedNotActive:
                        case Confirmed:
                            pr1 = 2;
                            break;

                        case Dispatched:
                        case PassengerOnBoard:
                        case VehicleArrived:
                            pr1 = 1;
                            break;

                        default:
                            pr1 = 3;
                            break;
                    }
                    switch (b2.getBookingStatus()) {

                        case BookedActive:
                        case BookedNotActive:
                        case Confirmed:
                            pr2 = 2;
                            break;

                        case Dispatched:
                        case PassengerOnBoard:
                        case VehicleArrived:
                            pr2 = 1;
                            break;

                        default:
                            pr2 = 3;
                            break;
                    }
                    // A larger priority number goes first. Statuses outside the two named groups
                    // (3) come before Booked/Confirmed (2), which come before
                    // Dispatched/OnBoard/Arrived (1).
                    if (pr1 == pr2) {
                        r = 0;
                    } else if (pr1 > pr2) {
                        r = -1;
                    } else {
                        r = 1;
                    }
                    if (r == 0) {
                        long t1, t2;

                        // Group 3 compares raw pickup dates, while groups 1 and 2 compare distance
                        // from now; the larger value goes first. Example with now = 1000: pickups
                        // at 900 and 1300 in group 2 give 100 and 300, so the 1300 booking sorts
                        // ahead.
                        if (pr1 == 3) {
                            t1 = b1.getPickupDateAsNumber();
                        } else {
                            t1 = Math.abs(b1.getPickupDateAsNumber() - now);
                        }
                        if (pr2 == 3) {
                            t2 = b2.getPickupDateAsNumber();
                        } else {
                            t2 = Math.abs(b2.getPickupDateAsNumber() - now);
                        }
                        if (t1 == t2) {
                            r = 0;
                        } else if (t1 > t2) {
                            r = -1;
                        } else {
                            r = 1;
                        }
                    }
                }
                return r;
            }
        });
        return mBookingContentList;
    }

    /**
     * Finds the first booking with the event's id and applies the status change for the event
     * type; other event types change nothing. The save and the UI event happen even when no
     * booking matches. The event receives the list from getInstance(), not from this object.
     */
    public void updateBookingListCache( AppEvent event) {
        int bookingId = event.getBookingId();

        List<BookingContent> bookingContentList = UserProfile.getInstance().getBookingList();
        for (BookingContent bookingContent : getBookingList()) {
            if (bookingContent.getBookingId() == bookingId) {
                switch (event.getEventType()) {
                    case BookingDispatched:
                        bookingContent.setBookingDispatched();
                        break;
                    case BookingCancelled:
                        bookingContent.setBookingCancelled();
                        break;
                    case BookingCompleted:
                        bookingContent.setBookingCompleted();
                        break;
                    case PassengerOnBoard:
                        bookingContent.setBookingPassengerOnBoard();
                        break;
                    case VehicleArrived:
                        bookingContent.setBookingVehicleArrived();
                        break;
                }
                // Stops at the first match, so later bookings with the same id are never updated.
                break;
            }
        }
        saveUserProfile();
        new EVENT_UI_BOOKING_LIST_UPDATED(bookingContentList);
    }

    public void cancelAndUpdateBookingListCache(int bookingId) {
        updateBookingListCache(new AppEvent(bookingId, AppEventType.BookingCancelled));
    }

    /**
     * After the priority sort, returns the first booking that is VehicleArrived or Dispatched, or
     * PassengerOnBoard when the translated settings enable POB tracking. Returns null when nothing
     * qualifies.
     */
    public BookingContent getLatestTrackingBooking() {
        BookingContent b = null;
        getBookingListSortedPriority();
        for (int i = 0; i < mBookingContentList.size(); i++) {
            b = mBookingContentList.get(i);
            if ((b.getBookingStatus() == BookingStatus.VehicleArrived) ||
                (b.getBookingStatus() == BookingStatus.Dispatched) ||
                ((b.getBookingStatus() == BookingStatus.PassengerOnBoard) &&
                    (Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled()))) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the first booking in priority order whose status is one of the six listed, or null
     * when none is. Other statuses leave b null, so the scan goes on.
     */
    public BookingContent getFirstActiveBooking() {
        BookingContent b = null;
        getBookingListSortedPriority();
        for (int i = 0; i < mBookingContentList.size(); i++) {
            BookingContent tmp = mBookingContentList.get(i);
            switch (tmp.getBookingStatus()) {
                case Dispatched:
                case PassengerOnBoard:
                case VehicleArrived:
                case BookedActive:
                case BookedNotActive:
                case Confirmed:
                    b = tmp;
                    break;
            }
            if (b != null) {
                break;
            }
        }
        return b;
    }

    /**
     * Scans the priority-sorted list and skips null entries. Dispatched or VehicleArrived always
     * replaces the candidate, so the last such entry wins. Other active statuses replace it only
     * when there is no candidate yet, or when the candidate is not a tracking status and the new
     * pickup is at least as close to now. Example: a candidate 10 minutes away is kept over one 30
     * minutes away, and an equal distance lets the newer entry replace it.
     */
    public BookingContent getLastActiveBooking() {
        BookingContent b = null;
        getBookingListSortedPriority();
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < mBookingContentList.size(); i++) {
            BookingContent b1 = mBookingContentList.get(i);
            if (b1 != null) {
                switch (b1.getBookingStatus()) {
                    case Dispatched:
                    case VehicleArrived:

                        // most likely for this state we should say that this is the last active booking
                        b = b1;

                        continue;

                    case PassengerOnBoard:
                    case BookedActive:
                    case Confirmed:
                    case BookedNotActive:

                        // if current active booking has a tracking status, then skip to next one
                        if (b != null) {
                            if ((b.getBookingStatus() == BookingStatus.Dispatched) ||
                                (b.getBookingStatus() == BookingStatus.VehicleArrived) ||
                                (b.getBookingStatus() == BookingStatus.PassengerOnBoard)) {
                                continue;
                            }
                            // keep the current booking if its pickup time is closer to now
                            if (Math.abs(b.getPickupDateValue().getTimeInMillis() - now.getTimeInMillis())
                                < Math.abs(b1.getPickupDateValue().getTimeInMillis() - now.getTimeInMillis())) {
                                continue;
                            }
                        }
                        b = b1;
                        continue;
                }
            }
        }
        return b;
    }

    /**
     * Delegates to getLastActiveBooking, so it triggers the same in-place sort.
     */
    public boolean hasActiveBooking() {
        return (getLastActiveBooking() != null);
    }

    /**
     * Counts as dispatched when the chosen booking is Dispatched or VehicleArrived, or
     * PassengerOnBoard with POB tracking enabled.
     */
    public boolean isActiveBookingDispatched() {
        BookingContent b = getLastActiveBooking();
        if (b != null) {
            BookingStatus status = b.getBookingStatus();
            // if we have tracking status
            if ((status == BookingStatus.Dispatched) ||
                (status == BookingStatus.VehicleArrived) ||
                ((status == BookingStatus.PassengerOnBoard) &&
                    (Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled()))) {
                return true;
            }
        }
        return false;
    }

    public String getToken() {
        return token;
    }

    public UserProfile setToken(String token) {
        this.token = token;
        return this;
    }

    public UserProfile setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public UserProfile setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public UserProfile setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public UserProfile setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Compares against getLastEventUpdate(), which reads the shared instance from getInstance, not
     * this object. The write goes to this object through setLastEventUpdate.
     */
    public UserProfile setLatestEvent(long latestEvent) {
        if (latestEvent > getLastEventUpdate()) {
            setLastEventUpdate(latestEvent);
        }
        return this;
    }

    /**
     * An equal or older value is ignored and causes no save.
     */
    public UserProfile setLastEventUpdate(long lastUpdate) {

        // Only move the timestamp forward
        if (lastUpdateTimestamp < lastUpdate) {
            lastUpdateTimestamp = lastUpdate;
            saveUserProfile();
        }
        return this;
    }

    /**
     * Sets the timestamp unconditionally, so it can move backwards. It then makes the given
     * profile the shared instance and persists it. A null profile throws at the first assignment.
     */
    public static void saveUserProfile(UserProfile mUserProfile, long lastUpdate) {

        Debug.info();

        mUserProfile.lastUpdateTimestamp = lastUpdate;
        UserProfile.mUserProfile = mUserProfile;

        Context context = ApplicationInstance.getContext();
        Prefs manager = Prefs.getInstance(context);
        manager.saveUserProfile(mUserProfile);
    }

    /**
     * Persists through Prefs and then calls the static overload, which persists again and installs
     * this object as the shared instance. So saving any profile makes it the one getInstance
     * returns.
     */
    public void saveUserProfile() {

        Debug.info(String.format("UserProfile: LastUpdate = %s", lastUpdateTimestamp));

        Context context = ApplicationInstance.getContext();
        Prefs manager = Prefs.getInstance(context);
        manager.saveUserProfile(this);
        saveUserProfile(this, lastUpdateTimestamp);
    }

    public static UserProfile getInstance() {
        // Reloads from Prefs whenever the instance is missing or has no token, so while logged out
        // every call reads Prefs again.
        if ((mUserProfile == null) || (! isLoggedIn())) {

            Context context = ApplicationInstance.getContext();
            Prefs manager = Prefs.getInstance(context);
            UserProfile storedProfile = manager.loadUserProfile();

            // A null load keeps the existing instance, even one with a null token.
            if (storedProfile != null) {
                mUserProfile = storedProfile;
            }
            Debug.info(String.format("UserProfile: load; LastUpdate = %s",
                mUserProfile == null ? 0 : mUserProfile.lastUpdateTimestamp));
        }
        // Creates an empty profile as the last fallback, so this method never returns null.
        if (mUserProfile == null) {
            mUserProfile = new UserProfile();
        }
        return mUserProfile;
    }

    /**
     * Delegates to Utility.getMD5String. The same input always gives the same stored value.
     */
    public static String getPasswordHashFromClearTextPassword(String clearTextPassword) {
        return Utility.getMD5String(clearTextPassword);
    }

    public void setPasswordHash(String password) {
        this.password = getPasswordHashFromClearTextPassword(password);
    }

    public String getPasswordHash() {
        return password;
    }

    /**
     * Java string concatenation turns a null part into "null". For example, firstName "Ann" with
     * lastName null gives "Ann null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTelephoneNumber() {
        return telephone;
    }

    /**
     * Appends without checking for duplicates and does not save. Only the UI event is built.
     */
    public UserProfile addBookingToUserProfile(BookingContent bookingContent) {
        mBookingContentList.add(bookingContent);
        new EVENT_UI_BOOKING_LIST_UPDATED(getBookingList());
        return this;
    }

    /**
     * Clears the list and refills the same list object. A null bookingList throws at addAll. The
     * LocationUpdate event with id -1 matches no case in the switch, so that call only saves and
     * builds the list-updated event.
     */
    public UserProfile updateBookingList(List<BookingContent> bookingList) {
        mBookingContentList.clear();
        mBookingContentList.addAll(bookingList);
        updateBookingListCache( new AppEvent(-1, AppEventType.LocationUpdate));
        return this;
    }

    /**
     * Checks only the in-memory instance and never loads from Prefs.
     */
    public static boolean isLoggedIn() {
        return (mUserProfile != null) && (mUserProfile.getToken() != null);
    }

    /**
     * Sets the flag on the shared instance and persists it right away.
     */
    public static void setUpdateRequired() {
        UserProfile userProfile = getInstance();
        if (userProfile != null) {
            userProfile.setUpdateRequired(true).saveUserProfile();
        }
    }

    /**
     * Only sends the Firebase device-token fetch. Clearing the stored login is left to
     * finaliseLogout.
     */
    public static void performLogout() {
        ServiceAPI.sendFirebaseFetchDeviceTokenForUnregister();
    }

    /**
     * Blanks the auto-login credentials, nulls the token and saves, which makes isLoggedIn false.
     * It then requests a UI state update.
     */
    public static void finaliseLogout() {
        Context context = ApplicationInstance.getContext();

        Prefs prefs = Prefs.getInstance(context);
        prefs.setAutoLoginPassword("");
        prefs.setAutoLoginUserName("");

        UserProfile instance = UserProfile.getInstance();
        instance.setToken(null).saveUserProfile();

        ServiceAPI.sendUIStateRequest();
    }

    /**
     * The returned token is null while logged out.
     */
    public static String getSecureToken() {
        UserProfile userProfile = getInstance();
        return (userProfile != null) ? userProfile.getToken() : "";
    }

    public static long getLastEventUpdate() {
        UserProfile userProfile = getInstance();
        return (userProfile != null) ? userProfile.lastUpdateTimestamp : -1;
    }

    public String getUserName() {
        return userName;
    }

    public String getPostCode() {
        return zipCode;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public UserProfile setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Linear search that returns the first booking with the id, or null when none has it.
     */
    public BookingContent findBookingById(int bookingId) {
        if (getBookingList() != null) {
            for (BookingContent bookingContent : getBookingList()) {
                if (bookingContent.getBookingId() == bookingId) {
                    return bookingContent;
                }
            }
        }
        return null;
    }

}
