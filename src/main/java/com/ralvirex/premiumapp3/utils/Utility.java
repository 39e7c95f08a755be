/*
 * Static helpers used across the app. They classify and Luhn-check card numbers into bit flags,
 * parse server timestamps and format them in friendly text, render addresses from per-country
 * templates and find house numbers. They also build image URLs and load images through Glide and
 * Picasso with sizes and colours taken from resources, set up JudoPay, and wrap small device,
 * keyboard, intent and network calls. Card checks return an int whose bits 1 to 128 name a type
 * and whose 256 and 512 bits mark a failed or passed check; getCustomCreditCardTypeCode removes
 * those flags again. Two lookup tables and the Picasso client are filled lazily on first use and
 * kept in static fields. The response cache is built when the class loads, from
 * ApplicationInstance's context, so that context must exist before any member here is touched.
 */
package com.ralvirex.premiumapp3.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;
import com.ralvirex.premiumapp3.ui.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.SphericalUtil;
import com.judopay.Judo;
import com.judopay.JudoOptions;
import com.judopay.RegisterCardActivity;
import com.judopay.shield.JudoShield;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.IteratorUtils;
import org.json.JSONObject;

public class Utility {
    /**
     * Field flags are powers of two (1, 2, 4, 8, 16), so several can be OR-ed into one mask, and
     * each has a matching text value.
     */
    public static final String CUSTOM_CREDIT_CARD_FIELDS_NAME_VALUE = "NAME";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_NAME = 1;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_ADDRESS_VALUE = "ADDRESS";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_ADDRESS = 2;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_POSTCODE_VALUE = "POSTCODE";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_POSTCODE = 4;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_COUNTRY_VALUE = "COUNTRY";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_COUNTRY = 8;
    public static final String CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER_VALUE = "IDNUMBER";
    public static final int CUSTOM_CREDIT_CARD_FIELDS_ID_NUMBER = 16;

    /**
     * Card type ids take one bit each from 1 to 128, below the 256 and 512 check flags, so
     * luhnCheck can OR a type with a flag and getCustomCreditCardTypeCode can take the flag off
     * again; 0 means no prefix matched.
     */
    public static final int CUSTOM_CREDIT_CARD_TYPE_UNKNOWN = 0;

    public static final String CUSTOM_CREDIT_CARD_TYPE_VISA_VALUE = "VISA";
    public static final String CUSTOM_CREDIT_CARD_TYPE_VISA_CODE = "VISA";// has 4 at start, 13, 16 19 digits
    public static final int CUSTOM_CREDIT_CARD_TYPE_VISA = 1;

    public static final String CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_VALUE = "MASTERCARD"; // has 51-5, 2221-27
    public static final String CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_CODE = "MC"; // 16 digits
    public static final int CUSTOM_CREDIT_CARD_TYPE_MASTERCARD = 2;

    public static final String CUSTOM_CREDIT_CARD_TYPE_AMEX_VALUE = "AMERICAN EXPRESS"; // has 34 or 37, 15 digits
    public static final String CUSTOM_CREDIT_CARD_TYPE_AMEX_CODE = "AMEX"; // has 34 or 37, 15 digits
    public static final int CUSTOM_CREDIT_CARD_TYPE_AMEX = 4;

    public static final String CUSTOM_CREDIT_CARD_TYPE_JCB_VALUE = "JCB"; // has 35,2131,1800, 16 digits
    public static final String CUSTOM_CREDIT_CARD_TYPE_JCB_CODE = "JCB"; // has 35,2131,1800, 16 digits
    public static final int CUSTOM_CREDIT_CARD_TYPE_JCB = 8;

    public static final String CUSTOM_CREDIT_CARD_TYPE_DINERS_VALUE = "DINERS CLUB"; // has  3(0[0-59]|[68]), 14 digits
    public static final String CUSTOM_CREDIT_CARD_TYPE_DINERS_CODE = "DINERS CLUB"; // has  3(0[0-59]|[68]), 14 digits
    public static final int CUSTOM_CREDIT_CARD_TYPE_DINERS = 16;

    public static final String CUSTOM_CREDIT_CARD_TYPE_MAESTRO_VALUE = "MAESTRO";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MAESTRO_CODE = "MAESTRO";
    public static final int CUSTOM_CREDIT_CARD_TYPE_MAESTRO = 32;

    public static final String CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_VALUE = "MCDEBIT";
    public static final String CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_CODE = "MCDEBIT";
    public static final int CUSTOM_CREDIT_CARD_TYPE_MCDEBIT = 64;

    public static final String CUSTOM_CREDIT_CARD_TYPE_DELTA_VALUE = "DELTA";
    public static final String CUSTOM_CREDIT_CARD_TYPE_DELTA_CODE = "DELTA";
    public static final int CUSTOM_CREDIT_CARD_TYPE_DELTA = 128;

    /**
     * Maps a bare card type bit to its short code; empty until the first
     * getCustomCreditCardTypeCode call fills it.
     */
    private static final SparseArray<String> CUSTOM_CARD_TYPE_NAME_MAP = new SparseArray<>();

    /**
     * Subtracts the 256 and 512 check flags when they are set, then looks the remainder up.
     * Example: luhnCheck returns 513 for a good Visa number, 513 minus 512 is 1, and 1 yields
     * "VISA". A remainder that is not exactly one registered type, such as 0 or 3, yields the
     * empty string.
     */
    public static String getCustomCreditCardTypeCode (final int creditCardType){
        int newCreditCardType = creditCardType;
        // Each flag is removed only when its bit is set, so a plain type value passes through
        // unchanged.
        if ((creditCardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) > 0){
            newCreditCardType -= CUSTOM_CREDIT_CARD_INVALID_NUMBER;
        }
        if ((creditCardType & CUSTOM_CREDIT_CARD_VALID_NUMBER) > 0){
            newCreditCardType -= CUSTOM_CREDIT_CARD_VALID_NUMBER;
        }

        // Fills the map on first use; the size check keeps the entries from being added a second
        // time.
        if (CUSTOM_CARD_TYPE_NAME_MAP.size() == 0) {

            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_VISA,CUSTOM_CREDIT_CARD_TYPE_VISA_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MASTERCARD,CUSTOM_CREDIT_CARD_TYPE_MASTERCARD_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_AMEX,CUSTOM_CREDIT_CARD_TYPE_AMEX_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_JCB,CUSTOM_CREDIT_CARD_TYPE_JCB_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_DINERS,CUSTOM_CREDIT_CARD_TYPE_DINERS_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MAESTRO,CUSTOM_CREDIT_CARD_TYPE_MAESTRO_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_MCDEBIT,CUSTOM_CREDIT_CARD_TYPE_MCDEBIT_CODE);
            CUSTOM_CARD_TYPE_NAME_MAP.put(CUSTOM_CREDIT_CARD_TYPE_DELTA,CUSTOM_CREDIT_CARD_TYPE_DELTA_CODE);
        }

        return CUSTOM_CARD_TYPE_NAME_MAP.get(newCreditCardType,"");
    }

    /**
     * Check flags added by luhnCheck: 256 when the checksum fails or the prefix is unknown, 512
     * when both checksum and length pass for a known type.
     */
    public static final int CUSTOM_CREDIT_CARD_INVALID_NUMBER = 256;
    public static final int CUSTOM_CREDIT_CARD_VALID_NUMBER = 512;

    /**
     * True for null or a zero-length string; a string of spaces counts as not empty.
     */
    public static boolean StringIsNullOrEmpty(final String param1)
    {
        return (param1 == null || param1.equals(""));
    }

    public enum CreditCardProvider
    {
        None,
        JudoPay,
        Braintree,
        Custom
    }

    public enum CreditCardSecurityType
    {
        None,
        CV2,
        PASSWORD
    }

    /**
     * Starts the JudoPay card registration screen. It passes the Judo id from Settings, the user
     * name as consumer reference and the profile telephone number, packed in the "JudoPay-options"
     * extra. The result returns to the fragment's onActivityResult under request code 100, so the
     * code that handles it must test for that value.
     */
    public static void judoAddCard(final BaseFragment fragment){
            final String judoConsumerReference = Settings.getInstance().getJudoId();
            final String judoMobileNumber = UserProfile.getInstance().getUserName();


            final Intent intent = new Intent(fragment.getContext(), RegisterCardActivity.class);
            final JudoOptions options = new JudoOptions.Builder()
                    .setJudoId(judoConsumerReference)
                    .setConsumerRef(judoMobileNumber)
                    .setMobileNumber(UserProfile.getInstance().getTelephoneNumber())
                    .build();
            intent.putExtra("JudoPay-options", options);
            fragment.startActivityForResult(intent, 100);
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static void clearOutstandingNotifications(final Context context)
    {
              NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
              notificationManager.cancelAll();
    }

    /**
     * True only while MapViewActivity reports the app as not visible, so notifications are raised
     * only when the user is elsewhere.
     */
    public static boolean shouldShowNotication()
    {
        return MapViewActivity.isAppVisible() == false;
    }

    /**
     * Null-aware string equality: two nulls are equal, a single null is not, and otherwise the
     * contents are compared exactly, case included.
     */
    public static boolean compareString (final String param1, final String param2)
    {
        boolean result = false;

        if (param1 != null && param2 != null)
        {
            result = param1.contentEquals(param2);
        }
        else if (param2 == null && param1 == null)
        {
            result = true;
        }
        return result;
    }

    /**
     * Separator used by the friendly date text and by the text-field helpers.
     */
    private static final String SPACE = " ";

    // house number at the start ("12a Some Road") or after the last space or '#' ("Some Road 12")
    public static final String HOUSE_NUMBER_REGEX = "^([0-9]+[a-zA-Z]?(?:-[0-9]+[a-zA-Z]?)?) [^,0-9]+$|^[^,]+[ #]([0-9]+[a-zA-Z]*?[0-9]*(?:-[0-9]+[a-zA-Z]?[0-9]*)?)$";


    /**
     * The constant's name is sent as a path segment of the image URL, so renaming a constant
     * changes the request.
     */
    public enum Gravity{
        CENTRE,
        BOTTOMCENTRE
    }

    /**
     * Image name that getResourceGravity always forces to BOTTOMCENTRE.
     */
    static private String PRIMARY_BG_IMAGE = "PrimaryBGImage";
    /**
     * Sentinel integer resource values: getResourceColor replaces 1 with the settings emphasis
     * colour and 2 with red.
     */
    private static final int ERROR_COLOR = 2;
    private static final int PRIMARY_EMPHASIS_BG = 1;

    /**
     * Keys of the address format table. The country keys are two-letter codes as returned by
     * Address.getCountryCode, and "Default" is the fallback.
     */
    public static final String ZONE_UK = "GB";
    public static final String ZONE_USA = "US";
    public static final String ZONE_COLOMBIA = "CO";
    public static final String ZONE_BRASIL = "BR";
    public static final String ZONE_DEFAULT = "Default";

    /**
     * Builds the preference image URL from fixed service segments followed by the image name,
     * three numbers, the gravity name and a hex colour string. Each number is written with
     * toString, so none may be null. The caller in LoadImageFromWeb passes the pixel size of 100
     * dp first, then the resolved width and height.
     */
    private static String getCDNUri(final ImagePreference ImageName, final Integer widthVal, final Integer heightVal, final Integer defaultWidth, final Gravity gravity, final String colour) {
        final Uri.Builder builder = new Uri.Builder();

        builder.scheme("https");
        builder.encodedAuthority("cdn.taxiapp.example");
        builder.appendPath("");
        builder.appendPath("TaxiProApi.svc");
        builder.appendPath("GetImageForPreferenceName");
        builder.appendPath("YOUR_APP_KEY");
        builder.appendPath("YOUR_ORGANISATION_ID");
        builder.appendPath(ImageName.name);
        builder.appendPath(widthVal.toString());
        builder.appendPath(heightVal.toString());
        builder.appendPath(defaultWidth.toString());
        builder.appendPath(gravity.name());
        builder.appendPath(colour);
        return builder.build().toString();
    }

    /**
     * Driver photo URL: the fixed service segments with the driver id as the last path segment,
     * which appendPath encodes.
     */
    public static String getCDNUriForDriver(final String driverId) {
        final Uri.Builder builder = new Uri.Builder();

        builder.scheme("https");
        builder.encodedAuthority("cdn.taxiapp.example");
        builder.appendPath("");
        builder.appendPath("TaxiProApi.svc");
        builder.appendPath("GetDriverImageForBooking");
        builder.appendPath("YOUR_APP_KEY");
        builder.appendPath("YOUR_ORGANISATION_ID");
        builder.appendPath(driverId);
        return builder.build().toString();
    }

    /**
     * Fills in the default scheme, host and service segment, so callers supply only the last
     * segment.
     */
    public static String getUri(final String urlLastPart) {
        return getUri("https", "cdn.taxiapp.example", "", "TaxiProApi.svc", urlLastPart);
    }

    /**
     * appendPath percent-encodes each segment, so a path3 containing a slash stays one encoded
     * segment instead of becoming two.
     */
    public static String getUri(final String scheme, final String authority, final String path1, final String path2, final String path3) {

        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.encodedAuthority(authority);
        builder.appendPath(path1);
        builder.appendPath(path2);
        builder.appendPath(path3);

        return builder.build().toString();
    }

    public static void getDeclaredPermissions() {
        StringBuilder returnVal = new StringBuilder();
        returnVal.append(" \n");
        Field[] fields = Manifest.permission.class.getDeclaredFields();
        for (int size = fields.length, i = 0; i < size; i++) {
            returnVal.append("<uses-permission android:name=\"android.permission."
                            + fields[i].getName()
                            + "\"/>"
            );
            returnVal.append("\n");
            if (returnVal.length() > 1000) {
                returnVal = new StringBuilder();
            }
        }
    }


    /**
     * Does nothing for a null view; the view's window token tells the input method which window's
     * keyboard to close.
     */
    public static void hideKeyboard(final View view) {

        if (view != null) {

            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first so the keyboard attaches to this view; SHOW_IMPLICIT marks the
     * request as one the user did not explicitly make.
     */
    public static void showKeyboard(final View view) {
        if (view != null) {

            Context context = view.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns wall-clock milliseconds, to be passed later to stopWatchStop.
     */
    @SuppressLint( "TTNonMonotonicTime" )
    public static long stopWatchStart(){
        return System.currentTimeMillis();
    }

    /**
     * Elapsed milliseconds since a stopWatchStart value; because wall-clock time is used, a clock
     * change during the interval shows up in the result.
     */
    @SuppressLint( "TTNonMonotonicTime" )
    public static long stopWatchStop(final long startTime){
        return System.currentTimeMillis()-startTime;
    }

    /**
     * Drops the first character whatever it is, so "0123" becomes "123"; null and empty numbers
     * come back unchanged. SecurityException can pass through from getTelephoneNumber.
     */
    public static String getTelephoneNumberSupressLeadingZero() throws SecurityException {
        String number = getTelephoneNumber();

        if (number != null && number.length() > 0) {
            number = number.substring(1, number.length());
        }
        return number;
    }

    /**
     * Reads the line-1 number from TelephonyManager, which can be null when the SIM holds none,
     * and also writes it to the debug log.
     */
    public static String getTelephoneNumber() throws SecurityException {
        final Context context = ApplicationInstance.getContext();
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String number = tm.getLine1Number();
        Debug.info("returning telephone number: " + number);
        return  number;
    }

    /**
     * Scales an ETA by 1.3, or by 1.5 when the time falls strictly inside 08:00–10:00 or
     * 16:00–18:00 of the same day, then rounds. Example: eta 10 at 09:00 gives round(15.0) = 15;
     * at 12:00 it gives 13.
     */
    public static int getEtaCorrection (final int eta, final Calendar calendar){

        int result = eta;
        float modifier = (float)1.3;

        // The boundaries are clones, so they keep the input's date, seconds and milliseconds and
        // only hour and minute change. A time in the 08:00 or 16:00 minute therefore equals its
        // boundary and counts as off-peak, while 09:59 still counts as peak.
        Calendar morningPeakStart = (Calendar)calendar.clone();
        morningPeakStart.set(Calendar.HOUR_OF_DAY, 8);
        morningPeakStart.set(Calendar.MINUTE, 0);

        Calendar morningPeakEnd = (Calendar)calendar.clone();
        morningPeakEnd.set(Calendar.HOUR_OF_DAY, 10);
        morningPeakEnd.set(Calendar.MINUTE, 0);

        Calendar afterNoonPeakStart = (Calendar)calendar.clone();
        afterNoonPeakStart.set(Calendar.HOUR_OF_DAY, 16);
        afterNoonPeakStart.set(Calendar.MINUTE, 0);

        Calendar aferNoonPeakEnd = (Calendar)calendar.clone();
        aferNoonPeakEnd.set(Calendar.HOUR_OF_DAY, 18);
        aferNoonPeakEnd.set(Calendar.MINUTE, 0);

        if (    (calendar.before(morningPeakEnd) &&
                        calendar.after(morningPeakStart)) ||
                (calendar.before(aferNoonPeakEnd) &&
                        calendar.after(afterNoonPeakStart)))
        {
            modifier = 1.5f;
        }

        result = Math.round(eta*modifier);
        return result;
    }

    /**
     * Four independent digits from SecureRandom, joined as text so leading zeros survive, e.g.
     * "0472".
     */
    public static String getAutoGeneratedPINCode() {
        final SecureRandom rnd = new SecureRandom();
        String PINCode = "";

        for (int i = 0; i < 4; i++) {
            PINCode += (Integer.valueOf(rnd.nextInt(10)).toString());
        }
        return PINCode;
    }

    /**
     * Null or empty input is rejected before the Android email pattern is matched against the
     * whole text.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Collects distinct account names that look like email addresses, in the order AccountManager
     * returns them. Duplicates do not count toward the limit. The limit is checked only after a
     * match is handled, so at least one address comes back when any matches, even for maxResult 0.
     */
    public static List<String> getEmailAccounts(final int maxResult) {
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        final Account[] accounts = AccountManager.get(ApplicationInstance.getContext()).getAccounts();
        final List<String> possibleEmails = new ArrayList<String>();
        int count = 0;
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                Debug.info("possible email: " + possibleEmail);

                if (possibleEmails.contains(possibleEmail) == false) {
                    count++;
                    possibleEmails.add(possibleEmail);
                }
                if (count >= maxResult) {
                    break;
                }
            }
        }
        return possibleEmails;
    }

    /**
     * First address line only, or null for a null address.
     */
    public static String getFormatAddressLineAsString(final android.location.Address addressFromMap) {
        String result = null;
        if (addressFromMap != null) {
            result = addressFromMap.getAddressLine(0);
        }
        return result;
    }

    /**
     * Adds the second line after a comma and a newline only when it exists; a null address gives
     * null.
     */
    public static String getFormatAddressAsString(final android.location.Address addressFromMap) {
        String result = null;
        if (addressFromMap != null) {
            result = addressFromMap.getAddressLine(0) + (addressFromMap.getAddressLine(1) != null ? ",\n" + addressFromMap.getAddressLine(1) : "");
        }
        return result;
    }

    /**
     * Loads the driver photo at its original size through Glide, crops it to a circle and hands
     * the bitmap to imageLoadInterface. The ImageView only supplies the context; nothing is set on
     * it here. A null view returns without any callback.
     */
    public static void loadDriverImageData (final ImageView driverImage, final Integer driverId, final ImageLoadInterface imageLoadInterface){
        if (driverImage == null){
            return;
        }

        Context context = driverImage.getContext();
        String cdnURI = Utility.getCDNUriForDriver(driverId.toString());

        // getSize reports SIZE_ORIGINAL, so Glide does not scale before the circle crop; only the
        // failure and ready callbacks reach the caller.
        Target<Bitmap> aTarget = new Target<Bitmap>(){
            @Override
            public void onStart() {
                Debug.info();
            }

            @Override
            public void onStop() {
                Debug.info();
            }

            @Override
            public void onDestroy() {
                Debug.info();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Debug.info();
                imageLoadInterface.onFailure();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
                Debug.info();
                cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
            }

            @Override
            public void setRequest(Request request) {
                Debug.info();
            }

            @Override
            public Request getRequest() {
                Debug.info();
                return null;
            }

            @Override
            public void onResourceReady(Bitmap resultImage, GlideAnimation<? super Bitmap> glideAnimation) {
                Debug.info();
                imageLoadInterface.onSuccess(resultImage);
            }

        };

                Glide.with(context)
                    .load(cdnURI)
                .asBitmap()
                .transform(new CropCircleTransformation(driverImage.getContext()))
                .into(aTarget);
    }

    /**
     * Symbol for a currency code in the default locale; Currency.getInstance throws
     * IllegalArgumentException for an unknown code.
     */
    public static String getCurrencySymbol(final String currencyCode) {

        final Currency currency = Currency.getInstance(currencyCode);
        final String symbol = currency.getSymbol();
        return symbol;
    }

    /**
     * Current device time in the device time zone, written with dots between the date parts.
     */
    public static String getTimeStamp() {
        final Date mobileDate = new Date();
        final SimpleDateFormat dateTimeForamt = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.UK);
        final String formattedDate = dateTimeForamt.format(mobileDate);

        return formattedDate;
    }

    /**
     * Parses the server layout yyyy-MM-dd HH:mm:ss.SSS in the device time zone. A ParseException
     * is swallowed and null is returned, which the callers here test for.
     */
    public static Date parseServerDate(final String dateTime) {
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat(DATE_FORMAT_STRING, Locale.UK);
        Date result = null;
        try {
            result = simpleDataFormat.parse(dateTime);
        } catch (final ParseException parseException) {

        }
        return result;
    }

    /**
     * Buckets for a date relative to today; getFriendlyDate picks a text format for each bucket.
     */
    enum DateStatus {
        YESTERDAY,
        TODAY,
        TOMORROW,
        PAST,
        WITHIN_7_DAYS,
        BEYOND_7_DAYS
    }

    /**
     * Days are compared as calendar days, across year boundaries. Differences of 2 to 6 days ahead
     * count as within a week.
     */
    private static DateStatus getFriendlyDayReference(final String dateTime) {
        // Offsets in calendar days: 0 is today, 1 tomorrow and -1 yesterday, and anything below -1
        // is PAST.
        final GregorianCalendar timeNow = new GregorianCalendar();
        final Calendar selectedDate = Calendar.getInstance();
        final int today = 0;
        final int tomorrow = 1;
        final int yesterday = -1;
        DateStatus result = null;

        final Date date = parseServerDate(dateTime);
        if (date != null) {
            selectedDate.setTime(date);
            final int dateReference = getDaysBetween(timeNow, selectedDate);

            if (dateReference == today) {
                result = DateStatus.TODAY;
            } else if (dateReference == tomorrow) {
                result = DateStatus.TOMORROW;
            } else if (dateReference == yesterday) {
                result = DateStatus.YESTERDAY;
            } else if (dateReference < yesterday) {
                result = DateStatus.PAST;
            } else {
                // Only offsets of 2 or more reach this branch, and subtracting zero leaves them
                // unchanged: 6 gives WITHIN_7_DAYS and 7 gives BEYOND_7_DAYS.
                int daysDiff = dateReference - today;
                if (daysDiff < 7)
                    result = DateStatus.WITHIN_7_DAYS;
                else
                    result = DateStatus.BEYOND_7_DAYS;
            }
        }

        return result;
    }

    /**
     * Rebuilds both calendars at local midnight, subtracts them and rounds the difference to whole
     * days, so a 23- or 25-hour day around a daylight saving change still counts as one. The
     * result is negative when to is earlier; the last day of a year to the first of the next gives
     * 1.
     */
    public static int getDaysBetween(final Calendar from, final Calendar to) {
        final Calendar start = new GregorianCalendar(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        final Calendar end = new GregorianCalendar(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Looks the string up through the application context, so no activity is needed.
     */
    public static String getResouceString (final int resourId){

        return ApplicationInstance.getContext().getString(resourId);
    }

    /**
     * Yesterday, today and tomorrow become a leading space, the localised tag and the short time.
     * Other days within the week show the weekday and time, and past or farther dates show the
     * short date and time. Unparseable input returns null.
     */
    public static String getFriendlyDate(final String date) {

        String result = null;

        final DateStatus dayReference = getFriendlyDayReference(date);
        if (dayReference == null) {
            return result;
        }

        switch (dayReference) {

            case YESTERDAY:
                result = SPACE +getResouceString(R.string.booking_tag_yesterday) + SPACE + get24HourTimeFromDate(date);
                break;
            case TODAY:
                result = SPACE +getResouceString(R.string.booking_tag_today) + SPACE + get24HourTimeFromDate(date);
                break;
            case TOMORROW:
                result = SPACE +getResouceString(R.string.booking_tag_tomorrow) + SPACE + get24HourTimeFromDate(date);
                break;
            case WITHIN_7_DAYS:
                result = getUIDayTime(date);
                break;
            case PAST:
            case BEYOND_7_DAYS:
                result = getStandardUIFormatedDateTime(date);
                break;
            default:
                break;

        }
        return result;
    }

    /**
     * Epoch milliseconds of the server date as parsed by parseServerDate, or -1 when parsing
     * fails.
     */
    public static long getDateAsNumber(final String date) {
        long result = -1;
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_STRING);
        final Date parsedDate = parseServerDate(date);

        if (parsedDate != null) {
            result = parsedDate.getTime();
        }
        return result;
    }

    /**
     * getWeekdays is indexed by the Calendar.DAY_OF_WEEK values 1 to 7, so the day number serves
     * directly as the index; the weekday name and short time are joined with " @ ".
     */
    public static String getUIDayTime(final String dateTime) {

        final Date date = parseServerDate(dateTime);

        String result = null;

        if (date != null) {
            final Calendar calendar = Calendar.getInstance();

            calendar.setTime(date);

            result = DateFormatSymbols.getInstance().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
        }

        result = result + " @ " + get24HourTimeFromDate(dateTime);

        return result;
    }

    /**
     * Locale short date and short time of the parsed value, joined with " @ "; null when parsing
     * fails.
     */
    public static String getStandardUIFormatedDateTime(final String dateTime) {

        final Date date = parseServerDate(dateTime);
        String result = null;

        if (date != null) {
            result = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
            result = result + " @ " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        }
        return result;
    }

    /**
     * Medium date style of the default locale; null when parsing fails.
     */
    public static String getMediumFormattedDate(final String date) {
        String result = null;
        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        Date day = parseServerDate(date);
        if (day != null) {
            result = dateFormat.format(day);
        }
        return result;
    }

    /**
     * Expects MMYY expiry text: the third and fourth characters get "20" in front to form the
     * year, so input shorter than four characters throws StringIndexOutOfBoundsException.
     */
    public static String getYearFromJudoEndDate(final String expiryDate) {
        return "20" + expiryDate.substring(2, 4);
    }

    /**
     * First two characters of the MMYY expiry text, leading zero kept.
     */
    public static String getMonthFromJudoEndDate(final String expiryDate) {
        return expiryDate.substring(0, 2);
    }

    /**
     * Writes the server layout without a zone in the device time zone, so parseServerDate reads it
     * back to the same instant, milliseconds included.
     */
    public static String getFormattedDateFromDateObject(final Date date) {
        return (new SimpleDateFormat(DATE_FORMAT_STRING, Locale.UK)).format(date);
    }

    /**
     * Same layout with a numeric zone offset from Z appended, such as +0100.
     */
    public static String getFormattedDateFromDateObjectWithTimezone(final Date date) {
        return (new SimpleDateFormat(DATE_FORMAT_STRING_WITH_TIMEZONE, Locale.UK)).format(date);
    }

    /**
     * Strips every non-digit and puts a mask before the digits that remain: "**** " for the bare
     * JCB value, otherwise three masked groups. Example: "1234" with the Visa type gives "****
     * **** **** 1234". Only a plain 8 selects the short mask, so a JCB value carrying the 256 or
     * 512 flag gets the long one.
     */
    public static String getCreditCardLastFour(final int creditCardType, final String cardNumber) {

        final StringBuilder builder = new StringBuilder();
        final String numberOnly = cardNumber.replaceAll("[^0-9]", "");

        if (creditCardType == Utility.CUSTOM_CREDIT_CARD_TYPE_JCB) {
            builder.append("**** ".concat(numberOnly));
        } else {
            builder.append("**** **** **** ".concat(numberOnly));
        }

        return builder.toString();
    }

    /**
     * Current device time in the zoned server layout.
     */
    public static String getCurrentFormattedDate() {
        final Date mobileDate = new Date();

        final SimpleDateFormat dateTimeForamt = new SimpleDateFormat(DATE_FORMAT_STRING_WITH_TIMEZONE, Locale.UK);

        return dateTimeForamt.format(mobileDate);
    }

    /**
     * Short date style of the default locale; null when parsing fails.
     */
    public static String getFormattedDate(final String dateValue) {

        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        String result = null;

        final Date date = parseServerDate(dateValue);

        if (date != null) {
            result = dateFormat.format(date);
        }

        return result;
    }

    /**
     * Short time style of the default locale, which decides between 12- and 24-hour display; null
     * when parsing fails.
     */
    public static String get24HourTimeFromDate(final String dateValue) {

        final DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        String result = null;

        final Date date = parseServerDate(dateValue);

        if (date != null) {
            result = dateFormat.format(date);
        }

        return result;
    }

    /**
     * Formats the price with no plus sign.
     */
    public static String getFormattedPrice(final String currencyCode, final float price) {
        return getFormattedPrice(currencyCode, price, false);
    }

    /**
     * Uses the default locale's currency layout with the given currency. A plus is added only when
     * asked for and the price is above zero, so 0 and negative prices never get one; 2.5 with true
     * gives "+" before the locale's rendering of 2.50.
     */
    public static String getFormattedPrice(final String currencyCode, final float price, boolean addPlusOperator) {
        String result = null;

        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        Currency currency = Currency.getInstance(currencyCode);
        formatter.setCurrency(currency);

        result = (addPlusOperator && price > 0 ? "+" : "") + formatter.format(price);

        return result;
    }

    /**
     * Symbol of the default currency from the translated settings, which must already be loaded
     * because their result is used without a null check.
     */
    public static String getCurrencySymbol() {
        final Settings settings = Settings.getInstance();
        return Currency.getInstance(settings.getTranslatedSettings().getDefaultCurrency()).getSymbol();
    }

    /**
     * Copies each key with the object Bundle.get returns for it; extras must not be null.
     */
    public static Map<String, Object> bundletoMap(Bundle extras) {
        Map<String, Object> map = new HashMap<String, Object>();

        Set<String> ks = extras.keySet();
        Iterator<String> iterator = ks.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, extras.get(key));
        }
        return map;
    }

    /**
     * Runs HOUSE_NUMBER_REGEX with find and returns whichever group took part: group 1 when the
     * number leads, group 2 when it trails. Examples: "12a Some Road" gives "12a", "Some Road 12"
     * gives "12", and text with no match gives null.
     */
    public static String getHouseNumber(final String address) {
        String result = null;

        final Pattern pattern = Pattern.compile(HOUSE_NUMBER_REGEX);
        final Matcher matcher = pattern.matcher(address);

        if (matcher.find()) {
            final String value1 = matcher.group(1);
            String value = null;
            if (value1 == null) {
                value = matcher.group(2);
            } else {
                value = value1;
            }

            result = value;
        }

        return result;
    }

    /**
     * Returns a matcher that has not searched yet; callers must call find before reading groups,
     * as findFirstAndLastDigit does.
     */
    public static Matcher getHouseNumberMatches(final String address) {
        final Pattern pattern = Pattern.compile(HOUSE_NUMBER_REGEX);
        final Matcher matcher = pattern.matcher(address);
        return matcher;
    }

    /**
     * Stops at the first digit; null or empty text gives false. Character.isDigit also accepts
     * digits from scripts other than ASCII.
     */
    public static final boolean containsDigit(final String text) {
        boolean result = false;
        if ((text != null) && (text.isEmpty() == false)) {
            final char[] chars = text.toCharArray();
            for (Character character : chars) {
                result = Character.isDigit(character);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Span of the house number: firstDigitIndex is where it starts and lastDigitIndex is its
     * exclusive end, as Matcher.end gives. Both stay 0 when nothing matches.
     */
    public static class FirstAndLastResult {
        public int firstDigitIndex;
        public int lastDigitIndex;
    }

    /**
     * Uses the same regex as getHouseNumber. start returns -1 for a group that did not take part,
     * which decides between the leading and the trailing form. Example: "Some Road 12" gives 10
     * and 12.
     */
    public static final FirstAndLastResult findFirstAndLastDigit(final String text) {

        FirstAndLastResult result = new FirstAndLastResult();

        final Matcher matcher = getHouseNumberMatches(text);

        if (matcher.find()) {
            if (matcher.start(1) >= 0) {
                result.firstDigitIndex = matcher.start(1);
                result.lastDigitIndex = matcher.end(1);
            } else if (matcher.start(2) >= 0) {
                result.firstDigitIndex = matcher.start(2);
                result.lastDigitIndex = matcher.end(2);
            }
        }

        return result;
    }

    /**
     * Index of the first digit, or -1 for null, empty or digit-free text.
     */
    public static final int findFirstDigit(final String text) {
        int result = -1;
        if ((text != null) && (text.isEmpty() == false)) {
            for (int counter = 0; counter < text.length(); counter++) {
                final boolean isDigit = Character.isDigit(text.charAt(counter));
                if (isDigit) {
                    result = counter;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Scans the whole string and keeps the latest digit index, so "a1b2c" gives 3; -1 when there
     * is no digit.
     */
    public static final int findLastDigit(final String text) {
        int result = -1;
        if ((text != null) && (text.isEmpty() == false)) {
            for (int counter = 0; counter < text.length(); counter++) {
                final boolean isDigit = Character.isDigit(text.charAt(counter));
                if (isDigit) {
                    result = counter;
                }
            }
        }
        return result;
    }

    /**
     * True when the field's text begins with a space; pairs with addSpaceAsFirstCharacter.
     */
    public static final boolean containsSpaceAsFirstCharacter(final CustomAutoCompleteTextView text) {
        final String textString = text.getText().toString();
        return textString.startsWith(SPACE);
    }

    /**
     * Returns the field text with one space in front; the field itself is left as it is.
     */
    public static final String addSpaceAsFirstCharacter(final CustomAutoCompleteTextView text) {
        return SPACE + text.getText().toString();
    }

    public static boolean hasHouseNumber(final String address) {
        return false;
    }

    public static int maxValue(final int value1, final int value2) {
        return value1 > value2 ? value1 : value2;
    }

    public static long maxValue(final long value1, final long value2) {
        return value1 > value2 ? value1 : value2;
    }

    public static int minValue(final int value1, final int value2) {
        return value1 < value2 ? value1 : value2;
    }

    public static long minValue(final long value1, final long value2) {
        return value1 < value2 ? value1 : value2;
    }

    /**
     * Digit alphabet for toBaseX: digits, lower case, upper case, then '_', '.' and '~', 65
     * characters, all unreserved in URLs.
     */
    public static final String BASE_X_DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~";

    /**
     * Repeated division: each remainder picks a character that is put in front, so the most
     * significant digit ends up first. Example with BASE_X_DIGITS (base 65): 100 gives remainder
     * 35 ('z'), then 1 ('1'), so "1z". Zero and negative numbers give the empty string.
     */
    public static String toBaseX(long number, final String characterSet) {
        String result = "";
        while (number > 0) {
            result = characterSet.charAt((int) (number % characterSet.length())) + result;
            number /= characterSet.length();
        }
        return result;
    }

    /**
     * Moves radius times √2 metres from the centre toward south-west (225°) and north-east (45°).
     * These are the corners of a square whose half-side is about radius, so the circle fits
     * inside. Example: radius 1000 puts each corner about 1414 m from the centre.
     */
    public static LatLngBounds convertCenterAndRadiusToBounds(final LatLng center, final double radius) {
        LatLng southwest = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
        LatLng northeast = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Distance in metres from the bounds' centre to its north-east corner, half the diagonal;
     * bounds made with radius 1000 give about 1414 here, not 1000.
     */
    public static double getRadiusFromVisibleRegion(final LatLngBounds latLngBounds) {
        return
                SphericalUtil.computeDistanceBetween(latLngBounds.getCenter(),
                        latLngBounds.northeast);
    }

    /**
     * Hashes the bytes of the string in the platform default charset and writes each byte as two
     * lower-case hex digits. %02x prints a negative byte as its unsigned value, so -1 becomes "ff"
     * and the result is 32 characters. Returns null only when MD5 is unavailable.
     */
    public static String getMD5String(final String baseString) {
        MessageDigest messageDigest = null;
        byte[] keyValue = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(baseString.getBytes());
            keyValue = messageDigest.digest();
            final StringBuilder md5 = new StringBuilder();
            for (int index = 0; index < keyValue.length; index++) {
                md5.append(String.format("%02x", keyValue[index]));
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Turns an address into lines by walking the country template token by token. %n closes the
     * current line, trimmed, and an empty line is dropped. A token with a value appends it,
     * preceded by the template text since the previous value on that line, and tokens without a
     * value add nothing. Example with the GB "%t %T": "12" and "High Street" give "12 High
     * Street", and a missing number gives "High Street" with no leading space.
     */
    public static List<String> getAddressLines(android.location.Address address) {
        final List<String> returnValue = new ArrayList<String>();

        // A null or unknown country code falls back to the default template.
        final String addressFormat = getFormatForZone(address.getCountryCode());

        final Matcher addressMatcher = ZONE_FORMAT_REGEX.matcher(addressFormat);
        String token = null;
        String replace = null;

        StringBuilder stringBuilder = new StringBuilder();
        int lastIndex = -1;
        while (addressMatcher.find()) {
            token = addressMatcher.group(1);
            replace = null;
            switch (token) {
                // The escaped percent token becomes a literal % sign.
                case ADDRESS_FORMAT_PERCENT:
                    replace = "%";
                    break;
                // Name, address-lines and sorting-code tokens leave replace null, so they add
                // nothing.
                case ADDRESS_FORMAT_NAME:
                    break;
                case ADDRESS_FORMAT_ADDRESS_LINES:

                    break;
                case ADDRESS_FORMAT_NEW_LINE:
                    if (stringBuilder.length() > 0) {
                        returnValue.add(stringBuilder.toString().trim());
                        stringBuilder = new StringBuilder();
                    }
                    // Resetting lastIndex keeps the text that follows %n out of the next line.
                    lastIndex = -1;
                    break;
                case ADDRESS_FORMAT_COUNTRY:
                    replace = address.getCountryName();
                    break;
                case ADDRESS_FORMAT_ORGANISATION:
                    replace = address.getPremises();
                    break;
                case ADDRESS_FORMAT_CITY:
                    replace = address.getLocality();
                    break;
                case ADDRESS_FORMAT_DISTRICT:
                    replace = address.getSubLocality();
                    break;
                case ADDRESS_FORMAT_SORTING_CODE:
                    break;
                case ADDRESS_FORMAT_ZIP:
                    replace = address.getPostalCode();
                    break;
                case ADDRESS_FORMAT_STATE:
                    replace = address.getAdminArea();
                    break;
                case ADDRESS_FORMAT_THOROUGHFARE:
                    replace = address.getThoroughfare();
                    break;
                case ADDRESS_FORMAT_SUB_THOROUGHFARE:
                    replace = address.getSubThoroughfare();
                    break;
                default:
                    break;

            }
            if (replace != null) { // do not add spaces to empty lines
                // lastIndex is positive only after a value has been written on the current line,
                // so template text before a line's first value is skipped; the substring is the
                // gap between tokens, such as the space in "%t %T".
                if (lastIndex > 0) {
                    stringBuilder.append(addressFormat.substring(lastIndex, addressMatcher.start()));
                }
                stringBuilder.append(replace);
                lastIndex = addressMatcher.end();
            }
        }

        // The last line is added without trimming, unlike lines closed by %n.
        if (stringBuilder != null && stringBuilder.length() > 0) {
            returnValue.add(stringBuilder.toString());
        }

        return returnValue;
    }

    /**
     * Templates keyed by zone, filled on the first getZoneFormats call.
     */
    private static Map<String, String> ZONE_FORMATS = new HashMap<String, String>();

    public static Map<String, String> getZoneFormats() {
        // The country templates differ in order and separators: GB and US put the number before
        // the street and have no state token, and CO writes '#' before the number.
        if (ZONE_FORMATS.keySet().size() == 0) {
            ZONE_FORMATS.put(ZONE_DEFAULT, "%N%n%O%n%T %t%n%D%n%C%n%S%n%Z%n%R");
            ZONE_FORMATS.put(ZONE_COLOMBIA, "%N%n%O%n%T #%t%n%D%n%C%n%S%n%Z%n%R");
            ZONE_FORMATS.put(ZONE_BRASIL, "%N%n%O%n%T %t%n%D%n%C%n%S%n%Z%n%R");
            ZONE_FORMATS.put(ZONE_UK, "%N%n%O%n%t %T%n%D%n%C%n%Z%n%R");
            ZONE_FORMATS.put(ZONE_USA, "%N%n%O%n%t %T%n%D%n%C%n%Z%n%R");
        }
        return ZONE_FORMATS;
    }

    public static String getFormatForZone(final String zone) {
        // getZoneFormats fills the table when needed before each lookup.
        if (getZoneFormats().containsKey(zone)) {
            return getZoneFormats().get(zone);
        }
        return getZoneFormats().get(ZONE_DEFAULT);
    }

    /**
     * Tokens compared with group 1 of ZONE_FORMAT_REGEX; the percent entry is a backslash followed
     * by %, which the regex also matches literally.
     */
    public static final String ADDRESS_FORMAT_PERCENT = "\\%";
    public static final String ADDRESS_FORMAT_NAME = "%N";
    public static final String ADDRESS_FORMAT_ADDRESS_LINES = "%A";
    public static final String ADDRESS_FORMAT_NEW_LINE = "%n";
    public static final String ADDRESS_FORMAT_COUNTRY = "%R";
    public static final String ADDRESS_FORMAT_ORGANISATION = "%O";
    public static final String ADDRESS_FORMAT_CITY = "%C";
    public static final String ADDRESS_FORMAT_DISTRICT = "%D";
    public static final String ADDRESS_FORMAT_SORTING_CODE = "%X";
    public static final String ADDRESS_FORMAT_ZIP = "%Z";
    public static final String ADDRESS_FORMAT_STATE = "%S";
    public static final String ADDRESS_FORMAT_THOROUGHFARE = "%T"; // Street
    public static final String ADDRESS_FORMAT_SUB_THOROUGHFARE = "%t"; // number
    /**
     * Matches a backslash-percent pair or a % followed by one letter from the class; group 1 holds
     * the whole token for the switch in getAddressLines.
     */
    public static final Pattern ZONE_FORMAT_REGEX = Pattern.compile("(\\\\%|(%[NOADCRSZXTZtn]))");

    public static final String SHARE_HOST_URL = "http://share.taxiapp.example/";

    /**
     * Parses as a long and narrows to int, so eight-digit ARGB values above 7FFFFFFF wrap to
     * negative ints instead of failing: "ff0000ff" gives -16776961. Text that is not hex throws
     * NumberFormatException.
     */
    public static int getIntFromHexValue(String hexValue) {
        return (int) Long.parseLong(hexValue, 16);
    }

    /**
     * Converts density-independent pixels to pixels for the application display: 100 dp on a
     * density 2.0 screen gives 200.0.
     */
    public static float getDPToPixels(final int totalSizeInDPs){

        final float totalSizeInPixils = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                totalSizeInDPs,
                ApplicationInstance.getContext().getResources().getDisplayMetrics()
        );

        return totalSizeInPixils;
    }

    /**
     * Performs the same conversion as getDPToPixels.
     */
    public static float getToPixels(final int totalSizeInDPs){

        final float totalSizeInPixils = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                totalSizeInDPs,
                ApplicationInstance.getContext().getResources().getDisplayMetrics()
        );

        return totalSizeInPixils;
    }


    /**
     * Connect, read and write timeouts for the Picasso OkHttp client, 10 seconds each.
     */
    private static int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10 * 1000;
    private static int DEFAULT_READ_TIMEOUT_MILLIS = 10 * 1000;
    private static int DEFAULT_WRITE_TIMEOUT_MILLIS = 10 * 1000;
    /**
     * Built together by getPicasso on first use and kept afterwards.
     */
    private static Picasso mPicasso;
    private static OkHttpClient mOkHttpClient;
    private static OkHttpDownloader mOkHttpDownloader;
    /**
     * 10 MB disk cache in the app cache directory, created when the class loads, so
     * ApplicationInstance must hold a context by then.
     */
    private static Cache mResponseCache = new Cache((ApplicationInstance.getContext().getCacheDir()), 10 * 1024 * 1024);

    /**
     * Builds the shared Picasso once and returns the same one afterwards, so aContext is used only
     * on the first call. Redirects are followed and failed connections are retried.
     */
    public static Picasso getPicasso(final Context aContext) {

        if (mPicasso == null)

        {
            mOkHttpClient = new OkHttpClient();
            try {
                mResponseCache.initialize();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mOkHttpClient.setFollowRedirects(true);
            mOkHttpClient.setRetryOnConnectionFailure(true);
            mOkHttpClient.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            mOkHttpClient.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            mOkHttpClient.setWriteTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            mOkHttpDownloader = new OkHttpDownloader(mOkHttpClient);

            mPicasso = new Picasso.Builder(aContext).downloader(mOkHttpDownloader)
                    .build();

            // Picasso's debug indicators mark each image with a colour showing where it was loaded
            // from.
            mPicasso.setIndicatorsEnabled(true);
        }

        return mPicasso;
    }

    /**
     * Empties the response cache and then deletes its files; an IOException is only printed.
     */
    public static void clearPicassoCache() {
        try {
            mResponseCache.evictAll();
            mResponseCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean hasEntryInCache(final String url) {
        final List<String> theUrls = new ArrayList<String>();

        try {
            final Iterator<String> results = mResponseCache.urls();
            IteratorUtils.toList(results);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads an integer resource named after the preference when the name contains "_Colour". The
     * value 1 becomes the settings emphasis colour once translated settings exist, 2 becomes red,
     * and any other value is used as the colour itself. With no such resource, defaultColour comes
     * back as passed.
     */
    private static int getResourceColor(final Context context, final String preferenceName, int defaultColour) {

        if (preferenceName.contains("_Colour")) {
            final int id = context.getResources().getIdentifier(preferenceName, "integer", context.getApplicationContext().getPackageName());
            if (id != 0)
            {
                defaultColour = context.getResources().getInteger(id);
                switch (defaultColour){

                    case PRIMARY_EMPHASIS_BG:
                        if (Settings.getInstance().getTranslatedSettings() != null){
                            defaultColour = Settings.getInstance().getEmphasisBGColour();
                        }

                        break;
                    case ERROR_COLOR:
                        defaultColour = Color.RED;
                        break;
                }
            }
        }
        return defaultColour;
    }

    /**
     * Reads a dimen resource named after the preference, in pixels. A negative value is replaced
     * by the screen height for names containing "_Y" or the width for "_X", tested in that order.
     * With no such resource the size comes back as passed; exceptions are swallowed.
     */
    private static int getResourceDimensions(final Context context, final String resourceDimensioName, int defaultSize  ){

        try {

            final int id = context.getResources().getIdentifier(resourceDimensioName, "dimen", context.getApplicationContext().getPackageName());
            if (id != 0)
            {
                defaultSize = context.getResources().getDimensionPixelOffset(id);

                // a negative dimension means "use the screen size"
                if (defaultSize < 0){
                    DisplayMetrics metrics=new DisplayMetrics();
                    ((WindowManager)(ApplicationInstance.getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(metrics);

                    if (resourceDimensioName.contains("_Y")){
                        defaultSize = metrics.heightPixels;
                    }
                    else if (resourceDimensioName.contains("_X")){
                        defaultSize = metrics.widthPixels;
                    }
                }
            }

        } catch (Exception ignored){

        }
        return defaultSize;
    }

    /**
     * Only the PRIMARY_BG_IMAGE name changes the gravity; the context is not read.
     */
    private static Gravity getResourceGravity (final Context context, final String preferenceName, Gravity  gravity){

        if (preferenceName.contentEquals(PRIMARY_BG_IMAGE)){
            gravity = Gravity.BOTTOMCENTRE;
        }
        return gravity;
    }

    /**
     * Wraps imageLoadInterface in a Glide target sized from the _X and _Y dimen resources, falling
     * back to width and height, and hands both to the main overload.
     */
    static final public void LoadImageFromWeb(final Context context, final ImagePreference imageName, int width, int height, int colour, Gravity gravity, final ImageLoadInterface imageLoadInterface) {

        final int resourceDimenWidth = getResourceDimensions(context, imageName + "_X", width);
        final int resourceDimenHeight = getResourceDimensions(context, imageName + "_Y", height);


        LoadImageFromWeb(context,imageName, width, height, colour, gravity, new Target<Bitmap>() {

            @Override
            public void onStart() {
                Debug.info();
            }

            @Override
            public void onStop() {
                Debug.info();
            }

            @Override
            public void onDestroy() {
                Debug.info();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Debug.error(String.valueOf(e.getMessage()));

                // a timeout is reported as success without an image
                if ("timeout".equalsIgnoreCase(e.getMessage())){
                    imageLoadInterface.onSuccess(null);
                }
                else{
                    imageLoadInterface.onFailure();
                }

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                Debug.info();
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
                Debug.info();
                // Reports the resolved size so Glide decodes the bitmap to it.
                cb.onSizeReady(resourceDimenWidth, resourceDimenHeight);
            }

            @Override
            public void setRequest(Request request) {
                Debug.info();
            }

            @Override
            public Request getRequest() {
                Debug.info();
                return null;
            }

            @Override
            public void onResourceReady(Bitmap resultImage, GlideAnimation<? super Bitmap> glideAnimation) {
                Debug.info();
                imageLoadInterface.onSuccess(resultImage);
            }

        }, imageLoadInterface);
    }

    /**
     * Main loader: resolves size, colour and gravity from resources, builds the image URL and
     * loads a bitmap into aTarget. A null imageName returns at once, without calling the target or
     * the interface.
     */
    static final public void LoadImageFromWeb(final Context context, final ImagePreference imageName, int width, int height, int colour, Gravity gravity, Target<Bitmap> aTarget, final ImageLoadInterface imageLoadInterface) {
        if (imageName == null) {
            return;
        }

        int resourceDimenWidth = getResourceDimensions(context, imageName + "_X", width);
        int resourceDimenHeight = getResourceDimensions(context, imageName + "_Y", height);
        int requestedColour = getResourceColor(context, imageName + "_Colour", colour);

        gravity = getResourceGravity(context, imageName.name, gravity);


        // The colour is sent as Integer.toHexString, so opaque red 0xFFFF0000 goes out as
        // "ffff0000".
        String cdnURI = Utility.getCDNUri(imageName, Float.valueOf(Utility.getDPToPixels(100)).intValue(), resourceDimenWidth, resourceDimenHeight,
                gravity,
                Integer.toHexString(requestedColour));

        Debug.info(" asking for width=" + width + " height=" + height + " colour=" + colour);
        Debug.info(" uri = " + cdnURI);
        Debug.generateStackTrace();

        // A 30-second OkHttp3 client is registered as Glide's GlideUrl loader on every call,
        // replacing the previous one, before the request starts.
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();


        Glide.get(context)
                .register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

        Glide.with(context)
                .load(cdnURI)
                .asBitmap()
                .signature(new StringSignature(String.valueOf(imageName.signature))) // reloads when the image changes behind the same URI
                .into(aTarget);
    }

    /**
     * The argument order here is Colour, Width, Height, unlike the width, height, colour order of
     * the other overloads; circularImage is false.
     */
    public static void LoadImageFromWeb(final Context context, final ImagePreference imageName, int Colour, int Width, int Height, ImageView imageView, Gravity gravity) {
        LoadImageFromWeb(context, imageName, Colour, Width, Height, imageView, gravity, false);
    }

    /**
     * Shows the image in imageView. Circular loads use a BitmapImageViewTarget that draws the
     * bitmap as a circular RoundedBitmapDrawable. Other loads go through the callback overload and
     * set the bitmap directly; there a failure leaves the view as it is and a timeout sets a null
     * bitmap.
     */
    public static void LoadImageFromWeb(final Context context, final ImagePreference imageName, int Colour, int Width, int Height, final ImageView imageView, Gravity gravity, final boolean circularImage) {
        final int resourceDimenWidth = getResourceDimensions(context, imageName + "_X", Width);
        final int resourceDimenHeight = getResourceDimensions(context, imageName + "_Y", Height);


        final ImageLoadInterface imageLoadInterface = new ImageLoadInterface  () {
            public void onSuccess(Bitmap bitmap){
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure() {

            }
        };



        if (circularImage){
            BitmapImageViewTarget aTarget = new BitmapImageViewTarget(imageView) {
                @Override
                public void getSize(SizeReadyCallback cb) {
                    Debug.info();
                    super.getSize(cb);
                    cb.onSizeReady(resourceDimenWidth, resourceDimenHeight);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Debug.info();
                    super.onLoadFailed(e, errorDrawable);
                    imageLoadInterface.onFailure();
                }

                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            };
            LoadImageFromWeb(context,imageName, Width, Height, Colour, gravity, aTarget, imageLoadInterface);
        }
        else {
            LoadImageFromWeb(context,imageName, Width, Height, Colour, gravity,    imageLoadInterface);
        }
    }

    /**
     * Callbacks from the Glide targets in this class; onSuccess can receive null, as the timeout
     * path shows.
     */
    public interface ImageLoadInterface {
        public void onSuccess(final Bitmap image); // if there is an error image will be null
        public void onFailure();
    }

    private static List<Target> listit = new ArrayList<Target>();

    /**
     * True when the active network is connected or still connecting; with no active network it is
     * false.
     */
    public static boolean isNetworkConnectionAvailable()
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager)ApplicationInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null
                && (NetworkInfo.State.CONNECTED == networkInfo.getState() || NetworkInfo.State.CONNECTING == networkInfo.getState());
    }

    /**
     * Sets up the Judo SDK from Settings, passing 1 for sandbox and 0 otherwise. This method only
     * switches AVS on, never off.
     */
    public static void judoPayInitialise() {
        final String apiSecret = Settings.getInstance().getJudoSecret();
        final String apiToken = Settings.getInstance().getJudoToken();
        final boolean isSandbox = Settings.getInstance().isJudoSandbox(); // use settings

        Judo.setup(apiToken, apiSecret, isSandbox ? 1 : 0);

        if (Settings.getInstance().isJudoAVSEnabled()) {
            Judo.setAvsEnabled(true);
        }
    }

    /**
     * Initialises Judo on every call, then lets JudoShield fill a fresh JSON object with device
     * data for the context.
     */
    public static JSONObject getJudoPayDeviceDNA(final Context context) {
        judoPayInitialise();
        final JSONObject deviceInfo = new JSONObject();
        final JudoShield shield = new JudoShield();
        shield.addRequestShieldData(context, deviceInfo);
        return deviceInfo;
    }

    /**
     * Converts the device data to JSON text and reads it into the app's JudoShield model with
     * Gson; any exception gives null.
     */
    public static com.ralvirex.premiumapp3.feed.JudoShield getJudoShield(final Context context) {
        com.ralvirex.premiumapp3.feed.JudoShield retValue = null;
        try {
            final GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
            final Gson gson = builder.create();
            retValue = gson.fromJson(getJudoPayDeviceDNA(context).toString(), com.ralvirex.premiumapp3.feed.JudoShield.class);
        } catch (final Exception ignored) {
        }
        return retValue;
    }

    /**
     * Opens the URL with ACTION_VIEW. startActivity throws ActivityNotFoundException when nothing
     * handles it, and this method does not catch it.
     */
    public static void openWebPage(final Context context, final String urlAddress) {
        final Intent webPage = new Intent(Intent.ACTION_VIEW);
        webPage.setData(Uri.parse(urlAddress));
        context.startActivity(webPage);
    }

    /**
     * Builds a mailto: URI for the address and lets the user pick an email app from a chooser
     * titled with R.string.email_us.
     */
    public static void sendEmail(final Context context, final String emailAddress) {

        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailAddress, null));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_us)));
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; a SecurityException makes
     * PermissionsHandler check the MakeCall module permission.
     */
    public static void makeCall(final Context context, final String telNumber) {
        try {
            final Intent callSupport = new Intent(Intent.ACTION_DIAL);
            callSupport.setData(Uri.parse("tel:" + telNumber));
            context.startActivity(callSupport);
        } catch (SecurityException securtiy) {
            PermissionsHandler.checkModulePermission(PermissionsHandler.Modules.MakeCall);
        }
    }



    /**
     * Server date layouts; the zoned one appends a numeric offset such as +0000 through Z.
     */
    public static final String DATE_FORMAT_STRING_WITH_TIMEZONE = "yyyy-MM-dd HH:mm:ss.SSSZ";
    public static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";


    /**
     * Classifies a digits-only card number. It runs the Luhn checksum and sets 256 when that
     * fails, then ORs in a type from the leading digits, adding 512 only if the checksum passed
     * and the length suits the type. Example: "4111111111111111" sums to 30, so the checksum
     * passes, prefix 4 gives 1 and length 16 adds 512, returning 513. Any non-digit makes
     * Integer.valueOf throw NumberFormatException; an empty string returns 0.
     */
    public static int luhnCheck(String cardNum) {
        int cardType = CUSTOM_CREDIT_CARD_TYPE_UNKNOWN;
        int[] ints = new int[cardNum.length()];
        for (int i = 0; i < cardNum.length(); i++) {
            ints[i] = Integer.valueOf(String.valueOf(cardNum.charAt(i)));
        }
        int size = ints.length;
        int sum = 0;
        // Walks from the rightmost digit: every second digit (odd i) is doubled, and a doubled
        // value above 9 loses 9, so 8 becomes 16 and then 7.
        for (int i = 0; i < size; i++) {
            int y = size - i - 1;
            int x = ints[y];
            if (i % 2 == 1) {
                x *= 2;
            }
            if (x > 9) {
                x -= 9;
            }
            sum += x;
        }
        if (sum % 10 != 0) cardType |= CUSTOM_CREDIT_CARD_INVALID_NUMBER;

        // Prefixes are tried in this order and the first match wins, so reordering the branches
        // changes the result for overlapping ranges.
        if (cardNum.length() > 0) {
            if (cardNum.charAt(0) == '4') {
                cardType |= CUSTOM_CREDIT_CARD_TYPE_VISA;
                if (((ints.length == 13 || ints.length == 16 || ints.length == 19)) && ((cardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    cardType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNum.length() > 1 && cardNum.substring(0, 2).matches("^5[1-5]$")) {
                cardType |= CUSTOM_CREDIT_CARD_TYPE_MASTERCARD;
                if (((ints.length == 16)) && ((cardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    cardType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNum.length() > 3 && cardNum.substring(0, 4).matches("^222[1-9]|22[3-9][0-9]|27([0-1][0-9]|20)|2[3-6][0-9]{2}")) {
                cardType |= CUSTOM_CREDIT_CARD_TYPE_MASTERCARD;
                if (((ints.length == 16)) && ((cardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    cardType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNum.length() > 1 && cardNum.substring(0, 2).matches("^3[47]$")) {
                cardType |= CUSTOM_CREDIT_CARD_TYPE_AMEX;
                if (((ints.length == 15)) && ((cardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    cardType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNum.matches("^6(?:5|011)[0-9]*")) {
                cardType |= CUSTOM_CREDIT_CARD_TYPE_DINERS;
            } else if (cardNum.matches("^(?:35|2131|1800)[0-9]*")) {
                cardType |= CUSTOM_CREDIT_CARD_TYPE_JCB;
                if (((ints.length == 16)) && ((cardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    cardType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNum.matches("^3(?:0[0-59]|[68])[0-9]*")) {
                cardType |= CUSTOM_CREDIT_CARD_TYPE_DINERS;
                if (((ints.length == 14)) && ((cardType & CUSTOM_CREDIT_CARD_INVALID_NUMBER) == 0)) {
                    cardType |= CUSTOM_CREDIT_CARD_VALID_NUMBER;
                }
            } else if (cardNum.length() >= 5) {
                cardType |= CUSTOM_CREDIT_CARD_INVALID_NUMBER;
            }
        }
        return cardType;
    }

    /**
     * Parses either server layout in the device's default locale, logging the error and returning
     * null when parsing fails.
     */
    public static Date getDateFromString(final String dateTimeString, final boolean withTimeZone) {
        Date result = null;
        final SimpleDateFormat dateFormatter = new SimpleDateFormat((withTimeZone ? DATE_FORMAT_STRING_WITH_TIMEZONE : DATE_FORMAT_STRING));

        try {
            result = dateFormatter.parse(dateTimeString);
        } catch (final ParseException e) {
            Debug.error(e.getMessage());
        }
        return result;
    }

}
