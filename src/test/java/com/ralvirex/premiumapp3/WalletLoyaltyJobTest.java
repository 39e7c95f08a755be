/*
 * Drives the wallet through Robolectric against the in-process stub server. It seeds a user with
 * one card and two loyalty credits, then opens the wallet and checks the loyalty panel. It also
 * checks that the switch stays off after a card is selected and the rows reload.
 */
package com.ralvirex.premiumapp3;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Where loyalty is enabled, the wallet shows the balance with the loyalty switch (the add button
 * moves to the action bar); switching loyalty off is kept when the list is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletLoyaltyJobTest {

    @Test
    public void loyaltyBalanceAndSwitch() {
        StubServer.reset();
        StubServer.setLoyaltyEnabled(true);
        StubServer.addUser(Wallet.EMAIL, "secret1", "Test User", "07700900123");
        StubServer.addPaymentMethod(Wallet.EMAIL, 2, "4111111111111111");
        // 10 + 2.5 gives the 12.50 that the balance text must contain.
        StubServer.addLoyaltyTransaction(Wallet.EMAIL, 10, "Welcome");
        StubServer.addLoyaltyTransaction(Wallet.EMAIL, 2.5, "Referred a friend");
        MapViewActivity a = Wallet.open();
        // The panel appears asynchronously, so the test polls for up to 20 s rather than asserting
        // at once.
        assertTrue(AppHost.waitFor(() -> Wallet.view(a, R.id.rlLoyalty).getVisibility() == View.VISIBLE, 20000));
        assertTrue(((TextView) Wallet.view(a, R.id.txtLoyaltyBalance)).getText().toString().contains("12.50"));
        assertEquals(View.GONE, Wallet.view(a, R.id.bttAddPaymentButton).getVisibility());
        SwitchCompat loyalty = (SwitchCompat) Wallet.view(a, R.id.swUseLoyalty);
        assertTrue(loyalty.isChecked());

        Wallet.click(a, R.id.swUseLoyalty);
        assertFalse(loyalty.isChecked());
        Wallet.tapRow(a, "**** **** **** 1111", false);
        // The trailing * marks the row that is now selected.
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).contains("**** **** **** 1111 *"), 10000));
        // One more second on the main looper gives any late refresh the chance to turn the switch
        // back on before it is checked.
        AppHost.run(1000);
        assertFalse(loyalty.isChecked());
        // The off state must also be saved in the preferences, not only shown on the switch.
        assertFalse(Prefs.getInstance(a).useLoyalty());
    }
}
