/*
 * Selects JudoPay as the card provider and adds a card twice. The first registration activity is
 * run to its end and returns without a paid result, so the list stays as it was. The second result
 * is supplied by the test as a paid receipt, and the card it describes is saved as the default.
 */
package com.ralvirex.premiumapp3;

import android.content.Intent;
import android.os.Parcel;

import com.judopay.RegisterCardActivity;
import com.judopay.model.Receipt;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a card through JudoPay: its stand-in answers unpaid, so the user is back at the unchanged
 * list; a registration this test answers as paid is saved and becomes the default.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJudoPayJobTest {

    @Test
    public void addCardThroughJudoPay() throws Exception {
        StubServer.reset();
        // The provider setting decides which card screen the add button starts.
        StubServer.setCreditCardProvider("JudoPay");
        MapViewActivity a = Wallet.open();
        addCard(a);
        // Runs the started activity until it finishes and passes its result back, checking it was
        // the JudoPay registration screen.
        assertEquals(RegisterCardActivity.class.getName(), Wallet.runStartedActivity(a, 10000));
        assertTrue(AppHost.waitForScreen(a, SelectPaymentMethod.class, 10000));
        // The pause lets any late change reach the list before it is compared.
        AppHost.run(2000);
        assertEquals(Collections.singletonList("Cash *"), Wallet.rows(a));

        addCard(a);
        // The second registration is not run; its request is taken and answered directly.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // -1 is Activity.RESULT_OK, and the receipt travels in the result intent under the
        // "JudoPay-receipt" key.
        shadowOf(a).receiveResult(started.intent, -1, new Intent().putExtra("JudoPay-receipt", paidReceipt()));
        assertTrue(AppHost.waitForScreen(a, SelectPaymentMethod.class, 10000));
        // The row's last four digits come from the receipt's "4242" field, and the card takes the
        // default star from Cash.
        assertTrue(AppHost.waitFor(() -> Wallet.rows(a).equals(Arrays.asList("Cash", "**** **** **** 4242 *")), 20000));
        // The wait overlay must clear once the save completes.
        assertTrue(AppHost.waitFor(() -> !Wallet.overlayShown(a), 10000));
    }

    /**
     * Opens the add-payment chooser from the wallet and taps the card option, which starts the
     * provider's activity for a result.
     */
    private static void addCard(MapViewActivity a) {
        Wallet.click(a, R.id.bttAddPaymentButton);
        assertTrue(AppHost.waitForScreen(a, SelectAddPaymentFragment.class, 10000));
        Wallet.click(a, R.id.add_credit_card);
    }

    /** A registered Visa card ending 4242 (judo type 1), as a paid JudoPay registration returns it. */
    private static Receipt paidReceipt() {
        // The values are written in the order Receipt's creator reads them back; any change in
        // order or count shifts every later field.
        Parcel p = Parcel.obtain();
        p.writeString("GBP");
        p.writeLong(System.currentTimeMillis());
        p.writeString(null);
        p.writeString("consumer-1");
        p.writeInt(1);
        p.writeString("card-token-1");
        p.writeString("1230");
        p.writeString("4242");
        p.writeInt(1);
        // Rewinds the parcel so the creator starts reading at the first value written.
        p.setDataPosition(0);
        return Receipt.CREATOR.createFromParcel(p);
    }
}
