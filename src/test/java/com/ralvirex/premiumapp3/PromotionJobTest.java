/*
 * Checks promotion codes against a quoted journey. The stub server gets a code HALF worth 0.5
 * before the booking opens, and the full quote is kept once a destination is set. An unknown code
 * must raise the invalid-loyalty-card message. HALF must then change the quote to half the full
 * price, to within a penny.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.PromtionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A promotion code re-quotes the journey; an unknown code is refused with the app's own message. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class PromotionJobTest {

    @Test
    public void promotionCodeRequotes() {
        StubServer.reset();
        StubServer.addPromotionCode("HALF", 0.5);
        MapViewActivity a = BookingScreens.openBooking(null);
        BookingScreens.addDestination(a, "Harbour");
        String full = text(a, R.id.txtQuote);
        assertEquals(a.getString(R.string.promotion_screen_title), text(a, R.id.promotionsTextView));
        // NOSUCH was never added to the server, so this entry must be refused.
        BookingScreens.enter(a, R.id.bttPromotions, PromtionFragment.class, R.id.txtPromotionCode, "NOSUCH", R.id.bttSavePromotion);
        assertTrue(AppHost.waitFor(() -> BookingScreens.dialogTitle(a) != null, 10000));
        assertEquals(a.getString(R.string.booking_screen_invalid_loyalty_card), BookingScreens.dialogMessage(a));
        BookingScreens.confirmDialog(a, null);
        BookingScreens.enter(a, R.id.bttPromotions, PromtionFragment.class, R.id.txtPromotionCode, "HALF", R.id.bttSavePromotion);
        assertTrue(AppHost.waitFor(() -> text(a, R.id.txtQuote).startsWith("£") && !text(a, R.id.txtQuote).equals(full), 10000));
        // The 0.011 tolerance allows a penny of rounding: a £12.35 quote halves to 6.175, which
        // may show as £6.17 or £6.18.
        assertEquals(price(full) / 2, price(text(a, R.id.txtQuote)), 0.011);
    }

    private static double price(String quote) {
        // Keeps only digits and dots, so "£12.35" parses as 12.35; a quote with no digits would
        // throw NumberFormatException.
        return Double.parseDouble(quote.replaceAll("[^0-9.]", ""));
    }
}
