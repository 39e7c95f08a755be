package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign out from the drawer back to the landing screen; Back with the drawer open closes the drawer, also after an off-line resume; signing in again at once gets the main map back. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Test
    public void signOutFromDrawer() {
        StubServer.reset();
        MapViewActivity a = AccountScreens.signedIn("out@test.example", "secret1");
        StubServer.stop();   // resumed off line: no settings download re-installs the drawer's tracking
        AccountScreens.resume();
        StubServer.start();

        AccountScreens.openDrawer(a);
        a.onBackPressed();
        assertTrue(AccountScreens.drawerSettles(a, false));
        assertFalse(a.isFinishing());

        // Back on line, my location fetches the cars again: the pin shows their ETA, and the user signs out while they are fresh.
        a.findViewById(R.id.bttMyLocation).performClick();
        assertTrue(AppHost.waitFor(() -> MainMapHost.pinEta(a).matches("[1-9][0-9]*"), 30000));
        AccountScreens.openDrawer(a);
        a.findViewById(R.id.btnSignOut).performClick();
        assertTrue(AppHost.waitForScreen(a, LandingPageFragment.class, 20000));
        assertFalse(UserProfile.isLoggedIn());

        // Another user signs in at once: the new main map gets the cached markers before a vehicle type is chosen.
        StubServer.addUser("again@test.example", "secret2", "Al Again", "+447700900201");
        AccountScreens.click(a, R.id.bttLogin);
        AccountScreens.awaitScreen(a, LoginFragment.class);
        AccountScreens.signIn(a, "again@test.example", "secret2");
        AccountScreens.awaitScreen(a, CurrentLocationFragment.class);
        assertTrue(UserProfile.isLoggedIn());
        assertTrue(AppHost.waitFor(() -> MainMapHost.markers(MainMapHost.map(a)).size() == 5, 30000));
    }
}
