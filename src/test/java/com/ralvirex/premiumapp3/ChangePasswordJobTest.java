/*
 * Uses one signed-in session to run the change-password form four times: with a wrong current
 * password, as a correct change, as a change after the server's tokens expire, and during an
 * outage of the SaveProfile call. The saved auto-login password in Prefs is the MD5 of the last
 * accepted password, so comparing it with a hash shows which attempts took effect. Each round
 * fills the form through enter, starting from ChangePasswordFragment.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.ChangePasswordFragment;
import com.ralvirex.premiumapp3.ui.fragments.UserProfileFragment;
import com.ralvirex.premiumapp3.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Change the password from the profile screen; a wrong current password is refused without asking
 * the server, and a change the server refuses (session expired) or doesn't answer takes the spinner down.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    @Test
    public void changePassword() {
        StubServer.reset();
        MapViewActivity a = AccountScreens.signedIn("pass@test.example", "secret1");
        // Drawer item 4 is the one that leads to the profile screen, as the wait that follows
        // checks.
        AccountScreens.openDrawerItem(a, 4);
        AccountScreens.awaitScreen(a, UserProfileFragment.class);
        AccountScreens.click(a, R.id.bttChangePassword);
        AccountScreens.awaitScreen(a, ChangePasswordFragment.class);

        enter(a, "not-mine", "secret2");
        AccountScreens.awaitDialog(a, R.string.password_error);
        AccountScreens.confirmDialog(a, null);

        enter(a, "secret1", "secret2");
        // A change that succeeds is seen as the form leaving the top of the stack, with no dialog
        // to dismiss.
        assertTrue(AppHost.waitFor(() -> !(AppHost.topFragment(a) instanceof ChangePasswordFragment), 20000));
        // Still the hash of the new password from the successful change, because the earlier wrong
        // attempt changed nothing.
        assertEquals(Utility.getMD5String("secret2"), Prefs.getInstance(a).getAutoLoginPassword());

        AccountScreens.awaitScreen(a, UserProfileFragment.class);
        AccountScreens.click(a, R.id.bttChangePassword);
        AccountScreens.awaitScreen(a, ChangePasswordFragment.class);
        // Tokens expire only once the form is open, so reaching the form still works and the save
        // is the first call refused.
        StubServer.expireTokens();
        enter(a, "secret2", "secret3");
        // PROGRESS_WAITING_DISMISS is the status in which the spinner comes down; the form must
        // stay on top and the stored hash must stay unchanged.
        assertTrue(AppHost.waitFor(() -> a.getDimmerPanelStatus() == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS, 10000));
        assertTrue(AppHost.topFragment(a) instanceof ChangePasswordFragment);
        assertEquals(Utility.getMD5String("secret2"), Prefs.getInstance(a).getAutoLoginPassword());

        // no answer at all (an outage): the spinner comes down too
        StubServer.setOutage("SaveProfile");
        enter(a, "secret2", "secret3");
        // Waits until the stub has actually received the SaveProfile request, so the spinner check
        // below concerns a call that was sent and got no answer.
        assertTrue(AppHost.waitFor(() -> StubServer.outageRequests() > 0, 10000));
        assertTrue(AppHost.waitFor(() -> a.getDimmerPanelStatus() == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS, 10000));
        assertTrue(AppHost.topFragment(a) instanceof ChangePasswordFragment);
    }

    /**
     * Types the same new password into both the new and confirm fields, so a mismatch between them
     * is never the reason a save is refused.
     */
    private static void enter(MapViewActivity a, String current, String password) {
        AccountScreens.type(a, R.id.txtCurrentPassword, current);
        AccountScreens.type(a, R.id.txtNewPassword, password);
        AccountScreens.type(a, R.id.txtConfirmPassword, password);
        AccountScreens.click(a, R.id.bttSave);
    }
}
