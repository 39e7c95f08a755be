/*
 * Fetches the user's saved payment methods and maps each one to an icon string for display.
 * Numeric codes from the server, the PAYMENT_METHOD and CREDIT_CARD constants, select icon strings
 * that are read from app resources once, when the class initialises. performDownload runs
 * DownloadJSON on the shared download pool and calls complete only for a non-empty list.
 * getLastPaymentMethodForEvent picks the method to use: the one stored in Prefs, otherwise the
 * first server entry marked default, which it then stores.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYMENT_METHODS_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class GetPaymentMethods extends BaseClass implements AcknowledgementInterface
{
	public static final int PAYMENT_METHOD_INVALID = 0;
	public static final int PAYMENT_METHOD_TYPE_CASH = 1;
	public static final int PAYMENT_METHOD_TYPE_CREDIT_CARD = 2;
	public static final int PAYMENT_METHOD_TYPE_PERSONAL_ACCOUNT = 4;
	public static final int PAYMENT_METHOD_TYPE_PURSE_ACCOUNT = 5;

    public static final int CREDIT_CARD_TYPE_MASTERCARD = 1;
    public static final int CREDIT_CARD_TYPE_VISA = 2;
    public static final int CREDIT_CARD_TYPE_AMEX = 3;
    public static final int CREDIT_CARD_TYPE_DISCOVER = 4;
    public static final int CREDIT_CARD_TYPE_MAESTRO = 5;
    public static final int CREDIT_CARD_TYPE_DINERS_CLUB = 6;

    /**
     * PayPal's code, 3, is declared apart from the others; together the payment method codes run
     * from 0 to 5.
     */
    public static final int PAYMENT_METHOD_TYPE_PAYPAL = 3;

    /**
     * Static initialisers read resources through the application context, so the class must not be
     * loaded before that context exists.
     */
    private static final String iconCash = ApplicationInstance.getContext().getString(R.string.icon_cash);
    private static final String iconCreditCard = ApplicationInstance.getContext().getString(R.string.icon_ic_fa_credit_card);
    private static final String iconPaypal = ApplicationInstance.getContext().getString(R.string.icon_paypal);
    private static final String iconVisa = ApplicationInstance.getContext().getString(R.string.icon_visa);
    private static final String iconAmex = ApplicationInstance.getContext().getString(R.string.icon_amex);
    private static final String iconDinersClub = ApplicationInstance.getContext().getString(R.string.icon_diners_club);
    private static final String iconMasterCard = ApplicationInstance.getContext().getString(R.string.icon_mastercard);
    private static final String iconDiscover = ApplicationInstance.getContext().getString(R.string.iconDiscover);
    public static final String payWithCash = ApplicationInstance.getContext().getString(R.string.select_payment_methods_screen_payment_cash);
    private static final String iconCorporateAccount = ApplicationInstance.getContext().getString(R.string.icon_corporate_account);
    private static final String iconPersonalAccount = ApplicationInstance.getContext().getString(R.string.icon_personal_account);

    /**
     * Codes without a case, including CREDIT_CARD_TYPE_MAESTRO, fall through and return null, so
     * callers must handle a null icon.
     */
    private static String getCreditCardIcon(int creditCardType)
    {
        String ret = null;

        switch (creditCardType)
        {
            case CREDIT_CARD_TYPE_AMEX:
                ret = iconAmex;
                break;

            case CREDIT_CARD_TYPE_VISA:
                ret = iconVisa;
                break;

            case CREDIT_CARD_TYPE_DINERS_CLUB:
                ret = iconDinersClub;
                break;

            case CREDIT_CARD_TYPE_MASTERCARD:
                ret = iconMasterCard;
                break;

            case CREDIT_CARD_TYPE_DISCOVER:
                ret = iconDiscover;
                break;
        }

        return ret;
    }

    public static String getPaymentMethodIcon(GetPaymentMethodsContent c)
    {
        // Starting from the cash icon makes any unlisted type code show as cash.
        String ret = iconCash;
        switch (c.paymentMethod.type)
        {
            case PAYMENT_METHOD_INVALID:
                // The invalid code 0 shows the generic credit-card icon.
                ret = iconCreditCard;
                break;

            case PAYMENT_METHOD_TYPE_PERSONAL_ACCOUNT:
                ret = iconPersonalAccount;
                break;

            case PAYMENT_METHOD_TYPE_PURSE_ACCOUNT:
                ret = iconCorporateAccount;
                break;

            case PAYMENT_METHOD_TYPE_CASH:
                ret = iconCash;
                break;

            case PAYMENT_METHOD_TYPE_CREDIT_CARD:
            {
                // Requires creditCardData to be present for type 2; for example, a card type of 2
                // gives the Visa icon.
                ret = getCreditCardIcon(c.creditCardData.creditCardType);
                break;
            }

            case PAYMENT_METHOD_TYPE_PAYPAL:
            {
                ret = iconPaypal;
                break;
            }

        }

        return ret;
    }

    /**
     * The declaration order makes the ordinals 0 to 5 equal the numeric PAYMENT_METHOD codes
     * above.
     */
    public enum PaymentType
    {
        INVALID,
        CASH,
        CREDIT_CARD,
        PAYPAL,
        PERSONAL_ACCOUNT,
        PURSE_ACCOUNT
    }

    @SerializedName("GetPaymentMethodsResult")
    public GetPaymentMethodsResult payload;

	@Override
	public MessageTypes.InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage()
	{
		return null;
	}

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_GET_PAYMENT_METHODS_RESPONSE(this);
    }

    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

	public static MessageTypes.InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
	}

	public static class MetaData extends BaseClass.MetaData
	{
		// Request
		public static final String TOKEN = "token";

		// Response
		public static final String GET_PAYMENT_METHODS_RESULT = "GetPaymentMethodsResult";

		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_PAYMENT_METHODS_ACKNOWLEDGE;

		public static final String URL = Utility.getUri("GetPaymentMethods");
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_PAYMENT_METHODS_CANCELLED;
	}

	public static void sendGetPaymentMethods()
	{
		Debug.info();
		ServiceAPI.sendGetPaymentMethodsRequest();
	}

	public static AsyncTask performDownload(final Bundle data, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetPaymentMethods> downloadJSON = new Tasks.DownloadJSON<GetPaymentMethods>()
		{
			@Override
			protected void onPostExecute(GetPaymentMethods result, int responseCode)
			{
				// Only result and payload are null-checked here; content is dereferenced directly.
				if (result != null && result.payload != null)
				{
					Debug.info("size of result = " + result.payload.content.size());
					Debug.info("http response = " + responseCode);

					// An empty list, a null result or a null payload calls neither complete nor
					// error, so the caller gets no callback at all.
					if (result.payload.content.size() > 0)
					{
						completeInterface.complete(result);
					}
				}
				else
				{
					Debug.info("result or payload is null!!!");
				}
			}

			@Override
			protected void onCancelled(GetPaymentMethods result)
			{
				Debug.info();
				super.onCancelled(result);
				// The cancellation message comes from getCancelled, which returns
				// MetaData.CANCELLATION.
				completeInterface.cancelled(GetPaymentMethods.getCancelled());
			}
		};

		// Runs on the shared download pool, the same one GetNearestAddresses uses.
		downloadJSON.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, GetPaymentMethods.class, getDefaults(data)));

		return downloadJSON;
	}

    /**
     * A method stored in Prefs always wins. Otherwise entries are scanned in list order and the
     * first one marked default is stored and returned; with no default, null comes back. For
     * example, with [cash not default, card default], card is stored and returned, and later calls
     * return the stored card even if the server's default changes.
     */
    public GetPaymentMethodsContent getLastPaymentMethodForEvent()
    {
        GetPaymentMethodsContent lastPaymentMethodType = Prefs.getInstance(ApplicationInstance.getContext()).getLastPaymentMethodType();

        if (lastPaymentMethodType == null)
        {
            for (int i = 0; i < payload.content.size(); i++)
            {
                final GetPaymentMethodsContent c = payload.content.get(i);

                if (c.isDefault)
                {
                    Prefs.getInstance(ApplicationInstance.getContext()).setLastPaymentMethod(c);
                    return c;
                }
                else
                {
                    lastPaymentMethodType = null;
                }
            }

            return lastPaymentMethodType;
        }

        return lastPaymentMethodType;
    }

	/**
	 * Base defaults come first, then the token, as in the other feed requests.
	 */
	public static Bundle getDefaults(Bundle b)
	{
		Bundle defaults = BaseClass.getDefaults(b);
		defaults = BaseClass.getToken(defaults);
		return defaults;
	}
}
