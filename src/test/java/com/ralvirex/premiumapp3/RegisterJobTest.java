/*
 * Tests registration from the landing screen through RegisterFragment's three pages, and shares
 * helpers with the other registration tests. Each page is a child fragment whose REQUESTED_VIEW
 * argument holds its layout id. page finds a page by that id, and type and click act on its views;
 * click runs the host loop for 500 ms after each tap. The test enters the details and phone, reads
 * the code the server sent and enters it. It then expects the main map with the user's e-mail and
 * international number.
 */
package com.ralvirex.premiumapp3;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.RegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register in three steps (details, phone, code sent by SMS) from the landing screen to the main map. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void registerWithSmsCode() {
        StubServer.reset();
        MapViewActivity a = openRegister();
        details(a, "Reg Ister", "reg@test.example", "secret1");
        phone(a, "07700900301");
        // The code is read back from the stub server, which keeps the last one it sent.
        assertTrue(AppHost.waitFor(() -> StubServer.lastValidationCode() != null, 20000));
        type(a, R.layout.register4, R.id.txtConfirmationCode, StubServer.lastValidationCode());
        click(a, R.layout.register4, R.id.bttConfirm);
        assertTrue(AppHost.waitForScreen(a, CurrentLocationFragment.class, 30000));
        assertEquals("reg@test.example", UserProfile.getInstance().getUserName());
        assertEquals("+447700900301", UserProfile.getInstance().getTelephoneNumber());
    }

    static MapViewActivity openRegister() {
        MapViewActivity a = AccountScreens.openLanding();
        AccountScreens.click(a, R.id.bttRegister);
        // Throws instead of returning so callers never go on without the register screen.
        if (!AppHost.waitForScreen(a, RegisterFragment.class, 10000)) {
            throw new AssertionError("no register screen");
        }
        return a;
    }

    /** Step 1: name, e-mail and password, then Next. */
    static void details(MapViewActivity a, String name, String email, String password) {
        // Splits on one space and uses the first two words, so "Reg Ister" gives Reg and Ister; a
        // one-word name throws ArrayIndexOutOfBoundsException on the second part.
        type(a, R.layout.register, R.id.txtFirstName, name.split(" ")[0]);
        type(a, R.layout.register, R.id.txtLastName, name.split(" ")[1]);
        type(a, R.layout.register, R.id.txtEmailAddress, email);
        type(a, R.layout.register, R.id.txtPassword, password);
        click(a, R.layout.register, R.id.bttNext);
    }

    /** Step 2: the number (area code as the spinner shows it), then Next. */
    static void phone(MapViewActivity a, String number) {
        type(a, R.layout.register3, R.id.txtTelephoneNumber, number);
        click(a, R.layout.register3, R.id.bttNext);
    }

    /** The view of the registration page inflated from the given layout. */
    static View page(MapViewActivity a, int layout) {
        for (Fragment f : AppHost.topFragment(a).getChildFragmentManager().getFragments()) {
            // The first child fragment whose REQUESTED_VIEW equals the layout wins; its view is
            // null if not yet created.
            if (f.getArguments().getInt("REQUESTED_VIEW") == layout) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + layout);
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(MapViewActivity a, int layout, int id, String text) {
        ((TextView) page(a, layout).findViewById(id)).setText(text);
    }

    static void click(MapViewActivity a, int layout, int id) {
        page(a, layout).findViewById(id).performClick();
        // Runs the host for half a second so the page change or request started by the click can
        // proceed.
        AppHost.run(500);
    }
}
