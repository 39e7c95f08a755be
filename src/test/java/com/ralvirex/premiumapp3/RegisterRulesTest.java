/*
 * Exercises registration rules with the stub server in e-mail validation mode. An invalid e-mail
 * must raise the registration error and keep the pager on page 0. A valid one moves on, and the
 * code page's preamble must name the e-mail. A code with 0000 prepended is refused with the
 * wrong-code message. "Code not received" must return to page 1, and a second phone submission
 * must bring a different code, which registers the user and opens the main map.
 */
package com.ralvirex.premiumapp3;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Registration's rules with e-mail validation: step 1 refuses an invalid e-mail, a wrong code is
 * refused, "code not received" goes back to the phone step, and a new code registers.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {

    @Test
    public void emailValidationWrongCodeAndCodeNotReceived() {
        StubServer.reset();
        StubServer.setValidationMode("email");
        MapViewActivity a = RegisterJobTest.openRegister();
        RegisterJobTest.details(a, "Em Ail", "not-an-email", "secret1");
        AccountScreens.awaitDialog(a, R.string.registration_error);
        AccountScreens.confirmDialog(a, null);
        // Page 0 is the details step; staying there shows the error blocked the move forward.
        assertEquals(0, pager(a).getCurrentItem());

        RegisterJobTest.details(a, "Em Ail", "em@test.example", "secret1");
        RegisterJobTest.phone(a, "7700900302");
        assertTrue(AppHost.waitFor(() -> StubServer.lastValidationCode() != null, 20000));
        assertTrue(((TextView) RegisterJobTest.page(a, R.layout.register4).findViewById(R.id.txtConfirmationCodePreamble))
                .getText().toString().contains("em@test.example"));
        // Prefixing 0000 keeps the real code's digits but can never equal it, so refusal is
        // certain.
        RegisterJobTest.type(a, R.layout.register4, R.id.txtConfirmationCode, "0000" + StubServer.lastValidationCode());
        RegisterJobTest.click(a, R.layout.register4, R.id.bttConfirm);
        AccountScreens.awaitDialog(a, R.string.registration_error);
        assertEquals(a.getString(R.string.registration_error_wrong_code),
                ((TextView) AccountScreens.dialogView(a, R.id.messageTextView)).getText().toString());
        AccountScreens.confirmDialog(a, null);

        // Kept so the next wait can tell a newly sent code from this one.
        String firstCode = StubServer.lastValidationCode();
        RegisterJobTest.click(a, R.layout.register4, R.id.bttCodeNotReceived);
        // Page 1 is the phone step.
        assertEquals(1, pager(a).getCurrentItem());
        RegisterJobTest.phone(a, "7700900303");
        assertTrue(AppHost.waitFor(() -> !firstCode.equals(StubServer.lastValidationCode()), 20000));
        RegisterJobTest.type(a, R.layout.register4, R.id.txtConfirmationCode, StubServer.lastValidationCode());
        RegisterJobTest.click(a, R.layout.register4, R.id.bttConfirm);
        AccountScreens.awaitScreen(a, CurrentLocationFragment.class);
    }

    private static ViewPager pager(MapViewActivity a) {
        // Read from the current top fragment's view on each call.
        return AppHost.topFragment(a).getView().findViewById(R.id.pager);
    }
}
