/*
 * Checks that, with loyalty switched on at the stub server, the booking screen's promotions button
 * leads to a loyalty screen showing the stub's balance, and that a failing balance request shows
 * an error dialog. The test signs in, picks a pickup through the address search, and goes on to
 * the booking screen. It then opens the loyalty screen twice: once with a 7.25 transaction on
 * record, expecting "£7.25", and once after the balance request is put into outage, expecting the
 * loyalty balance error text.
 */
package com.ralvirex.premiumapp3;

import android.location.Address;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** With loyalty on, the booking screen's promotions button shows the loyalty balance; OK goes back; a failing balance shows the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyBalanceJobTest {

    @Test
    public void bookingScreenShowsLoyaltyBalance() throws Exception {
        StubServer.reset();
        // Set on the stub before the activity launches, so every request the app makes in this
        // test sees loyalty on.
        StubServer.setLoyaltyEnabled(true);
        String email = "balance@test.example";
        StubServer.addUser(email, "secret1", "Test User", "07700900123");
        // This single 7.25 transaction is the user's whole balance, which the loyalty screen must
        // later show as "£7.25".
        StubServer.addLoyaltyTransaction(email, 7.25, "Welcome");
        MapViewActivity activity = AppHost.launchSignedIn(email, "secret1").get();
        // the pickup, by the address search
        View pickup = AppHost.topFragment(activity).getView();
        pickup.findViewById(R.id.bttSearchIcon).performClick();
        assertTrue(AppHost.waitForScreen(activity, AddAddressFragment.class, 20000));
        ((AddAddressFragment) AppHost.topFragment(activity)).onQueryTextChange("Mulberry");
        ListView found = AppHost.topFragment(activity).getView().findViewById(R.id.lstParentListView);
        // The search answers later, so each poll reads the adapter again; a null adapter or an
        // empty list simply returns false and the poll tries again.
        assertTrue(AppHost.waitFor(() -> {
            for (int i = 0; found.getAdapter() != null && i < found.getAdapter().getCount(); i++) {
                Object item = found.getAdapter().getItem(i);
                // Only an Address with a latitude is clicked, so header rows and places without
                // coordinates are skipped; the first such row wins.
                if (item instanceof Address && ((Address) item).hasLatitude()) {
                    found.performItemClick(found.getAdapter().getView(i, null, found), i, i);
                    return true;
                }
            }
            return false;
        }, 20000));
        // The pickup counts as chosen only once the location screen is back on top and its pickup
        // text contains the searched word.
        assertTrue(AppHost.waitFor(() -> AppHost.topFragment(activity) instanceof CurrentLocationFragment && ((TextView) AppHost.topFragment(activity)
                .getView().findViewById(R.id.txtPickupAddress)).getText().toString().contains("Mulberry"), 20000));
        // Runs the app for another 500 ms before pressing pickup, so work queued after the address
        // was set can finish first.
        AppHost.run(500);
        AppHost.topFragment(activity).getView().findViewById(R.id.bttPickupButton).performClick();
        assertTrue(AppHost.waitForScreen(activity, BookingFragment.class, 20000));

        AppHost.topFragment(activity).getView().findViewById(R.id.bttPromotions).performClick();
        assertTrue(AppHost.waitForScreen(activity, LoyaltyFragment.class, 20000));
        View screen = AppHost.topFragment(activity).getView();
        TextView balance = screen.findViewById(R.id.balanceTextView);
        assertTrue(AppHost.waitFor(() -> balance.getText().toString().equals("£7.25"), 20000));

        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(AppHost.waitForScreen(activity, BookingFragment.class, 20000));

        // while the server fails the balance, the screen shows the balance error
        StubServer.setOutage("GetLoyaltyCardTransactionsFromDate");
        AppHost.topFragment(activity).getView().findViewById(R.id.bttPromotions).performClick();
        assertTrue(AppHost.waitForScreen(activity, LoyaltyFragment.class, 20000));
        // The dialog is found by its generic error title; the exact message then proves it is the
        // balance error and not some other failure.
        View error = AppHost.waitForMessageDialog(activity, R.string.error, 20000);
        assertNotNull(error);
        assertEquals(activity.getString(R.string.loyalty_balance_error), ((TextView) error.findViewById(R.id.messageTextView)).getText().toString());
    }
}
