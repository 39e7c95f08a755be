package com.ralvirex.premiumapp3;

import android.view.View;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.SelectAddPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Add PayPal through Braintree (the only type the server offers to add, so the only option shown): the SDK cannot reach Braintree here, so its error dismisses the overlay; back leads to the unchanged list. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPalJobTest {

    @Test
    public void addPayPalErrorDismissesOverlay() {
        StubServer.reset();
        StubServer.setAddablePaymentTypes(3);
        MapViewActivity a = Wallet.open();
        Wallet.click(a, R.id.bttAddPaymentButton);
        assertTrue(AppHost.waitForScreen(a, SelectAddPaymentFragment.class, 10000));
        assertEquals(View.GONE, Wallet.view(a, R.id.add_credit_card).getVisibility());
        assertEquals(View.GONE, Wallet.view(a, R.id.add_account).getVisibility());
        assertEquals(View.VISIBLE, Wallet.view(a, R.id.add_paypal).getVisibility());
        Wallet.click(a, R.id.add_paypal);
        assertTrue(AppHost.waitFor(() -> !Wallet.overlayShown(a), 30000));
        assertTrue(AppHost.topFragment(a) instanceof SelectAddPaymentFragment);

        a.onBackPressed();
        assertTrue(AppHost.waitForScreen(a, SelectPaymentMethod.class, 10000));
        AppHost.run(2000);
        assertEquals(Collections.singletonList("Cash *"), Wallet.rows(a));
    }
}
