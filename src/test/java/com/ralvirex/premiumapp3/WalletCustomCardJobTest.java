/*
 * Fills the custom card form twice. A number the app rejects must leave the user on the form with
 * an error on that field; the corrected number is saved and listed as the default method.
 */
package com.ralvirex.premiumapp3;

import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CustomAddCreditCardFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectAddPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Add a card through the Custom form: a bad number stays on the form with its error; a good one is saved and becomes the default. */
@RunWith(RobolectricTestRunner.class)
public class WalletCustomCardJobTest {

    @Test
    public void addCardThroughCustomForm() {
        StubServer.reset();
        MapViewActivity a = Wallet.open();
        Wallet.click(a, R.id.bttAddPaymentButton);
        assertTrue(AppHost.waitForScreen(a, SelectAddPaymentFragment.class, 10000));
        Wallet.click(a, R.id.add_credit_card);
        assertTrue(AppHost.waitForScreen(a, CustomAddCreditCardFragment.class, 10000));

        // This number differs from the accepted one below only in its last digit.
        Wallet.type(a, R.id.add_cc_card_number, "4111111111111112");
        Wallet.type(a, R.id.add_cc_expiry_month_year, "1230");
        Wallet.type(a, R.id.add_cc_cvv, "123");
        Wallet.type(a, R.id.add_cc_name, "Ann Smith");
        Wallet.click(a, R.id.add_cc_add_card_btn);
        // The error is set on the field right after the tap; String.valueOf turns a missing error
        // into "null", so the assertion fails with readable text instead of a null pointer
        // exception.
        assertEquals(a.getString(R.string.custom_credit_card_invalid_number),
                String.valueOf(((TextView) Wallet.view(a, R.id.add_cc_card_number)).getError()));
        // Two seconds later the form must still be on top, so the rejected card never reached the
        // server.
        AppHost.run(2000);
        assertTrue(AppHost.topFragment(a) instanceof CustomAddCreditCardFragment);

        // Only the number is replaced; expiry, CVV and name keep their earlier text.
        Wallet.type(a, R.id.add_cc_card_number, "4111111111111111");
        Wallet.click(a, R.id.add_cc_add_card_btn);
        assertTrue(AppHost.waitForScreen(a, SelectPaymentMethod.class, 20000));
        // The row masks all but the last four digits, so 4111111111111111 shows as **** **** ****
        // 1111 with the default star.
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).equals(Arrays.asList("Cash", "**** **** **** 1111 *")), 20000));
    }
}
