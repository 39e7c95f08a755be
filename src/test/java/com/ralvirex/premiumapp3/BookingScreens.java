package com.ralvirex.premiumapp3;

import android.location.Address;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import stubserver.StubServer;

/** The booking tests' taps on the real screens: the address search, the booking screen and the message dialog. */
final class BookingScreens {

    static final String EMAIL = "book@test.example";

    private BookingScreens() {
    }

    /** A signed-in user with the given card (or none) who picks the pickup by search and opens the booking screen. */
    static MapViewActivity openBooking(String cardNumber) {
        MapViewActivity a = AppHost.launchSignedIn(EMAIL, "secret1").get();
        if (cardNumber != null) {
            StubServer.addPaymentMethod(EMAIL, 2, cardNumber);
        }
        click(a, R.id.bttSearchIcon);
        chooseAddress(a, "Mulberry");
        if (!AppHost.waitFor(() -> text(a, R.id.txtPickupAddress).contains("Mulberry"), 20000)) {
            throw new AssertionError("pickup not set: " + text(a, R.id.txtPickupAddress));
        }
        click(a, R.id.bttPickupButton);
        if (!AppHost.waitForScreen(a, BookingFragment.class, 20000)) {
            throw new AssertionError("no booking screen");
        }
        AppHost.run(1500);
        return a;
    }

    /** On the address search: types the query and taps the first address found. */
    static void chooseAddress(MapViewActivity a, String query) {
        if (!AppHost.waitForScreen(a, AddAddressFragment.class, 20000)) {
            throw new AssertionError("no address search");
        }
        ((AddAddressFragment) AppHost.topFragment(a)).onQueryTextChange(query);
        ListView list = (ListView) view(a, R.id.lstParentListView);
        int[] row = {-1};
        if (!AppHost.waitFor(() -> (row[0] = addressRow(list, query)) >= 0, 20000)) {
            throw new AssertionError("no address found for " + query);
        }
        View v = list.getAdapter().getView(row[0], null, list);
        list.performItemClick(v, row[0], list.getAdapter().getItemId(row[0]));
        AppHost.run(1500);
    }

    /** On the booking screen: picks the payment method whose row shows the text, for this booking. */
    static void choosePayment(MapViewActivity a, String rowText) {
        click(a, R.id.bttSelectPaymentMethod);
        if (!AppHost.waitForScreen(a, SelectPaymentMethod.class, 20000)) {
            throw new AssertionError("no payment methods");
        }
        ListView list = (ListView) view(a, R.id.lstPaymentMethodsList);
        int[] row = {-1};
        if (!AppHost.waitFor(() -> (row[0] = row(list, 0, rowText)) >= 0, 20000)) {
            throw new AssertionError("no payment method " + rowText);
        }
        View v = list.getAdapter().getView(row[0], null, list);
        list.performItemClick(v, row[0], list.getAdapter().getItemId(row[0]));
        if (!AppHost.waitForScreen(a, BookingFragment.class, 20000)) {
            throw new AssertionError("not back on the booking screen");
        }
        AppHost.run(1500);
    }

    /** The row of the server's own result for the query (it carries its position, so no place look-up follows). */
    private static int addressRow(ListView list, String query) {
        int i = row(list, R.id.addDestinationScreenRow, query);
        while (i >= 0 && !(list.getAdapter().getItem(i) instanceof Address && ((Address) list.getAdapter().getItem(i)).hasLatitude())) {
            int next = row(list, R.id.addDestinationScreenRow, query, i + 1);
            i = next;
        }
        return i;
    }

    private static int row(ListView list, int id, String query) {
        return row(list, id, query, 0);
    }

    private static int row(ListView list, int id, String query, int from) {
        ListAdapter adapter = list.getAdapter();
        for (int i = from; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if ((id == 0 || v.getId() == id) && rowText(v).contains(query)) {
                return i;
            }
        }
        return -1;
    }

    private static String rowText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(rowText(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    /** A private field of one of the app's objects (what a screen holds but shows only as drawing). */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** On the booking screen: adds the destination found for the query and waits for its quote. */
    static void addDestination(MapViewActivity a, String query) {
        click(a, R.id.bttAddButtonIcon);
        chooseAddress(a, query);
        if (!AppHost.waitForScreen(a, BookingFragment.class, 20000)
                || !AppHost.waitFor(() -> text(a, R.id.txtAddDestination).contains(query) && text(a, R.id.txtQuote).startsWith("£"), 20000)) {
            throw new AssertionError("no quote for the destination: " + text(a, R.id.txtAddDestination) + " / " + text(a, R.id.txtQuote));
        }
    }

    static Fragment top(MapViewActivity a) {
        return AppHost.topFragment(a);
    }

    static View view(MapViewActivity a, int id) {
        return AppHost.topFragment(a).getView().findViewById(id);
    }

    /** The text of the view on the top screen, "" while that screen has no such view. */
    static String text(MapViewActivity a, int id) {
        Fragment top = AppHost.topFragment(a);
        View v = top == null || top.getView() == null ? null : top.getView().findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    static void click(MapViewActivity a, int id) {
        view(a, id).performClick();
        AppHost.run(1000);
    }

    /** On the booking screen: places the booking and waits for the confirmation screen. */
    static void placeAndConfirm(MapViewActivity a) {
        click(a, R.id.bttPlaceBooking);
        if (!AppHost.waitForScreen(a, BookingConfirmationFragment.class, 30000)) {
            throw new AssertionError("no confirmation; dialog: " + dialogTitle(a));
        }
    }

    /** Opens a screen from the booking screen's button, types the text into the field and saves. */
    static void enter(MapViewActivity a, int button, Class<? extends Fragment> screen, int field, String value, int save) {
        click(a, button);
        if (!AppHost.waitForScreen(a, screen, 20000)) {
            throw new AssertionError("no " + screen.getSimpleName());
        }
        ((TextView) view(a, field)).setText(value);
        click(a, save);
        if (!AppHost.waitForScreen(a, BookingFragment.class, 20000)) {
            throw new AssertionError("not back on the booking screen");
        }
        AppHost.run(1500);
    }

    /** The message dialog's title while it shows, else null. */
    static String dialogTitle(MapViewActivity a) {
        View background = a.findViewById(R.id.background);
        return background != null && background.getVisibility() == View.VISIBLE
                ? ((TextView) a.findViewById(R.id.titleTextView)).getText().toString() : null;
    }

    static String dialogMessage(MapViewActivity a) {
        return ((TextView) a.findViewById(R.id.messageTextView)).getText().toString();
    }

    /** Taps the message dialog's confirm button, typing the text first when given. */
    static void confirmDialog(MapViewActivity a, String text) {
        if (text != null) {
            ((TextView) a.findViewById(R.id.editTextView)).setText(text);
        }
        a.findViewById(R.id.confirmButton).performClick();
        AppHost.run(500);
    }
}
