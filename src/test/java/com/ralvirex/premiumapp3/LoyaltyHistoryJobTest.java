/*
 * Checks paging in the loyalty history. A signed-in user is given 70 transactions of 1.5 each, and
 * the test counts on the app's Otto bus the answers the history screen receives. Without
 * scrolling, the first two pages give 60 rows, with the newest entry on top and a balance of 70 ×
 * 1.5 = £105.00. Scrolling to the last loaded row brings in the remaining 10 rows. After that the
 * count must stay at three answers.
 */
package com.ralvirex.premiumapp3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyListFragment;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Loyalty history from the side menu: balance, transactions newest first, the next page as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyHistoryJobTest {

    /** Counts the answers the screen gets. */
    public static class Answers {
        /**
         * Counts every EVENT_GET_LOYALTY_CARD_TRANSACTIONS posted on the app's bus while this
         * object is registered.
         */
        int count;

        @Subscribe
        public void on(EVENT_GET_LOYALTY_CARD_TRANSACTIONS event) {
            count++;
        }
    }

    @Test
    public void historyShowsBalanceAndLoadsNextPageOnScroll() throws Exception {
        StubServer.reset();
        StubServer.setLoyaltyEnabled(true);
        String email = "loyal@test.example";
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn(email, "secret1");
        // Added after sign-in but before the history opens, so the first request sees all 70;
        // "Ride 70" is added last and is expected at the top.
        for (int i = 1; i <= 70; i++) {
            StubServer.addLoyaltyTransaction(email, 1.5, "Ride " + i);
        }
        Answers answers = new Answers();
        // Registered before the screen opens, so the first page's answer is counted too; it is
        // never unregistered in this test.
        ApplicationInstance.mBus.register(answers);

        AppHost.openDrawerItem(app.get(), 3);
        assertTrue(AppHost.waitForScreen(app.get(), LoyaltyListFragment.class, 20000));
        View screen = AppHost.topFragment(app.get()).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the first page and the one after it; the third waits for the scroll
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 60, 20000));
        // A further second of app time with the count unchanged at 60 shows that the third page
        // waits for a scroll and does not load on its own.
        AppHost.run(1000);
        assertEquals(60, list.getAdapter().getItemCount());
        // 70 transactions × 1.5 = 105, formatted with the pound sign and two decimals.
        assertEquals("£105.00", ((TextView) screen.findViewById(R.id.txtCurrentBalance)).getText().toString());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("* Ride 70", ((TextView) first.findViewById(R.id.reasonTextView)).getText().toString());

        // Scrolling to index 59, the last row loaded so far, is what should make the screen ask
        // for the next page.
        list.scrollToPosition(59);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 70, 20000));
        list.scrollToPosition(69);
        // Lets the list lay out row 69; findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        AppHost.run(500);
        View last = list.findViewHolderForAdapterPosition(69).itemView;
        assertEquals("* Ride 1", ((TextView) last.findViewById(R.id.reasonTextView)).getText().toString());
        // one answer a page, and no requests after the last
        AppHost.run(2000);
        // Three answers for three pages; any request made after the 70th row would show here as a
        // fourth.
        assertEquals(3, answers.count);
        assertEquals(70, list.getAdapter().getItemCount());
    }
}
