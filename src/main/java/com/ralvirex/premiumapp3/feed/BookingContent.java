/*
 * Holds one booking as Gson reads it from JSON and carries it between Android components as a
 * Parcelable. The parcel constructor and writeToParcel mirror each other field by field, and
 * getBookingIdAsBundle wraps the whole object in a Bundle. The accessors derive display values
 * from the raw fields: short and numeric references parsed out of the reference strings, pickup
 * times parsed from "yyyy-MM-dd HH:mm:ss" strings, a localized payment label, and an active or
 * upcoming state worked out from the status. The status setters change status and statusLabel
 * together, and both are read by equals and by the state checks.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingContent implements Parcelable
{
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong bytes. Booleans
     * come back from a single byte, except hasLoyalty, which travels as an int.
     */
    protected BookingContent(Parcel in)
    {
        bookingDate = in.readString();
        bookingId = in.readInt();
        bookingReference = in.readString();
        cabExchangeVendorId = in.readString();
        confirmedPrice = in.readFloat();
        currency = in.readString();
        // readValue pairs with writeValue, which stores a type tag ahead of the object, so these
        // fields must not be switched to readParcelable unless the writer changes too.
        fromAddress = (BookingAddress)in.readValue(BookingAddress.class.getClassLoader());
        toAddress = (BookingAddress)in.readValue(BookingAddress.class.getClassLoader());
        vehicleDetails = (VehicleDetails)in.readParcelable(VehicleDetails.class.getClassLoader());
        isAvailable = in.readByte() != 0;
        isChanged = in.readByte() != 0;
        jobNumber = in.readInt();
        paymentMethod = (PaymentMethod)in.readParcelable(PaymentMethod.class.getClassLoader());
        paymentType = in.readInt();
        pickUpASAP = in.readByte() != 0;
        pickUpDate = in.readString();
        localPickupDate = in.readString();
        pickupMessage = in.readString();
        pickupMessageLabel = in.readString();
        price = in.readFloat();
        pricingMethod = (PricingMethod)in.readValue(PricingMethod.class.getClassLoader());
        status = (BookingStatus)in.readValue(BookingStatus.class.getClassLoader());
        statusLabel = in.readString();
        vehicleSpecification = in.readString();
        vendorName = in.readString();
        vendorPhone = in.readString();
        utcBookingDate = in.readString();
        utcPickUpDate = in.readString();
        threeDSecureResult = in.readParcelable(ThreeDSecureResult.class.getClassLoader());
        hasLoyalty = in.readInt() == 1;
        // authorizationReference is read last because writeToParcel writes it last, even though it
        // is declared first among the fields.
        authorizationReference = in.readString();
    }

    /**
     * The write order here defines the parcel layout that the constructor above reads back. The
     * caller's flags are passed on only for threeDSecureResult; the other nested parcelables get
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(bookingDate);
        dest.writeInt(bookingId);
        dest.writeString(bookingReference);
        dest.writeString(cabExchangeVendorId);
        dest.writeFloat(confirmedPrice);
        dest.writeString(currency);
        dest.writeValue(fromAddress);
        dest.writeValue(toAddress);
        dest.writeParcelable(vehicleDetails, 0);
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeByte((byte) (isChanged ? 1 : 0));
        dest.writeInt(jobNumber);
        dest.writeParcelable(paymentMethod, 0);
        dest.writeInt(paymentType);
        dest.writeByte((byte) (pickUpASAP ? 1 : 0));
        dest.writeString(pickUpDate);
        dest.writeString(localPickupDate);
        dest.writeString(pickupMessage);
        dest.writeString(pickupMessageLabel);
        dest.writeFloat(price);
        dest.writeValue(pricingMethod);
        dest.writeValue(status);
        dest.writeString(statusLabel);
        dest.writeString(vehicleSpecification);
        dest.writeString(vendorName);
        dest.writeString(vendorPhone);
        dest.writeString(utcBookingDate);
        dest.writeString(utcPickUpDate);
        // flags is passed through here, while vehicleDetails and paymentMethod above are written
        // with 0.
        dest.writeParcelable(threeDSecureResult, flags);
        dest.writeInt(hasLoyalty ? 1 : 0);
        dest.writeString(authorizationReference);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcelable requires this static field to rebuild instances, and it is used when a booking is
     * read back from a Bundle or Intent.
     */
    public static final Creator<BookingContent> CREATOR = new Creator<BookingContent>()
    {
    	@Override
        public BookingContent createFromParcel(Parcel in)
        {
            return new BookingContent(in);
        }

        @Override
        public BookingContent[] newArray(int size)
        {
            return new BookingContent[size];
        }
    };
	
    /**
     * Key constants. BOOKING_ID has the same text as the JSON name of bookingId.
     */
    public static class MetaData extends BaseClass.MetaData
    {
        public static final String BOOKING_ID = "BookingId";
        public static final String BOOKING_RECORD = "BOOKING_RECORD";
        public static final String TRACKING_RECORD = "TRACKING_RECORD";

        public static final String ORIGIN_ADDRESS = "originAddress";
        public static final String DESTINATION_ADDRESS = "destinationAddress";
    }

    /**
     * Stores the whole booking under the caller's key, not just its id. A receiver gets it back
     * through CREATOR.
     */
    public Bundle getBookingIdAsBundle(String bookingIdMetadata)
    {
        Bundle b = new Bundle();
        b.putParcelable(bookingIdMetadata, this);
        return b;
    }

    /**
     * Gson fills these fields by their JSON names. The two utc fields use lower-case names, unlike
     * the rest. The pickup parsing methods below expect "yyyy-MM-dd HH:mm:ss" strings.
     */
    @SerializedName("AuthorizationReference") String authorizationReference;
    @SerializedName("BookingDate") String bookingDate;
    @SerializedName("BookingId") int bookingId;
    @SerializedName("BookingReference") String bookingReference;
    @SerializedName("CabExchangeVendorId") String cabExchangeVendorId;
    /**
     * A positive confirmedPrice takes precedence over price in getPrice.
     */
    @SerializedName("ConfirmedPrice") float confirmedPrice;
	@SerializedName("Currency") String currency;
    @SerializedName("FromAddress") public BookingAddress fromAddress;
    @SerializedName("ToAddress") BookingAddress toAddress;
    @SerializedName("VehicleDetails") VehicleDetails vehicleDetails;
    @SerializedName("IsAvailable") boolean isAvailable;
    @SerializedName("IsChanged") boolean isChanged;
    @SerializedName("JobNumber") int jobNumber;
    @SerializedName("PaymentMethod") PaymentMethod paymentMethod;
    /**
     * Used as an ordinal index into GetPaymentMethods.PaymentType in getPaymentType, so it must
     * lie within that enum's range.
     */
    @SerializedName("PaymentType") int paymentType;
    @SerializedName("PickUpASAP") boolean pickUpASAP;
    @SerializedName("PickUpDate") String pickUpDate;
    @SerializedName("LocalPickupDate") String localPickupDate;
    @SerializedName("PickupMessage") String pickupMessage;
    @SerializedName("PickupMessageLabel") String pickupMessageLabel;
    @SerializedName("Price") float price;
    @SerializedName("PricingMethod") PricingMethod pricingMethod;
    @SerializedName("Status") BookingStatus status;
    @SerializedName("StatusLabel") String statusLabel;
    @SerializedName("VehicleSpecification") String vehicleSpecification;
    @SerializedName("VendorName") String vendorName;
    @SerializedName("VendorPhone") String vendorPhone;
    @SerializedName("utcBookingDate") String utcBookingDate;
    @SerializedName("utcPickUpDate") String utcPickUpDate;
    @SerializedName("ThreeDAuthResult") ThreeDSecureResult threeDSecureResult;
    @SerializedName("HasLoyalty") boolean hasLoyalty;


    /**
     * Because the parameter type is BookingContent, this method is chosen only when the argument's
     * static type is BookingContent. localPickupDate, vehicleDetails, paymentMethod, paymentType,
     * threeDSecureResult, hasLoyalty and authorizationReference take no part in the comparison.
     * Strings go through Utility.compareString, and floats are compared with ==.
     */
    public boolean equals(BookingContent c)
    {
        if(this == null || c == null)
            return false;

        return Utility.compareString(bookingDate, c.bookingDate)
                && bookingId == c.bookingId
                && Utility.compareString(bookingReference, c.bookingReference)
                && Utility.compareString(cabExchangeVendorId, c.cabExchangeVendorId)
                && confirmedPrice == c.confirmedPrice
                && Utility.compareString(currency, c.currency)
                && (this.fromAddress == null && c.fromAddress == null
                    || (this.fromAddress != null && this.fromAddress.equals(c.fromAddress)
                        || (c.fromAddress != null && c.fromAddress.equals(this.fromAddress))))
                    && (this.toAddress == null && c.toAddress == null
                        || (this.toAddress != null && this.toAddress.equals(c.toAddress)
                            || (c.toAddress != null && c.toAddress.equals(this.toAddress))))
                    && isAvailable == c.isAvailable
                    && isChanged == c.isChanged
                    && jobNumber == c.jobNumber
                    && pickUpASAP == c.pickUpASAP
                    && Utility.compareString(pickUpDate, c.pickUpDate)
                    && Utility.compareString(pickupMessage, c.pickupMessage)
                    && Utility.compareString(pickupMessageLabel, c.pickupMessageLabel)
                    && price == c.price
                    && pricingMethod != null && pricingMethod.equals(c.pricingMethod)
                    && status != null && status.equals(c.status)
                    && Utility.compareString(statusLabel, c.statusLabel)
                    && Utility.compareString(vehicleSpecification, c.vehicleSpecification)
                    && Utility.compareString(vendorName, c.vendorName)
                    && Utility.compareString(vendorPhone, c.vendorPhone)
                    && Utility.compareString(utcBookingDate, c.utcBookingDate)
                    && Utility.compareString(utcPickUpDate, c.utcPickUpDate);
	}

    /**
     * Extracts the trailing digits of a reference of the form V<digits>-A<digits>-<digits>. For
     * example, "V12-A3-4567" gives "4567". Any other format returns the reference unchanged.
     * bookingReference must be non-null for the matcher.
     */
    public String getBookingReferenceShort()
    {
        Pattern p=Pattern.compile("^V[0-9]+-A[0-9]+-([0-9]+)$");
        Matcher m=p.matcher(bookingReference);
        return m.find() ? m.group(1) : bookingReference;
    }

    /**
     * A result that differs from bookingReference means the pattern matched, so the short form is
     * all digits and can be parsed. For example, "V12-A3-4567" gives 4567, while "ABC" falls back
     * to bookingId. Digit groups beyond the int range make Integer.valueOf throw
     * NumberFormatException.
     */
    public long getBookingReferenceAsNumber()
    {
        String bookingReferenceShort = getBookingReferenceShort();
        if(bookingReferenceShort.length() > 0 && !bookingReference.equals(bookingReferenceShort))
        {
            return Integer.valueOf(bookingReferenceShort);
        }

        return bookingId;
    }

    public String getAuthorizationReference()
    {
        return authorizationReference;
    }

    /**
     * Returns the last group of a <digits>-<digits>-<digits> reference, such as "10-20-305" giving
     * "305". Any other format returns the reference unchanged, and a null reference gives an empty
     * string.
     */
    public String getAuthorizationReferenceShort()
    {
        Pattern p=Pattern.compile("^[0-9]+-[0-9]+-([0-9]+)$");
        String result = "";
        if(authorizationReference != null)
        {
            Matcher m = p.matcher(authorizationReference);
            result = m.find() ? m.group(1) : authorizationReference;
        }
        return result;
    }

    /**
     * A null authorizationReference gives an empty short form, so the length check short-circuits
     * before equals is called on null. When the pattern does not match, the method returns
     * bookingId.
     */
    public long getAuthorizationReferenceAsNumber()
    {
        String bookingReferenceShort = getAuthorizationReferenceShort();
        if(bookingReferenceShort.length() > 0 && !authorizationReference.equals(bookingReferenceShort))
        {
            return Integer.valueOf(bookingReferenceShort);
        }

        return bookingId;
    }

    public int getBookingId()
    {
        return bookingId;
    }
    
    public String getBookingDate()
    {
        return bookingDate;
    }
    
    public String getPickupDate()
    {
        return pickUpDate;
    }

    /**
     * Parses pickUpDate in the default time zone. Any failure, including a null string, is
     * swallowed and leaves the Calendar at the current time, so callers cannot tell a parsed value
     * from "now".
     */
    public Calendar getPickupDateValue()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(df.parse(pickUpDate));
        }
        catch(Exception ex)
        {

        }

        return c;
    }

    public String getLocalPickupDate()
    {
        return localPickupDate;
    }

    /**
     * Same parsing and same fallback to the current time as getPickupDateValue, applied to
     * localPickupDate.
     */
    public Calendar getLocalPickupDateValue()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(df.parse(localPickupDate));
        }
        catch(Exception ex)
        {

        }

        return c;
    }

    public String getCurrency()
    {
        return currency;
    }
    
    public String getVendorName()
    {
        return vendorName;
    }

    /**
     * Throws NumberFormatException when cabExchangeVendorId is null or not numeric.
     */
    public int getVendorId()
    {
        return Integer.parseInt(cabExchangeVendorId);
    }

    public long getBookingDateAsNumber()
    {
        return Utility.getDateAsNumber(bookingDate);
    }
    
    public long getPickupDateAsNumber()
    {
        return Utility.getDateAsNumber(pickUpDate);
    }
    
    public BookingAddress getFromAddress()
    {
        return fromAddress;
    }
    
    public BookingAddress getToAddress()
    {
        return toAddress;
    }

    public PaymentMethod getPaymentMethod()
    {
        return paymentMethod;
    }

    /**
     * Maps the stored ordinal to a localized label through the application context.
     */
    public String getPaymentType()
    {
        String paymentTypeString;
        // An ordinal outside PaymentType's range throws ArrayIndexOutOfBoundsException before the
        // switch runs.
        switch(GetPaymentMethods.PaymentType.values()[paymentType]) {
            case CASH:
                paymentTypeString = ApplicationInstance.getContext().getString(R.string.booking_details_cash);
                break;
            case CREDIT_CARD:
                paymentTypeString = ApplicationInstance.getContext().getString(R.string.booking_details_credit_card);
                break;
            case PAYPAL:
                paymentTypeString = ApplicationInstance.getContext().getString(R.string.booking_details_paypal);
                break;
            case PURSE_ACCOUNT:
                paymentTypeString = ApplicationInstance.getContext().getString(R.string.booking_details_purse_account);
                break;
            case PERSONAL_ACCOUNT:
                paymentTypeString = ApplicationInstance.getContext().getString(R.string.booking_details_personal_account);
                break;
            // Enum values without their own case are shown with the cash label.
            default:
                paymentTypeString = ApplicationInstance.getContext().getString(R.string.booking_details_cash);
                break;
        }

        return paymentTypeString;
    }

    /**
     * A null status is reported as Unknown, which isActive treats as inactive.
     */
    public BookingStatus getBookingStatus()
    {
        return status == null ? BookingStatus.Unknown : status;
    }

    /**
     * Each status setter updates statusLabel to the enum name at the same time, because equals
     * compares both fields.
     */
    public void setBookingCancelled()
    {
        status = BookingStatus.Cancelled;
        statusLabel = BookingStatus.Cancelled.toString();
    }

    public void setBookingDispatched()
    {
        status = BookingStatus.Dispatched;
        statusLabel = BookingStatus.Dispatched.toString();
    }

    public void setBookingCompleted()
    {
        status = BookingStatus.Completed;
        statusLabel = BookingStatus.Completed.toString();
    }

    public void setBookingPassengerOnBoard()
    {
        status = BookingStatus.PassengerOnBoard;
        statusLabel = BookingStatus.PassengerOnBoard.toString();
    }

    public void setBookingVehicleArrived()
    {
        status = BookingStatus.VehicleArrived;
        statusLabel = BookingStatus.VehicleArrived.toString();
    }

    /**
     * Returns null when the booking has no pickup address.
     */
    public LatLng getFromAddressLatLng()
    {
        if(getFromAddress() != null)
            return getFromAddress().getLatLong();
        else
            return null;
    }

    public LatLng getToAddressLatLng()
    {
        if(getToAddress() != null)
            return getToAddress().getLatLong();
        else
            return null;
    }

    /**
     * True when there is no destination, or the destination's first line is empty.
     */
    public boolean isAsDirected()
    {
        return toAddress == null || (toAddress.getAddressFirstLine().length() == 0);
    }

    public String getVehicleSpecification()
    {
        return vehicleSpecification;
    }

    public boolean hasVehicleDetails()
    {
        return vehicleDetails != null;
    }

    public VehicleDetails getVehicleDetails()
    {
        return vehicleDetails;
    }
    
    /**
     * For example, confirmedPrice 0 with price 12.5 gives 12.5, while confirmedPrice 15 gives 15.
     * The result is boxed as a Float.
     */
    public Float getPrice()
    {
        return confirmedPrice > 0 ? confirmedPrice : price;
    }

	public String getFormattedPrice()
	{
		return Utility.getFormattedPrice(currency, getPrice());
	}
	
    public PricingMethod getPricingMethod()
    {
        return pricingMethod;
    }
    
    public String getFormattedPricingMethod()
    {
        return PricingMethod.getPricingMethodAsString(pricingMethod);
    }

    /**
     * Unknown, Cancelled, NoFare and Completed count as finished. Every other status counts as
     * active.
     */
    public boolean isActive()
    {
        switch(getBookingStatus())
        {
            case Unknown:
            case Cancelled:
            case NoFare:
            case Completed:
                return false;
            default:
                return true;
        }
    }

    public String getPickupMessage()
    {
        return pickupMessage;
    }

    public void setPickupMessage(String pickupMessage)
    {
        this.pickupMessage = pickupMessage;
    }

    public ThreeDSecureResult getThreeDSecureResult()
    {
        return threeDSecureResult;
    }

    public void setThreeDSecureResult(ThreeDSecureResult threeDSecureResult)
    {
        this.threeDSecureResult = threeDSecureResult;
    }

    public String getVendorPhone()
    {
        return vendorPhone;
    }

    public void setVendorPhone(String vendorPhone)
    {
        this.vendorPhone = vendorPhone;
    }

    /**
     * True whenever cabExchangeVendorId parses to a value other than the fixed one here. It throws
     * NumberFormatException on a null or non-numeric id.
     */
    public boolean isNational()
    {
        return Integer.parseInt("76095") != Integer.parseInt(cabExchangeVendorId);
    }

    public boolean isAsap()
    {
        return pickUpASAP;
    }

    public boolean hasLoyalty()
    {
        return hasLoyalty;
    }

    /**
     * A pickUpDate that cannot be parsed returns false.
     */
    public boolean isUpcoming()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date pickUpAsDate;
        try {
            pickUpAsDate = df.parse(pickUpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Date today = new Date();

        // A future pickup, or a Confirmed or Dispatched status, qualifies unless the status is
        // Cancelled or NoFare. For example, a past pickup that is Dispatched returns true, while a
        // future pickup that is Cancelled returns false.
        return (pickUpAsDate.compareTo(today) > 0 || (status == BookingStatus.Confirmed || status == BookingStatus.Dispatched))
                && (status != BookingStatus.Cancelled && status != BookingStatus.NoFare);
    }
}
