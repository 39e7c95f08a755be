package com.ralvirex.premiumapp3;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyTopUpFragment;
import com.ralvirex.premiumapp3.ui.fragments.ThreeDSecureFragment;
import com.ralvirex.premiumapp3.utils.ThreeDSecureContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Top-up with a card the bank checks: the card check page, then its result (declined: a dialog and
 * the top-up screen again; authorised: the success dialog and the new balance). The WebView loads no
 * pages under Robolectric, so the test does the bank page's part on the server and tells the
 * screen's page client the page the bank's answer leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTopUpThreeDSecureJobTest {

    /** Confirms, continues on the card check page, and gives the bank's answer. */
    private static void cardCheck(MapViewActivity activity, View screen, boolean authorised) {
        screen.findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppHost.waitForScreen(activity, ThreeDSecureFragment.class, 20000));
        ThreeDSecureFragment check = (ThreeDSecureFragment) AppHost.topFragment(activity);
        WebView page = check.getView().findViewById(R.id.wv3DSecurePage);
        assertEquals(StubServer.getPreference("SagePaypreAuthMessageUrl"), shadowOf(page).getLastLoadedUrl());
        check.getView().findViewById(R.id.bttContinue).performClick();
        assertEquals(View.GONE, check.getView().findViewById(R.id.bttContinue).getVisibility());

        ThreeDSecureContent content = check.getArguments().getParcelable(ThreeDSecureFragment.TOP_UP_CONTENT_KEY);
        assertEquals(LoyaltyTopUpJobTest.EMAIL, content.loyaltyEmail);
        StubServer.completeTopUpThreeDSecure(Integer.parseInt(content.paReq.replace("TOPUP-", "")), authorised);
        shadowOf(page).getWebViewClient().onPageFinished(page, content.threeDSecurePostPage.replace("/ThreeDSecure/TopUp/",
                authorised ? "/SagePayAuthorized/" : "/SagePayUnauthorized/"));
    }

    @Test
    public void cardCheckDeclinedThenAuthorised() throws Exception {
        StubServer.reset();
        MapViewActivity activity = LoyaltyTopUpJobTest.openTopUp("4000000000003220");
        View screen = LoyaltyTopUpJobTest.fillIn(activity, "20", LoyaltyTopUpJobTest.EMAIL, "Test User");

        cardCheck(activity, screen, false);
        View declined = AppHost.waitForMessageDialog(activity, R.string.three_d_secure_dialogue_title, 20000);
        assertNotNull(declined);
        assertEquals(activity.getString(R.string.three_d_secure_authorisation_failed_message),
                ((TextView) declined.findViewById(R.id.messageTextView)).getText().toString());
        declined.findViewById(R.id.confirmButton).performClick();
        assertTrue(AppHost.waitForScreen(activity, LoyaltyTopUpFragment.class, 20000));
        View again = AppHost.topFragment(activity).getView();
        assertTrue(AppHost.waitFor(() -> again.findViewById(R.id.btnConfirm).getVisibility() == View.VISIBLE, 20000));

        cardCheck(activity, again, true);
        LoyaltyTopUpJobTest.successShowsBalance(activity, "£20.00");
    }
}
