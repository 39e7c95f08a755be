/*
 * Holds one flight record that Gson fills from the JSON names in @SerializedName. The record is
 * shown as a row in an autocomplete list and can be turned into an address at the arrival airport.
 * writeData fills the layout returned by getViewResource with the flight code, the airport codes
 * and the HH:mm times that TIME_PATTERN cuts out of the date strings. The object travels between
 * components as a Parcelable, and the Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.utils.CustomAddress;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlightDetails implements BoundData, Parcelable
{
	/**
	 * Returned by getViewType; GetAirlines.MetaData uses 2 for its own VIEW_TYPE.
	 */
	private static final int VIEW_TYPE = 1;
	/**
	 * Group 1 captures the HH:mm that follows a date and a single space. find() is used, so text
	 * before the date or after the minutes is ignored. A value with a 'T' between date and time
	 * does not match, and the getters then return an empty string.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("\\d{4}-\\d{2}-\\d{2} (\\d{2}:\\d{2}).*");

	@SerializedName("Airline")
	public FlightAirline flightAirline;

	@SerializedName("ArrivalAirport")
	public FlightAirport arrivalAirport;

	@SerializedName("ArrivalAirportCode")
	public String arrivalAirportCode;

	@SerializedName("ArrivalDate")
	public String arrivalDate;

	@SerializedName("ArrivalDateLocal")
	public String arrivalDateLocal;

	@SerializedName("ArrivalDateUtc")
	public String arrivalDateUtc;

	@SerializedName("ArrivalGate")
	public String arrivalGate;

	@SerializedName("ArrivalTerminal")
	public String arrivalTerminal;

	@SerializedName("DepartureAirport")
	public FlightAirport departureAirport;

	@SerializedName("DepartureAirportCode")
	public String departureAirportCode;

	@SerializedName("DepartureDate")
	public String departureDate;

	@SerializedName("DepartureDateLocal")
	public String departureDateLocal;

	@SerializedName("DepartureDateUtc")
	public String departureDateUtc;

	@SerializedName("DepartureGate")
	public String departureGate;

	@SerializedName("DepartureTerminal")
	public String departureTerminal;

	@SerializedName("FlightDirection")
	public String flightDirection;

	@SerializedName("FlightId")
	public String flightId;

	@SerializedName("FlightNumber")
	public String flightNumber;

	@SerializedName("ReferenceCode")
	public String referenceCode;

	@SerializedName("Status")
	public String status;

	public FlightDetails()
	{
	}

	/**
	 * Must mirror writeToParcel field for field. The airline and the two airports are read with
	 * their own class loaders, and reordering either side would shift every later string.
	 */
	public FlightDetails(Parcel in)
	{
		flightAirline        = in.readParcelable(FlightAirline.class.getClassLoader());
		arrivalAirport       = in.readParcelable(FlightAirport.class.getClassLoader());
		arrivalAirportCode   = in.readString();
		arrivalDate          = in.readString();
		arrivalDateLocal     = in.readString();
		arrivalDateUtc       = in.readString();
		arrivalGate          = in.readString();
		arrivalTerminal      = in.readString();
		departureAirport     = in.readParcelable(FlightAirport.class.getClassLoader());
		departureAirportCode = in.readString();
		departureDate        = in.readString();
		departureDateLocal   = in.readString();
		departureDateUtc     = in.readString();
		departureGate        = in.readString();
		departureTerminal    = in.readString();
		flightDirection      = in.readString();
		flightId             = in.readString();
		flightNumber         = in.readString();
		referenceCode        = in.readString();
		status               = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(flightAirline   , flags);
		dest.writeParcelable(arrivalAirport  , flags);
		dest.writeString(arrivalAirportCode   );
		dest.writeString(arrivalDate          );
		dest.writeString(arrivalDateLocal     );
		dest.writeString(arrivalDateUtc       );
		dest.writeString(arrivalGate          );
		dest.writeString(arrivalTerminal      );
		dest.writeParcelable(departureAirport, flags);
		dest.writeString(departureAirportCode );
		dest.writeString(departureDate        );
		dest.writeString(departureDateLocal   );
		dest.writeString(departureDateUtc     );
		dest.writeString(departureGate        );
		dest.writeString(departureTerminal    );
		dest.writeString(flightDirection      );
		dest.writeString(flightId             );
		dest.writeString(flightNumber         );
		dest.writeString(referenceCode        );
		dest.writeString(status               );
	}

	/**
	 * Needs departureDate to be non-null; returns the captured hour and minute, or an empty string
	 * when the value has no space-separated time.
	 */
	public String getDepartureTime()
	{
		Matcher departureDateMatcher = TIME_PATTERN.matcher(departureDate);

		return departureDateMatcher.find() ? departureDateMatcher.group(1) : "";
	}

	/**
	 * Same extraction as getDepartureTime, applied to arrivalDate.
	 */
	public String getArrivalTime()
	{
		Matcher arrivalDateMatcher = TIME_PATTERN.matcher(arrivalDate);

		return arrivalDateMatcher.find() ? arrivalDateMatcher.group(1) : "";
	}

	@Override
	public void writeData(View view)
	{
		TextView textViewFlightNumber    = (TextView)view.findViewById(R.id.txtFlightNumber);
		TextView textViewDepartureAirport = (TextView)view.findViewById(R.id.txtDepartureAirport);
		TextView textViewDepartureTime    = (TextView)view.findViewById(R.id.txtDepartureTime);
		TextView textViewArrivalAirport   = (TextView)view.findViewById(R.id.txtArrivalAirport);
		TextView textViewArrivalTime      = (TextView)view.findViewById(R.id.txtArrivalTime);

		// The flight number shown is the airline code joined directly to the number, so
		// flightAirline must be set. toString and filterText build the same text, so filtering
		// matches what the row shows.
		textViewFlightNumber.setText(flightAirline.code + flightNumber);
		textViewDepartureAirport.setText(departureAirportCode);
		textViewDepartureTime.setText(getDepartureTime());
		textViewArrivalAirport.setText(arrivalAirportCode);
		textViewArrivalTime.setText(getArrivalTime());
	}

	@Override
	public int getViewResource()
	{
		return R.layout.flight_pickup_autocomplete_result;
	}

	@Override
	public String toString()
	{
		return flightAirline.code + flightNumber;
	}

	public String filterText()
	{
		return toString();
	}

	public int getViewType()
	{
		return VIEW_TYPE;
	}

	/**
	 * Builds an address for the arrival airport only, so arrivalAirport must be non-null.
	 */
	public CustomAddress getAddress()
	{
		CustomAddress address = new CustomAddress();

		address.setAddressLine(0,
				arrivalAirport.name +
						(Utility.StringIsNullOrEmpty(arrivalTerminal) ? "" : " Terminal " + arrivalTerminal));
		address.setAddressLine(1, arrivalAirport.cityName + ", " + arrivalAirport.countryName);
		address.setCountryCode(arrivalAirport.countryCode);
		address.setCountryName(arrivalAirport.countryName);
		address.setLatitude(arrivalAirport.latitude);
		address.setLongitude(arrivalAirport.longitude);

		return address;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The class-loader variant ignores the loader it is given and delegates, because the Parcel
	 * constructor already names the loaders it needs.
	 */
	public static Creator<FlightDetails> CREATOR = new ClassLoaderCreator<FlightDetails>()
	{
		@Override
		public FlightDetails createFromParcel(Parcel in, ClassLoader loader)
		{
			return createFromParcel(in);
		}

		@Override
		public FlightDetails createFromParcel(Parcel in)
		{
			return new FlightDetails(in);
		}

		@Override
		public FlightDetails[] newArray(int size)
		{
			return new FlightDetails[size];
		}
	};

}
