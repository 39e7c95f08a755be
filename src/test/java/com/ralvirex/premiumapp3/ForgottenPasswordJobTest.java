/*
 * Registers a user on the stub server, types that user's address on the login screen and taps
 * forgotten password. The info dialog must appear and the stub must record a temporary password.
 * Signing in with that temporary password must then reach the main map.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Forgotten password on the login screen: the e-mail goes out for the typed address, whose new password signs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordJobTest {

    @Test
    public void forgottenPasswordEmailsTheTypedAddress() {
        StubServer.reset();
        StubServer.addUser("forgot@test.example", "lost-it", "For Got", "07700900202");
        MapViewActivity a = AccountScreens.openLogin();
        AccountScreens.type(a, R.id.txtEmailAddress, "forgot@test.example");
        AccountScreens.click(a, R.id.txtForgottenPassword);
        AccountScreens.awaitDialog(a, R.string.event_info_dialog_maintext_forgotten_password);
        // The stub records the temporary password when it handles the request, which may come
        // after the dialog shows, so it is awaited separately.
        assertTrue(AppHost.waitFor(() -> StubServer.lastTemporaryPassword() != null, 20000));
        AccountScreens.confirmDialog(a, null);

        // Uses the password the stub issued, not the one the user was registered with.
        AccountScreens.signIn(a, "forgot@test.example", StubServer.lastTemporaryPassword());
        assertTrue(AppHost.waitForScreen(a, CurrentLocationFragment.class, 30000));
    }
}
