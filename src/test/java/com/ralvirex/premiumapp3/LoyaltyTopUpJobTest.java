/*
 * Shared top-up steps, in the order openTopUp, fillIn, confirmWith, successShowsBalance. They are
 * package static, so other tests can reuse them. openTopUp adds the paying user with a card and
 * opens the top-up screen from the loyalty history. fillIn enters the amount and the recipient and
 * chooses the card, and returns the top-up screen's view once Confirm shows. The test here uses
 * the CV2 check. It tops up 12.50 to the payer's own account, first with a refused CV2 and then an
 * accepted one. It expects the success dialog, a £12.50 balance and one "* Top-up" row in the
 * history.
 */
package com.ralvirex.premiumapp3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListAdapter;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyListFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyTopUpFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Top-up from the loyalty history: amount, e-mail checked as typed, a card, the CV2 (a wrong one gets the error dialog), the success dialog, the new balance and the top-up in the history. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTopUpJobTest {

    /**
     * The paying user that openTopUp registers; own-account top-ups also use it as the recipient.
     */
    static final String EMAIL = "payer@test.example";

    /** Signs in with a card on file and opens the top-up screen from the loyalty history. */
    static MapViewActivity openTopUp(String cardNumber) {
        // Does not reset the stub, so the caller must call StubServer.reset and set any security
        // check before this, while the app is not yet launched.
        StubServer.setLoyaltyEnabled(true);
        StubServer.addUser(EMAIL, "secret1", "Test User", "07700900123");
        StubServer.addPaymentMethod(EMAIL, 2, cardNumber);
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn(EMAIL, "secret1");
        // Drawer item 3 is the loyalty history, as the waitForScreen check right after confirms.
        AppHost.openDrawerItem(app.get(), 3);
        assertTrue(AppHost.waitForScreen(app.get(), LoyaltyListFragment.class, 20000));
        AppHost.topFragment(app.get()).getView().findViewById(R.id.btnTopUp).performClick();
        assertTrue(AppHost.waitForScreen(app.get(), LoyaltyTopUpFragment.class, 20000));
        return app.get();
    }

    /** Types the amount and the recipient, waits for the recipient's name, and chooses the card. */
    static View fillIn(MapViewActivity activity, String amount, String recipient, String name) {
        View screen = AppHost.topFragment(activity).getView();
        ((EditText) screen.findViewById(R.id.currencyEditText)).setText(amount);
        EditText email = screen.findViewById(R.id.userEmailEditText);
        // The e-mail is appended one character at a time with 20 ms of app time after each, so
        // listeners on the field run for every partial address, ending with the full one.
        for (int i = 1; i <= recipient.length(); i++) {
            email.append(recipient.substring(i - 1, i));
            AppHost.run(20);
        }
        TextView details = screen.findViewById(R.id.userDetailsTextView);
        // The text must be exactly "Name: " plus the name the stub holds for that recipient, for
        // example "Name: Test User".
        assertTrue(AppHost.waitFor(() -> details.getText().toString().equals("Name: " + name), 20000));
        // A known recipient and an amount are still not enough: Confirm stays hidden until a
        // payment method is chosen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnConfirm).getVisibility());

        screen.findViewById(R.id.choosePaymentButton).performClick();
        assertTrue(AppHost.waitForScreen(activity, SelectPaymentMethod.class, 20000));
        android.widget.ListView methods = AppHost.topFragment(activity).getView().findViewById(R.id.lstPaymentMethodsList);
        // Rows are identified through the ViewHolderItem tag, and the first one whose payment
        // method carries credit-card data is clicked, skipping other kinds.
        assertTrue(AppHost.waitFor(() -> AppHost.clickListRow(methods,
                row -> ((PaymentMethodListAdapter.ViewHolderItem) row.getTag()).getPaymentMethod().creditCardData != null), 20000));
        assertTrue(AppHost.waitForScreen(activity, LoyaltyTopUpFragment.class, 20000));
        // The top-up screen's view is read again after coming back, and this view is the one
        // callers pass to confirmWith.
        View back = AppHost.topFragment(activity).getView();
        assertTrue(AppHost.waitFor(() -> back.findViewById(R.id.btnConfirm).getVisibility() == View.VISIBLE, 20000));
        return back;
    }

    /** Confirms the top-up and answers the security question (CV2 or password) the dialog with that title asks. */
    static void confirmWith(MapViewActivity activity, View screen, int titleId, String answer) {
        screen.findViewById(R.id.btnConfirm).performClick();
        // The dialog is found by titleId, so a title that does not match the configured security
        // check leaves ask null and fails the assertion.
        View ask = AppHost.waitForMessageDialog(activity, titleId, 10000);
        assertNotNull(ask);
        ((EditText) ask.findViewById(R.id.editTextView)).setText(answer);
        ask.findViewById(R.id.confirmButton).performClick();
    }

    /** The success dialog, closed, leads back to the history showing the new balance. */
    static void successShowsBalance(MapViewActivity activity, String balanceText) {
        // Success is recognised by the top_up title together with the top_up_successful message.
        View done = AppHost.waitForMessageDialog(activity, R.string.top_up, 20000);
        assertNotNull(done);
        assertEquals(activity.getString(R.string.top_up_successful),
                ((TextView) done.findViewById(R.id.messageTextView)).getText().toString());
        done.findViewById(R.id.confirmButton).performClick();
        assertTrue(AppHost.waitForScreen(activity, LoyaltyListFragment.class, 20000));
        TextView balance = AppHost.topFragment(activity).getView().findViewById(R.id.txtCurrentBalance);
        // balanceText is the formatted new balance, for example "£12.50" after a 12.50 top-up on
        // an account that held nothing.
        assertTrue(AppHost.waitFor(() -> balance.getText().toString().equals(balanceText), 20000));
    }

    @Test
    public void topUpWithCv2ShowsSuccessAndRaisesBalance() throws Exception {
        StubServer.reset();
        // CV2 is chosen before openTopUp launches the app, which is why confirmWith below expects
        // the CV2 title.
        StubServer.setCreditCardSecurityCheck("CV2");
        MapViewActivity activity = openTopUp("4111111111111111");
        View screen = fillIn(activity, "12.50", EMAIL, "Test User");

        // the server refuses a wrong CV2
        confirmWith(activity, screen, R.string.booking_screen_enter_cv2_title, "999");
        // The refusal comes back as a top_up_error dialog; closing it and running 500 ms leaves
        // the same top-up screen ready to confirm again.
        View refused = AppHost.waitForMessageDialog(activity, R.string.top_up_error, 20000);
        assertNotNull(refused);
        refused.findViewById(R.id.confirmButton).performClick();
        AppHost.run(500);

        // The screen view from fillIn is reused, so the top-up screen must keep its filled-in
        // amount, recipient and card after the refusal.
        confirmWith(activity, screen, R.string.booking_screen_enter_cv2_title, "123");
        successShowsBalance(activity, "£12.50");
        // the history lists the top-up at once
        RecyclerView list = AppHost.topFragment(activity).getView().findViewById(R.id.recyclerView);
        // Exactly one row, because the top-up is the account's only transaction; the null check
        // covers row 0 not being laid out yet.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && "* Top-up".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reasonTextView)).getText().toString()), 20000));
    }
}
