/*
 * Lists a user's wallet with Cash and one card, makes the card the default with a tap, then
 * long-presses each row. Cash can't be removed, while the card is deleted after the user confirms.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet from the drawer: the user's methods listed, a tap makes one the default, a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
public class WalletListJobTest {

    @Test
    public void listSetDefaultAndDelete() {
        StubServer.reset();
        StubServer.addUser(Wallet.EMAIL, "secret1", "Test User", "07700900123");
        // The card number is what the row shows, masked to its last four digits.
        StubServer.addPaymentMethod(Wallet.EMAIL, 2, "4111111111111111");
        MapViewActivity a = Wallet.open();
        // Cash starts as the default, shown by its star.
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).equals(Arrays.asList("Cash *", "**** **** **** 1111")), 10000));

        // A plain tap moves the default star to the card.
        Wallet.tapRow(a, "**** **** **** 1111", false);
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).equals(Arrays.asList("Cash", "**** **** **** 1111 *")), 10000));

        // A long press on Cash opens a dialog saying it can't be removed; confirming it only
        // closes the dialog.
        Wallet.tapRow(a, "Cash", true);
        assertEquals(a.getString(R.string.payment_remove_payment), Wallet.dialogTitle(a));
        assertEquals(a.getString(R.string.payment_remove_cannot_remove_cash), Wallet.dialogText(a));
        Wallet.confirmDialog(a);

        // A long press on the card asks whether to remove it; confirming deletes it, leaving Cash
        // as the only row, shown without a star.
        Wallet.tapRow(a, "**** **** **** 1111", true);
        assertEquals(a.getString(R.string.payment_query_remove_payment), Wallet.dialogText(a));
        Wallet.confirmDialog(a);
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).equals(Collections.singletonList("Cash")), 10000));
    }
}
