/*
 * Runs with DeviceLocationManager, so the app can receive location updates only after the
 * permission is granted. The test waits for the app's permission request and grants it. It then
 * waits for a location listener and feeds in a network fix, which the app's LocationClient must
 * record. It pans the map away, checks that the my-location button leaves its tracking colour,
 * taps it, and expects the camera back on the fix and the colour restored. It repeats this after a
 * GPS fix about 1.5 km away.
 */
package com.ralvirex.premiumapp3;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.utils.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.MainMapHost.map;
import static com.ralvirex.premiumapp3.MainMapHost.near;
import static com.ralvirex.premiumapp3.MainMapHost.panTo;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen asks for the location permission; once the device has a fix, "my location" brings the panned map back to it, and to the device's next fix once it moves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMapHost.DeviceLocationManager.class)
public class MyLocationJobTest {

    private static Location fix(String provider, double latitude, double longitude, float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        // Each fix carries the current wall-clock time.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void myLocationReturnsMapToDeviceFix() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("here@test.example", "secret1").get();
        // The permission request comes from the app after launch, so the test waits for it instead
        // of reading it at once.
        assertTrue(AppHost.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null, 20000));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The grant must happen before the result call; DeviceLocationManager checks the granted
        // permissions, not the result array.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every requested
        // permission reports as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Location updates are requested only after the grant; waiting for a listener makes sure
        // the simulated fix reaches the app.
        assertTrue(AppHost.waitFor(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty(), 10000));
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 51.4899, -0.0836, 20));
        assertTrue(AppHost.waitFor(() -> LocationClient.getInstance().getRealLocation().getLatitude() == 51.4899, 10000));

        TextView myLocation = activity.findViewById(R.id.bttMyLocation);
        // The button's text colour serves as the tracking flag: it must differ from this colour
        // after a pan and equal it after a tap.
        int tracking = activity.getResources().getColor(R.color.main_screen_icon_my_location);
        panTo(activity, 51.5231, -0.109678);
        assertTrue(AppHost.waitFor(() -> myLocation.getCurrentTextColor() != tracking, 5000));
        // Confirms the pan moved the camera beyond the 0.0005-degree tolerance of near, so the
        // tap's return to the fix can be seen.
        assertFalse(near(map(activity).getCameraPosition().target, 51.4899, -0.0836));
        myLocation.performClick();
        assertTrue(AppHost.waitFor(() -> near(map(activity).getCameraPosition().target, 51.4899, -0.0836)
                && myLocation.getCurrentTextColor() == tracking, 20000));

        // The device moves 1.5 km; the next fix comes from GPS, the finer provider the app now listens on.
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.5003, -0.0702, 10));
        // Panning again after the new fix means the tap must move the camera to the newest fix,
        // not back to the first one.
        panTo(activity, 51.5231, -0.109678);
        assertTrue(AppHost.waitFor(() -> myLocation.getCurrentTextColor() != tracking, 5000));
        myLocation.performClick();
        assertTrue(AppHost.waitFor(() -> near(map(activity).getCameraPosition().target, 51.5003, -0.0702)
                && myLocation.getCurrentTextColor() == tracking, 20000));
    }
}
