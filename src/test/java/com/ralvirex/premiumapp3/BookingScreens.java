package com.ralvirex.premiumapp3;

import android.location.Address;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The booking tests' taps on the real screens: the address search, the booking screen and the message dialog. */
final class BookingScreens {

    static final String EMAIL = "book@test.example";

    private BookingScreens() {
    }

    static void await(BooleanSupplier condition, String what) {
        if (!AppHost.waitFor(condition, 20000)) {
            throw new AssertionError("not reached: " + what);
        }
    }

    static void awaitScreen(MapViewActivity a, Class<? extends Fragment> screen) {
        await(() -> screen.isInstance(top(a)) && top(a).isResumed(), screen.getSimpleName());
    }

    /** A signed-in user with the given card (or none) who picks the pickup by search and opens the booking screen. */
    static MapViewActivity openBooking(String cardNumber) {
        MapViewActivity a = AppHost.launchSignedIn(EMAIL, "secret1").get();
        if (cardNumber != null) {
            StubServer.addPaymentMethod(EMAIL, 2, cardNumber);
        }
        click(a, R.id.bttSearchIcon);
        chooseAddress(a, "Mulberry");
        await(() -> text(a, R.id.txtPickupAddress).contains("Mulberry"), "pickup");
        click(a, R.id.bttPickupButton);
        awaitScreen(a, BookingFragment.class);
        AppHost.run(1500);
        return a;
    }

    /** On the address search: types the query and taps the server's own result (it carries its position). */
    static void chooseAddress(MapViewActivity a, String query) {
        awaitScreen(a, AddAddressFragment.class);
        ((AddAddressFragment) top(a)).onQueryTextChange(query);
        tapRow((ListView) view(a, R.id.lstParentListView), query, true);
    }

    /** On the booking screen: picks the payment method whose row shows the text, for this booking. */
    static void choosePayment(MapViewActivity a, String rowText) {
        click(a, R.id.bttSelectPaymentMethod);
        awaitScreen(a, SelectPaymentMethod.class);
        tapRow((ListView) view(a, R.id.lstPaymentMethodsList), rowText, false);
        awaitScreen(a, BookingFragment.class);
        AppHost.run(1500);
    }

    private static void tapRow(ListView list, String text, boolean address) {
        int[] row = {-1};
        await(() -> {
            for (row[0] = 0; list.getAdapter() != null && row[0] < list.getAdapter().getCount(); row[0]++) {
                Object item = list.getAdapter().getItem(row[0]);
                if (rowText(list.getAdapter().getView(row[0], null, list)).contains(text)
                        && (!address || item instanceof Address && ((Address) item).hasLatitude())) {
                    return true;
                }
            }
            return false;
        }, "row " + text);
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], list.getAdapter().getItemId(row[0]));
        AppHost.run(1500);
    }

    private static String rowText(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(rowText(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return sb.toString();
    }

    /** On the booking screen: adds the destination found for the query and waits for its quote. */
    static void addDestination(MapViewActivity a, String query) {
        click(a, R.id.bttAddButtonIcon);
        chooseAddress(a, query);
        awaitScreen(a, BookingFragment.class);
        await(() -> text(a, R.id.txtAddDestination).contains(query) && text(a, R.id.txtQuote).startsWith("£"), "quote");
    }

    /** Opens a screen from the booking screen's button, types the text into its field and saves. */
    static void enter(MapViewActivity a, int button, Class<? extends Fragment> screen, int field, String value, int save) {
        click(a, button);
        awaitScreen(a, screen);
        ((TextView) view(a, field)).setText(value);
        click(a, save);
        awaitScreen(a, BookingFragment.class);
        AppHost.run(1500);
    }

    static void placeAndConfirm(MapViewActivity a) {
        click(a, R.id.bttPlaceBooking);
        awaitScreen(a, BookingConfirmationFragment.class);
    }

    /** A private field of one of the app's objects (what a screen shows only as drawing, e.g. map markers). */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Fragment top(MapViewActivity a) {
        return AppHost.topFragment(a);
    }

    static View view(MapViewActivity a, int id) {
        return top(a).getView().findViewById(id);
    }

    /** The text of the view on the top screen, "" while that screen has no such view. */
    static String text(MapViewActivity a, int id) {
        View v = top(a) == null || top(a).getView() == null ? null : view(a, id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    static void click(MapViewActivity a, int id) {
        view(a, id).performClick();
        AppHost.run(1000);
    }

    static View dialogView(MapViewActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(R.id.message_dialog_fragment).getView().findViewById(id);
    }

    /** The message dialog's title while it shows, else null. */
    static String dialogTitle(MapViewActivity a) {
        return dialogView(a, R.id.background).isShown() ? ((TextView) dialogView(a, R.id.titleTextView)).getText().toString() : null;
    }

    static String dialogMessage(MapViewActivity a) {
        return ((TextView) dialogView(a, R.id.messageTextView)).getText().toString();
    }

    /** Taps the message dialog's confirm button, typing the text first when given. */
    static void confirmDialog(MapViewActivity a, String text) {
        if (text != null) {
            ((TextView) dialogView(a, R.id.editTextView)).setText(text);
        }
        dialogView(a, R.id.confirmButton).performClick();
        AppHost.run(500);
    }
}
