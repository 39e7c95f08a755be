/*
 * Makes the server refuse a valid sign-in as an out-of-date app, then checks that the update
 * prompt replaces the usual error and that its button fires a view intent for the update link.
 */
package com.ralvirex.premiumapp3;

import android.content.Intent;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.VersionUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sign-in the server refuses as too old an app version shows the update prompt, whose button opens the update link. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateJobTest {

    @Test
    public void outOfDateAppOpensUpdateLink() {
        StubServer.reset();
        StubServer.addUser("old@test.example", "secret1", "Old App", "07700900203");
        // The too-old flag is set only after the login screen is open, so only the sign-in request
        // meets the refusal.
        MapViewActivity a = AccountScreens.openLogin();
        StubServer.setAppTooOld(true);
        AccountScreens.signIn(a, "old@test.example", "secret1");
        assertTrue(AppHost.waitForScreen(a, VersionUpdate.class, 20000));
        // Gives any late dialog time to appear before asserting that none did.
        AppHost.run(1000);
        assertNull(AccountScreens.dialogTitle(a));   // no "credentials incorrect" over the prompt

        AccountScreens.click(a, R.id.bttUpgrade);
        // Takes the intent the upgrade button started; it is null if the button started nothing,
        // and the next line then fails.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The data string doubles as the failure message, so a wrong link is printed.
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("/AppUpdate"));
    }
}
