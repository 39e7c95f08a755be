/*
 * Types a note on the driver-notes screen, then places and confirms a booking. The confirmation
 * must show the same text as its instructions.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.DriverNotesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.BookingScreens.text;
import static org.junit.Assert.assertEquals;

/** A note for the driver goes out with the booking and comes back as the confirmation's pickup instructions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoGeocoderService.class)
public class DriverNoteJobTest {

    @Test
    public void noteGoesOutWithBooking() {
        StubServer.reset();
        MapViewActivity a = BookingScreens.openBooking(null);
        // Gets the button that opens the notes screen, the fragment to wait for, the note field,
        // the text and the save button.
        BookingScreens.enter(a, R.id.bttNotesButton, DriverNotesFragment.class, R.id.txtDriverNote, "Ring the bell twice", R.id.bttSaveNote);
        BookingScreens.placeAndConfirm(a);
        // One second of looper time lets the confirmation screen fill its fields before the
        // instructions are read.
        AppHost.run(1000);
        assertEquals("Ring the bell twice", text(a, R.id.txtInstructions));
    }
}
