package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the payment methods call: the user's methods (in use) and the kinds that can be added
 * (not in use). Also kept in Prefs.
 */
public class GetPaymentMethodsResult extends BaseResult
{
	@SerializedName("Content")
	public List<GetPaymentMethodsContent> content;

	/**
	 * The default method in use, else the first method in use. A national booking can only be
	 * paid by credit card, so then only card methods count. Null when none fits.
	 */
	public GetPaymentMethodsContent getCurrentPaymentMethod(boolean national)
	{
		GetPaymentMethodsContent first = null;

		if (content != null)
		{
			for (GetPaymentMethodsContent method : content)
			{
				if (!method.isInUse || (national && method.getPaymentType() != GetPaymentMethods.PaymentType.CREDIT_CARD))
					continue;

				if (method.isDefault)
					return method;

				if (first == null)
					first = method;
			}
		}

		return first;
	}

	public void updatePaymentMethods(List<GetPaymentMethodsContent> paymentMethods)
	{
		content = paymentMethods;
	}
}
