package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** With JudoPay cards (the server lists a card to add) and no validation, a new user is offered to add a card; "later" goes on to the main map. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAddCardOfferTest {

    @Test
    public void newUserIsOfferedToAddACard() {
        StubServer.reset();
        StubServer.setCreditCardProvider("JudoPay");
        StubServer.setValidationMode("none");
        MapViewActivity a = RegisterJobTest.openRegister();
        RegisterJobTest.details(a, "Card Less", "card@test.example", "secret1");
        RegisterJobTest.phone(a, "7700900304");
        AccountScreens.awaitDialog(a, R.string.add_credit_card_dialog_title);
        AccountScreens.dialogView(a, R.id.cancelButton).performClick();
        assertTrue(AppHost.waitForScreen(a, CurrentLocationFragment.class, 30000));
    }
}
