package com.ralvirex.premiumapp3;

import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.MainMapHost.map;
import static com.ralvirex.premiumapp3.MainMapHost.near;
import static com.ralvirex.premiumapp3.MainMapHost.panTo;
import static com.ralvirex.premiumapp3.MainMapHost.pinEta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Panning the main map sets the pickup: the reverse-geocoded address shows, and the pin shows the ETA. */
@RunWith(RobolectricTestRunner.class)
public class PanPickupJobTest {

    @Test
    public void panningSetsPickupAddressAndPinEta() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("pan@test.example", "secret1").get();
        // Before any fix the map comes to the city's default location (London in the stand-in's data).
        assertTrue(AppHost.waitFor(() -> map(activity) != null && near(map(activity).getCameraPosition().target, 51.5074, -0.1278), 20000));
        panTo(activity, 51.5231, -0.109678);
        assertTrue(near(map(activity).getCameraPosition().target, 51.5231, -0.109678));
        TextView pickup = activity.findViewById(R.id.txtPickupAddress);
        AppHost.waitFor(() -> pickup.getText().toString().startsWith("13 Mulberry Lane"), 20000);
        assertEquals("13 Mulberry Lane", pickup.getText().toString());
        assertTrue(AppHost.waitFor(() -> pinEta(activity).matches("[1-9][0-9]*"), 20000));
    }
}
