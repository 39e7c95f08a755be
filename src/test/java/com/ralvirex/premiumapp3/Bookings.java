package com.ralvirex.premiumapp3;

import android.app.Activity;
import android.location.Address;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.services.ServiceAPI;

import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** The after-booking tests' shared steps: a booking made through the app's own booking call, the side menu. */
final class Bookings {

    private Bookings() {
    }

    private static Address address(double lat, double lng, String line) {
        Address a = new Address(Locale.UK);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAddressLine(0, line);
        return a;
    }

    /**
     * Books an ASAP journey from 13 Mulberry Lane to 35 Harbour Road as the booking screen does (search best offer,
     * which the service confirms); returns the new booking's id.
     */
    static int book(String email, String driverNote) {
        int before = StubServer.bookingIds(email).size();
        ServiceAPI.sendGetBestOfferRequest(address(51.5231, -0.109678, "13 Mulberry Lane"), address(51.512563, -0.126276, "35 Harbour Road"),
                "13 Mulberry Lane", null, GetSearchBestOfferPapp3.BookingType.ASAP, driverNote, null, null, 1, null, 0, 0, "", null,
                false, null, false);
        if (!AppHost.waitFor(() -> StubServer.bookingIds(email).size() > before, 20000)) {
            throw new AssertionError("no booking made");
        }
        List<Integer> ids = StubServer.bookingIds(email);
        return ids.get(0);
    }

    /** Waits for the app's message dialog to show the given text. */
    static boolean dialogShows(Activity activity, String message) {
        return AppHost.waitFor(() -> {
            TextView text = activity.findViewById(R.id.messageTextView);
            return text.isShown() && text.getText().toString().equals(message);
        }, 10000);
    }

    /** Taps the side menu's row for the given menu item (0 bookings, 1 tracking, ...). */
    static void openDrawerItem(AppCompatActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.lstLeftDrawer);
        View row = drawer.getAdapter().getView(position, null, drawer);
        drawer.performItemClick(row, position, drawer.getAdapter().getItemId(position));
    }
}
