package com.ralvirex.premiumapp3;

import android.content.Intent;
import android.os.Parcel;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.CardNonce;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.SelectAddPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a card through the Braintree drop-in: the app starts the declared DropInActivity with its
 * request. The drop-in cannot reach Braintree here (run under the host it loops on
 * its configuration error and never finishes), so the test answers it: first as the user backing
 * out, back at the unchanged list; then as a card entered, whose nonce the server takes: the card
 * is in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletDropInJobTest {

    @Test
    public void addCardThroughDropIn() throws Exception {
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

        Wallet.click(a, R.id.bttAddPaymentButton);
        assertTrue(AppHost.waitForScreen(a, SelectAddPaymentFragment.class, 10000));
        Wallet.click(a, R.id.add_credit_card);
        started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, cardResult()));
        assertTrue(AppHost.waitForScreen(a, SelectPaymentMethod.class, 10000));
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).equals(Arrays.asList("Cash", "**** **** **** 1111 *")), 20000));
        assertTrue(AppHost.waitFor(() -> !Wallet.overlayShown(a), 10000));
    }

    /** The drop-in's result for a Visa card entered in it: Braintree's test nonce for a valid Visa card. */
    private static DropInResult cardResult() throws Exception {
        CardNonce nonce = CardNonce.fromJson("{\"creditCards\":[{\"type\":\"CreditCard\",\"nonce\":\"fake-valid-visa-nonce\","
                + "\"description\":\"ending in 11\",\"details\":{\"cardType\":\"Visa\",\"lastTwo\":\"11\"}}]}");
        Parcel p = Parcel.obtain();
        p.writeInt(PaymentMethodType.VISA.ordinal());
        p.writeParcelable(nonce, 0);
        p.writeString(null);
        p.setDataPosition(0);
        return DropInResult.CREATOR.createFromParcel(p);
    }
}
