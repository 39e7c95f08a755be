// Stand-in for Crashlytics Answers: a purchase event (success, price, currency, item name).
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {

    public PurchaseEvent putSuccess(boolean success) {
        return put("success", success);
    }

    public PurchaseEvent putItemPrice(BigDecimal price) {
        // Kept as the BigDecimal here; Answers stores the price in micros.
        return put("itemPrice", price);
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return put("currency", currency.getCurrencyCode());
    }

    public PurchaseEvent putItemName(String name) {
        return put("itemName", name);
    }
}
