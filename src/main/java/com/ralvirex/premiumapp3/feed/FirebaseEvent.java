/*
 * Turns a push message's string map into an app event and builds the Android notification shown
 * for it. The constructor parses the numeric ids and type, the event time and a JSON list of
 * positional parameters. A marketing message forces the type to -1, so no type-specific text is
 * produced. getNotification chooses title and bottom-line text by AppEventType, taking fields from
 * fixed positions in the parameter list, and returns null for event types that show nothing. The
 * built notification opens MapViewActivity on tap and, when dismissed, fires a ServiceAPI intent
 * carrying the event id.
 */
package com.ralvirex.premiumapp3.feed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseEvent
{
	/**
	 * Integer.parseInt throws NumberFormatException for an id or type that is present but not
	 * numeric. Absent keys leave the int fields at 0, so a message without event_type is treated
	 * as type 0.
	 */
	public FirebaseEvent(Map<String,String> values)
	{
		if (values.containsKey(MetaData.EVENT_BOOKING_ID))
		{
			mBookingId = Integer.parseInt(values.get(MetaData.EVENT_BOOKING_ID));
		}
		if (values.containsKey(MetaData.EVENT_ID))
		{
			mEventId = Integer.parseInt(values.get(MetaData.EVENT_ID));
		}
		if (values.containsKey(MetaData.EVENT_TYPE))
		{
			mEventType = Integer.parseInt(values.get(MetaData.EVENT_TYPE));
		}
		if (values.containsKey(MetaData.EVENT_MARKETING_MESSAGE))
		{
			mMarketingMessage = values.get(MetaData.EVENT_MARKETING_MESSAGE);
			// this can only be a message for the application so set the event to ignore
			mEventType = -1;
			marketingMessage = true;
		}
		else
		{
			marketingMessage = false;
		}

		mEventTime = values.get(MetaData.EVENT_TIME);
		// Gson deserialises into the runtime class of the initial list, ArrayList, because the
		// field initializer has already run when this line executes. A missing parameters entry
		// passes null to Gson, which returns null and replaces the list.
		mParameters = new Gson().fromJson(values.get(MetaData.EVENT_PARAMETERS), mParameters.getClass());
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final String NOTIFICATION_TITLE		= "Premium App 3 Event";
		public static final String EVENT_ID 				= "event_id";
		public static final String EVENT_TYPE 				= "event_type";
		public static final String EVENT_BOOKING_ID 		= "booking_id";
		public static final String EVENT_TIME 				= "event_time";
		public static final String EVENT_PARAMETERS 		= "parameters";
		public static final String EVENT_MARKETING_MESSAGE 	= "marketingMessage";

		/**
		 * Positions in the parameter list for a cancelled booking: 1 is the address first line, 2
		 * the time and 3 the date, so the list needs at least four entries.
		 */
		public static class BOOKING_CANCELLED
		{
			private static final int BOOKING_CANCELLED_TIME_INDEX = 2;
			private static final int BOOKING_CANCELLED_DATE_INDEX = 3;
			private static final int BOOKING_CANCELLED_ADDRESS_FIRST_LINE_INDEX = 1;
		}

		/**
		 * Positions for a dispatched booking. getNotification reads 0, 2, 3 and 5, so the list
		 * needs six entries; the ETA at 1 and the colour at 4 are not read here.
		 */
		public static class BOOKING_DISPATCH
		{
			private static final int VEHICLE_DETAILS_REGISTRATION_INDEX = 0;
			private static final int VEHICLE_DETAILS_MODEL_INDEX		= 3;
			private static final int VEHICLE_DETAILS_MAKE_INDEX         = 2;
			private static final int VEHICLE_DETAILS_COLOUR_INDEX       = 4;
			private static final int VEHICLE_DETAILS_ETA_IN_SECONDS_INDEX = 1;
			private static final int BOOKING_DETAILS_TIME_INDEX			= 5;
		}
	}

	private int mEventId;
	private int mEventType;
	private int mBookingId;
	private List<String> mParameters = new ArrayList<>();
	private String mEventTime;

	private boolean marketingMessage;
	private String mMarketingMessage;

	/**
	 * Set only inside getNotification from the parameter list; they are null before that runs.
	 */
	private String mVehicleRegistration;
	private String mVehicleMake;
	private String mVehicleModel;
	private String mBookingAddressFirstLine;
	private String mBookingTime;
	private String mBookingDate;

	/**
	 * Parses date and time as "dd/MM/yyyy HH:mm" in the UK locale and picks the today, tomorrow or
	 * later wording by calendar date. On a ParseException it returns the empty string, which then
	 * becomes the notification text.
	 */
	private String getFriendlyCancellationNotificationDate(Context context)
	{
		String friendlyDate = "";
		Resources resources = context.getResources();

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
			// Both fields must be set first; getNotification does this for BookingCancelled right
			// before calling here.
			Date cancelTime = sdf.parse(mBookingDate+" "+mBookingTime);
			Calendar cancelCal = Calendar.getInstance();
			cancelCal.setTime(cancelTime);
			// Any count other than 0 or 1, negative ones included, falls to the branch that also
			// shows the date.
			int daysAhead = Utility.getDaysBetween(new GregorianCalendar(), cancelCal);

			if (daysAhead == 0)
			{
				friendlyDate = String.format(resources.getString(R.string.notification_text_cancelled_today), mBookingTime);
			}
			else if (daysAhead == 1)
			{
				friendlyDate = String.format(resources.getString(R.string.notification_text_cancelled_tomorrow), mBookingTime);
			}
			else
			{
				friendlyDate = String.format(resources.getString(R.string.notification_text_cancelled_beyond), mBookingTime, mBookingDate);
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return friendlyDate;
	}

	public Notification getNotification(Context context)
	{
		// These placeholders remain for marketing messages (type -1) and for any event type that
		// reaches the default branch.
		String notificationTitle = "Not Configured";
		String notificationBottomLine = "Not Configured";

		Resources resources = context.getResources();

		if (mEventType >= 0)
		{
			// Types that return null produce no notification at all, so callers must handle a null
			// result.
			switch (AppEventType.getEventType(mEventType))
            {
                case PaymentAuthorization:
                case PaymentCancellation:
                case NoFare:
                case LocationUpdate:
                    return null;
                case BookingCompleted:
                    notificationTitle = resources.getString(R.string.notification_booking_completed_title);
                    notificationBottomLine = resources.getString(R.string.notification_booking_completed_info);
                    break;
                case BookingCancelled:
                    // update the booking date and booking time from parameters
                    mBookingTime = mParameters.get(MetaData.BOOKING_CANCELLED.BOOKING_CANCELLED_TIME_INDEX);
                    mBookingDate = mParameters.get(MetaData.BOOKING_CANCELLED.BOOKING_CANCELLED_DATE_INDEX);
                    mBookingAddressFirstLine = mParameters.get(MetaData.BOOKING_CANCELLED.BOOKING_CANCELLED_ADDRESS_FIRST_LINE_INDEX);
                    // Becomes the empty string if the date or time failed to parse.
                    notificationTitle = getFriendlyCancellationNotificationDate(context);
                    notificationBottomLine = resources.getString(R.string.notification_text_bottom_line_more_details);
                    break;
                case PassengerOnBoard:
                    notificationTitle = resources.getString(R.string.notification_passenger_on_board_title);
                    notificationBottomLine = resources.getString(R.string.notification_text_bottom_line_more_details);
                    break;
                case BookingDispatched:
                    // update the parameters required
                    if ((mParameters != null) && (mParameters.size() > 0))
                    {
                        mVehicleRegistration = mParameters.get(MetaData.BOOKING_DISPATCH.VEHICLE_DETAILS_REGISTRATION_INDEX);
                        mVehicleMake = mParameters.get(MetaData.BOOKING_DISPATCH.VEHICLE_DETAILS_MAKE_INDEX);
                        mVehicleModel = mParameters.get(MetaData.BOOKING_DISPATCH.VEHICLE_DETAILS_MODEL_INDEX);
                        mBookingTime = mParameters.get(MetaData.BOOKING_DISPATCH.BOOKING_DETAILS_TIME_INDEX);
                    }
                    notificationTitle = String.format(resources.getString(R.string.notification_text_dispatched_top_line), mBookingTime);
                    notificationBottomLine = String.format(resources.getString(R.string.notification_text_bottom_line_car_details_track), mVehicleMake+" "+mVehicleModel, mVehicleRegistration);
                    break;
                case VehicleArrived:
                    // Looks the booking up in the user profile singleton by the id from the
                    // message; if none is found, the generic arrival text without a pickup date is
                    // used.
                    BookingContent bookingContent = UserProfile.getInstance().findBookingById(mBookingId);
                    notificationTitle = (bookingContent != null) ? String.format(resources.getString(R.string.notification_text_arrival_top_line),
                                                                                 bookingContent.getLocalPickupDate()) : resources.getString(R.string.notification_text_generic_arrival_top_line);
                    notificationBottomLine = resources.getString(R.string.notification_text_bottom_line_more_details);
                    break;
                default:
                    break;
            }
		}

		// Intent to launch our application screen.
		Intent clickIntent = new Intent(context, MapViewActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
		// PendingIntent, which is updated in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Intent to update the last event in the background when the notification has been discarded.
		PendingIntent deletePendingIntent = ServiceAPI.getUpdateLastEventPendingIntent(context, mEventId);

   		// The app title from Settings becomes the notification title, the event text its content
   		// text and the bottom line its subtext; the small icon follows the taxi marker setting.
   		String appTitle = Settings.getInstance().getAppTitle();
		boolean centreMarkerTaxi = Settings.getInstance().isCentreMarkerIconTaxi();
		return new NotificationCompat.Builder(context, "SERVICE_CHANNEL_ID")
				.setContentTitle(appTitle)
               	.setContentText(notificationTitle)
				.setSmallIcon(centreMarkerTaxi ? R.drawable.ic_notification_taxi : R.drawable.ic_notification_car)
				.setSubText(notificationBottomLine)
				.setContentIntent(pendingIntent)
				.setDeleteIntent(deletePendingIntent)
				.build();
	}

	/**
	 * True when the message carried a marketingMessage key; such events have type -1 and carry
	 * their text in getMarketingMessage.
	 */
	public boolean isMarketingMessage()
	{
		return marketingMessage;
	}

	public String getMarketingMessage()
	{
		return mMarketingMessage;
	}
}
