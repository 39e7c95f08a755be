/*
 * Adds one user to the stub server and opens the login screen. The sign-in button must start
 * disabled, and a wrong password must bring the credentials dialog while LoginFragment stays on
 * top. The right password must then reach the main map, with the profile's user name set to the
 * typed address.
 */
package com.ralvirex.premiumapp3;


import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign in from the landing screen: a wrong password gets the refusal dialog, the right one the main map. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void signInWithEmailAndPassword() {
        StubServer.reset();
        StubServer.addUser("login@test.example", "secret1", "Lou Gin", "07700900201");

        MapViewActivity a = AccountScreens.openLogin();
        // Disabled before anything has been typed.
        assertFalse(a.findViewById(R.id.bttSignInButton).isEnabled());
        AccountScreens.signIn(a, "login@test.example", "wrong");
        AccountScreens.awaitDialog(a, R.string.event_error_dialog_maintext_login_credentials_incorrect);
        assertTrue(AppHost.topFragment(a) instanceof LoginFragment);
        // Closes the refusal dialog so the form can be used for the second sign-in.
        AccountScreens.confirmDialog(a, null);

        AccountScreens.signIn(a, "login@test.example", "secret1");
        assertTrue(AppHost.waitForScreen(a, CurrentLocationFragment.class, 30000));
        // The UserProfile singleton holds the name of the account that signed in.
        assertEquals("login@test.example", UserProfile.getInstance().getUserName());
    }
}
