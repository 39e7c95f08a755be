package com.ralvirex.premiumapp3;

import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.MainMapHost.map;
import static com.ralvirex.premiumapp3.MainMapHost.near;
import static com.ralvirex.premiumapp3.MainMapHost.panTo;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen asks for the location permission; once the device has a fix, "my location" brings the panned map back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMapHost.DeviceLocationManager.class)
public class MyLocationJobTest {

    @Test
    public void myLocationReturnsMapToDeviceFix() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("here@test.example", "secret1").get();
        MainMapHost.giveDeviceFix(activity, 51.4899, -0.0836);

        TextView myLocation = activity.findViewById(R.id.bttMyLocation);
        int tracking = activity.getResources().getColor(R.color.main_screen_icon_my_location);
        panTo(activity, 51.5231, -0.109678);
        assertTrue(AppHost.waitFor(() -> myLocation.getCurrentTextColor() != tracking, 5000));
        assertFalse(near(map(activity).getCameraPosition().target, 51.4899, -0.0836));
        myLocation.performClick();
        assertTrue(AppHost.waitFor(() -> near(map(activity).getCameraPosition().target, 51.4899, -0.0836)
                && myLocation.getCurrentTextColor() == tracking, 20000));
    }
}
