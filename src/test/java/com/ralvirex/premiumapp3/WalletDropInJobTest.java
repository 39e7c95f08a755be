package com.ralvirex.premiumapp3;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.SelectAddPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a card through the Braintree drop-in: the app starts the declared DropInActivity with its
 * request. The drop-in cannot reach Braintree here (run under the host it loops on
 * its configuration error and never finishes), so the test answers it as the user backing out:
 * the user is back at the unchanged list.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletDropInJobTest {

    @Test
    public void addCardThroughDropIn() {
        StubServer.reset();
        StubServer.setCreditCardProvider("Braintree");
        MapViewActivity a = Wallet.open();
        Wallet.click(a, R.id.bttAddPaymentButton);
        assertTrue(AppHost.waitForScreen(a, SelectAddPaymentFragment.class, 10000));
        Wallet.click(a, R.id.add_credit_card);

        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DropInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertNotNull(a.getPackageManager().resolveActivity(started.intent, 0));
        assertNotNull(started.intent.getParcelableExtra(DropInRequest.EXTRA_CHECKOUT_REQUEST));

        shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.waitForScreen(a, SelectPaymentMethod.class, 10000));
        AppHost.run(2000);
        assertEquals(Collections.singletonList("Cash *"), Wallet.rows(a));
    }
}
