package com.ralvirex.premiumapp3;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Track the car from the booking list: driver and car (retried after a pause while the server fails), car marker
 * and route on the map, the share link; then cancel from the tracking screen, which closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobTest {

    private static final String EMAIL = "track@test.example";

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void trackTheCarThenCancelFromTracking() throws Exception {
        StubServer.reset();
        StubServer.setStatusStepMillis(3600000);
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn(EMAIL, "secret1");
        MapViewActivity activity = app.get();
        int booking = Bookings.book(EMAIL, null);
        long booked = System.currentTimeMillis();
        AppHost.run(5000);
        // the car is dispatched half a second from now, and stays so
        StubServer.setStatusStepMillis(System.currentTimeMillis() - booked + 500);
        assertTrue(AppHost.waitFor(() -> "Dispatched".equals(StubServer.bookingStatus(booking)), 10000));
        StubServer.setStatusStepMillis(3600000);

        Bookings.openDrawerItem(activity, 0);
        assertTrue(AppHost.waitForScreen(activity, BookingListFragment.class, 10000));
        View list = AppHost.topFragment(activity).getView();
        assertTrue(AppHost.waitFor(() -> list.findViewById(R.id.mainContainer).getVisibility() == View.VISIBLE
                && list.findViewById(R.id.bttBookingListTrack).getVisibility() == View.VISIBLE, 20000));

        // the car details fail at first: asked again after a pause, not in a tight loop
        StubServer.setOutage("GetCarDetails");
        list.findViewById(R.id.bttBookingListTrack).performClick();
        assertTrue(AppHost.waitForScreen(activity, TrackingMapViewFragment.class, 10000));
        AppHost.run(3000);
        assertTrue("car details asked " + StubServer.outageRequests() + " times", StubServer.outageRequests() <= 2);
        StubServer.setOutage(null);
        Fragment tracking = AppHost.topFragment(activity);
        TextView driver = tracking.getView().findViewById(R.id.txtDriverName);
        assertTrue(AppHost.waitFor(() -> driver.getText().length() > 0, 20000));

        // the car marker and the pickup pin on the map, and the route between them
        Fragment child = tracking.getChildFragmentManager().findFragmentById(R.id.location_map);
        GoogleMap map = (GoogleMap) field(child, child.getClass().getSuperclass(), "mMap");
        assertTrue(AppHost.waitFor(() -> {
            try {
                return ((List<?>) field(map, GoogleMap.class, "mMarkers")).size() >= 2 && !((List<?>) field(map, GoogleMap.class, "mPolylines")).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000));

        // the share link
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method intent = model.getDeclaredMethod("getIntent");
        intent.setAccessible(true);
        Intent share = (Intent) intent.invoke(get.invoke(null, activity, "share_history.xml"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Follow my taxi here: http://share.example/"));

        // cancel from the tracking screen: the booking is cancelled and the screen closes
        tracking.getView().findViewById(R.id.bttCancelBooking).performClick();
        assertTrue(AppHost.waitFor(() -> "Cancelled".equals(StubServer.bookingStatus(booking)), 20000));
        assertTrue(AppHost.waitForScreen(activity, BookingListFragment.class, 20000));
    }
}
