package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign out from the drawer back to the landing screen; Back with the drawer open closes the drawer, also after an off-line resume. */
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

        AccountScreens.openDrawer(a);
        a.findViewById(R.id.btnSignOut).performClick();
        assertTrue(AppHost.waitForScreen(a, LandingPageFragment.class, 20000));
        assertFalse(UserProfile.isLoggedIn());
    }
}
