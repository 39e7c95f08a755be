/*
 * Tests profile editing from the drawer in three rounds against the stub server. First, a save
 * confirmed with the password updates UserProfile, stores the number with the +44 prefix and makes
 * the new e-mail the auto-login name, then returns to the main map. Next, with tokens expired, the
 * save must end in the dimmer's PROGRESS_WAITING_DISMISS status, keep the profile screen open and
 * keep the old name. Last, with SaveProfile in outage, the same outcome is expected once the
 * server has counted the request.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.UserProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Edit the profile from the drawer, confirmed by re-entering the password; a save the server
 * refuses (session expired) or doesn't answer takes the spinner down and leaves the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void editProfile() {
        StubServer.reset();
        MapViewActivity a = AccountScreens.signedIn("pro@test.example", "secret1");
        // Drawer item 4 opens the profile screen, so this test depends on the drawer's order.
        AccountScreens.openDrawerItem(a, 4);
        assertTrue(AppHost.waitForScreen(a, UserProfileFragment.class, 10000));
        AccountScreens.type(a, R.id.txtFirstName, "Prue");
        AccountScreens.type(a, R.id.txtEmailAddress, "prue@test.example");
        AccountScreens.type(a, R.id.txtTelephoneNumber, "07700900999");
        AccountScreens.click(a, R.id.bttSave);
        AccountScreens.awaitDialog(a, R.string.authorisation_message);
        // The save goes ahead only after the password is entered in the authorisation dialog.
        AccountScreens.confirmDialog(a, "secret1");
        AccountScreens.awaitScreen(a, CurrentLocationFragment.class);
        assertEquals("Prue", UserProfile.getInstance().getFirstName());
        assertEquals("prue@test.example", UserProfile.getInstance().getUserName());
        // The number typed with a leading 0 is stored in international form: 07700900999 becomes
        // +447700900999.
        assertEquals("+447700900999", UserProfile.getInstance().getTelephoneNumber());
        assertEquals("prue@test.example", Prefs.getInstance(a).getAutoLoginUserName());

        AccountScreens.openDrawerItem(a, 4);
        assertTrue(AppHost.waitForScreen(a, UserProfileFragment.class, 10000));
        // Tokens are expired only after the screen has opened, so only the save call meets the
        // refusal.
        StubServer.expireTokens();
        AccountScreens.type(a, R.id.txtFirstName, "Refused");
        AccountScreens.click(a, R.id.bttSave);
        AccountScreens.confirmDialog(a, "secret1");
        assertTrue(AppHost.waitFor(() -> a.getDimmerPanelStatus() == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS, 10000));
        assertTrue(AppHost.topFragment(a) instanceof UserProfileFragment);
        // The local profile still holds the first round's name after the refusal.
        assertEquals("Prue", UserProfile.getInstance().getFirstName());

        // no answer at all (an outage): the spinner comes down too
        StubServer.setOutage("SaveProfile");
        // The screen is still open with the typed name, so Save is pressed again without retyping.
        AccountScreens.click(a, R.id.bttSave);
        AccountScreens.confirmDialog(a, "secret1");
        // Waiting for a counted request first shows that this save reached the server, so the
        // dimmer status that follows belongs to this save and not the previous one.
        assertTrue(AppHost.waitFor(() -> StubServer.outageRequests() > 0, 10000));
        assertTrue(AppHost.waitFor(() -> a.getDimmerPanelStatus() == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS, 10000));
        assertTrue(AppHost.topFragment(a) instanceof UserProfileFragment);
    }
}
