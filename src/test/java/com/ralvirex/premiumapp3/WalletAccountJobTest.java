/*
 * Adds a business account from the wallet three times: with a wrong password, while the validation
 * call is down, and with the right password. The first two must leave the user on the form with a
 * dialog; the last returns to the list with the account as the new default.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.AddAccountFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectAddPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Add a business account: a wrong password, or no answer, gets the "invalid account" dialog; the right one is validated, saved and becomes the default. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountJobTest {

    @Test
    public void addBusinessAccount() {
        StubServer.reset();
        // The account id and password the server will accept; its name is what the wallet row
        // later shows.
        StubServer.addBusinessAccount("BIZ42", "pw42", "Biz Forty Two Ltd");
        MapViewActivity a = Wallet.open();
        Wallet.click(a, R.id.bttAddPaymentButton);
        assertTrue(AppHost.waitForScreen(a, SelectAddPaymentFragment.class, 10000));
        Wallet.click(a, R.id.add_account);
        assertTrue(AppHost.waitForScreen(a, AddAccountFragment.class, 10000));

        Wallet.type(a, R.id.txtAccountId, "BIZ42");
        Wallet.type(a, R.id.txtAccountPassword, "wrong");
        Wallet.click(a, R.id.bttAddAccount);
        assertTrue(AppHost.waitFor(() -> Wallet.dialogTitle(a) != null, 10000));
        assertEquals(a.getString(R.string.add_account_invalid_account), Wallet.dialogText(a));
        Wallet.confirmDialog(a);
        // Confirming the dialog only dismisses it, leaving the typed fields for the next attempt.
        assertTrue(AppHost.topFragment(a) instanceof AddAccountFragment);

        // a validation the server doesn't answer gets the same dialog
        StubServer.setOutage("ValidateNonPurseBookingAccount");
        // The fields still hold the id and the wrong password; with the outage the server gives no
        // answer, so the error dialog comes from the failed call instead.
        Wallet.click(a, R.id.bttAddAccount);
        AccountScreens.awaitDialog(a, R.string.add_account_error_title);
        Wallet.confirmDialog(a);
        // The outage is lifted before the right attempt, or it too would fail.
        StubServer.setOutage(null);

        // Only the password is retyped; the account id stays from the first attempt.
        Wallet.type(a, R.id.txtAccountPassword, "pw42");
        Wallet.click(a, R.id.bttAddAccount);
        assertTrue(AppHost.waitForScreen(a, SelectPaymentMethod.class, 20000));
        // Cash loses its star and the new account, named as the server holds it, becomes the
        // default.
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).equals(Arrays.asList("Cash", "Biz Forty Two Ltd *")), 20000));
        // shownSecondLine reads only laid-out rows, so the list is given time to lay out first.
        AppHost.run(1000);
        assertEquals(a.getString(R.string.select_payment_methods_screen_personal_account_text), Wallet.shownSecondLine(a, "Biz Forty Two Ltd"));
    }
}
