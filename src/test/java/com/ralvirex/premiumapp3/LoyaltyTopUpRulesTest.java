package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.EditText;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Top-up to a friend where the password is asked: a zero amount and a wrong password are stopped in the app; the right password goes through. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTopUpRulesTest {

    @Test
    public void zeroAmountAndWrongPasswordAreStoppedInTheApp() throws Exception {
        StubServer.reset();
        StubServer.setCreditCardSecurityCheck("PASSWORD");
        StubServer.addUser("friend@test.example", "other1", "Friend User", "07700900999");
        MapViewActivity activity = LoyaltyTopUpJobTest.openTopUp("4111111111111111");
        View screen = LoyaltyTopUpJobTest.fillIn(activity, "0.00", "friend@test.example", "Friend User");

        // zero as the field formats it on leaving, and as typed while it still has the focus
        for (String amount : new String[] {"0.00", "0"}) {
            ((EditText) screen.findViewById(R.id.currencyEditText)).setText(amount);
            screen.findViewById(R.id.btnConfirm).performClick();
            View zero = AppHost.waitForMessageDialog(activity, R.string.invalid_top_up_amount, 10000);
            assertNotNull(amount, zero);
            zero.findViewById(R.id.confirmButton).performClick();
            AppHost.run(500);
        }

        ((EditText) screen.findViewById(R.id.currencyEditText)).setText("5");
        LoyaltyTopUpJobTest.confirmWith(activity, screen, R.string.booking_screen_enter_password_title, "wrong1");
        AppHost.run(1000);
        assertEquals(activity.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.messageDialog(activity));

        LoyaltyTopUpJobTest.confirmWith(activity, screen, R.string.booking_screen_enter_password_title, "secret1");
        assertNotNull(AppHost.waitForMessageDialog(activity, R.string.top_up, 20000));
    }
}
