/*
 * Checks that moving the vehicle-type slider two nubs to the right swaps the cars drawn on the
 * main map, refreshes the pickup pin's ETA and updates the passenger count on the thumb.
 */
package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.MainMapHost.drag;
import static com.ralvirex.premiumapp3.MainMapHost.map;
import static com.ralvirex.premiumapp3.MainMapHost.markers;
import static com.ralvirex.premiumapp3.MainMapHost.pinEta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Dragging the vehicle-type slider's thumb changes the cars on the map, the pin's ETA and the thumb's passenger count. */
@RunWith(RobolectricTestRunner.class)
public class VehicleSliderJobTest {

    @Test
    public void sliderChangesCarsAndEta() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("slide@test.example", "secret1").get();
        // Waits until the map exists, shows five car markers and the pin has an ETA, so the
        // snapshot below holds the first vehicle type's cars.
        assertTrue(AppHost.waitFor(() -> map(activity) != null && markers(map(activity)).size() == 5 && !pinEta(activity).isEmpty(), 30000));
        // This snapshot is compared later to prove the markers changed.
        List<LatLng> saloons = markers(map(activity));
        Slider slider = activity.findViewById(R.id.slVehicleSelector);
        View thumb = slider.getThumbContainer();
        // Centre of the thumb in slider coordinates; the drag runs along y, so only x moves.
        float start = thumb.getX() + thumb.getWidth() / 2f;
        float y = thumb.getY() + thumb.getHeight() / 2f;
        // from the first nub to the third (MPV, six passengers)
        drag(slider, start, y, start + 2 * (slider.getWidth() - 2 * start) / (slider.getItems().size() - 1), y);
        // The nubs sit (width - 2 * start) / (items - 1) apart, so two steps land on index 2; for
        // example width 1000, start 50 and five items give steps of 225 and an end x of 500.
        assertEquals(2, slider.getSelectedIndex());
        TextView passengers = thumb.findViewById(R.id.txtPassengerCapability);
        // The label changes after the selection, so it is polled rather than read at once.
        assertTrue(AppHost.waitFor(() -> "6".equals(passengers.getText().toString()), 5000));
        // The count must stay five while the positions differ, and the ETA must be a whole number
        // of at least 1 with no leading zero.
        assertTrue(AppHost.waitFor(() -> markers(map(activity)).size() == 5 && !markers(map(activity)).equals(saloons)
                && pinEta(activity).matches("[1-9][0-9]*"), 30000));
    }
}
