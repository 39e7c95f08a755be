/*
 * Test helpers for the main-map screens. Two Robolectric shadows stand in for a device's location
 * manager and geocoder. Reflection reads private state: the map in MapViewFragment, the map's
 * marker list and the centre pin's fields. Input helpers send touch drags and list clicks, then
 * run the app so it handles them before the caller checks anything. panTo turns a latitude and
 * longitude offset into pixels with Web Mercator maths and drags the map by that amount.
 */
package com.ralvirex.premiumapp3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationIdentifier;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;



/** What the main-map job tests read from and do to the main map's screens. */
public final class MainMapHost {

    private MainMapHost() {
    }

    /** A device's location manager: updates need a location permission. */
    @Implements(LocationManager.class)
    public static class DeviceLocationManager extends ShadowLocationManager {
        /**
         * Throws SecurityException when neither fine nor coarse location is granted; with either
         * one granted it hands over to the Robolectric shadow, which records the listener. Only
         * this four-argument overload is covered.
         */
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            Context context = RuntimeEnvironment.getApplication();
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    /** A device's geocoder that knows no place: lookups answer at once with no addresses. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the app goes on to call the lookups below.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Both lookups return an empty list, never null, so every search by place or by point
            // finds nothing.
            return new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return new ArrayList<>();
        }
    }

    /**
     * Searches all fragments in the activity's manager, not only the top one, and returns the
     * first of the type; the AssertionError lists what was there instead.
     */
    static <T extends Fragment> T fragment(MapViewActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    /**
     * Walks from the object's runtime class up its superclasses, so the most derived class that
     * declares the name wins; if no class declares it, IllegalArgumentException is thrown.
     */
    static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static GoogleMap map(MapViewActivity activity) {
        // Reads MapViewFragment's private map field, which can be null until the map is ready.
        return (GoogleMap) field(fragment(activity, MapViewFragment.class), "mMap");
    }

    @SuppressWarnings("unchecked")
    static List<LatLng> markers(GoogleMap map) {
        List<LatLng> at = new ArrayList<>();
        // Iterates over a copy of the marker list, so markers the app adds or removes meanwhile do
        // not disturb the loop; only positions are returned.
        for (Marker m : new ArrayList<>((List<Marker>) field(map, "mMarkers"))) at.add(m.getPosition());
        return at;
    }

    /** The minutes the centre pin shows, or "" while it shows none. */
    static String pinEta(MapViewActivity activity) {
        CurrentLocationIdentifier pin = fragment(activity, CurrentLocationIdentifier.class);
        // The ETA field is read only while the taxi icon is GONE; otherwise "" is returned, as
        // documented above.
        return ((View) field(pin, "mCurrentLocationTaxiIcon")).getVisibility() == View.GONE ? (String) field(pin, "mVehicleETA") : "";
    }

    static boolean near(LatLng a, double lat, double lng) {
        // Within 0.0005 degrees on each axis; in latitude that is about 55 m (0.0005 × 111 km).
        return Math.abs(a.latitude - lat) < 0.0005 && Math.abs(a.longitude - lng) < 0.0005;
    }

    /** A one-finger drag given in the view's coordinates, delivered through the window as a finger's would be. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        int[] at = new int[2];
        // Event coordinates are in window space because they are sent to the root view, so the
        // view's window offset is added to the given view coordinates.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
        // Five evenly spaced MOVE events 20 ms apart follow the DOWN; for example, going from x
        // 200 to 100 gives x 180, 160, 140, 120 and 100. The UP comes at t + 120 ms on the end
        // point.
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    at[0] + fromX + (toX - fromX) * i / 5, at[1] + fromY + (toY - fromY) * i / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        // Runs the app for 500 ms, so the map's gesture handling and camera move finish before the
        // caller reads the camera.
        AppHost.run(500);
    }

    /** The first row of the list whose item passes, or -1. */
    static int row(ListView list, Predicate<Object> test) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter or no passing item gives -1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (test.test(adapter.getItem(i))) return i;
        }
        return -1;
    }

    static void tap(ListView list, int position) {
        // The click carries the adapter's own item id, which can differ from the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        AppHost.run(200);
    }

    /** The search icon on the main map opens the address search; its list. */
    static ListView openSearch(MapViewActivity activity) {
        activity.findViewById(R.id.bttSearchIcon).performClick();
        // Fails with AssertionError, where AppHost.waitForScreen itself only returns false.
        if (!AppHost.waitForScreen(activity, AddAddressFragment.class, 10000)) throw new AssertionError("no search screen");
        return AppHost.topFragment(activity).getView().findViewById(R.id.lstParentListView);
    }

    /** A one-finger drag on the map that brings the given point under the camera's centre. */
    static void panTo(MapViewActivity activity, double lat, double lng) {
        GoogleMap map = map(activity);
        LatLng from = map.getCameraPosition().target;
        // The world's width in pixels at this zoom is a 256 dp tile × density × 2^zoom; for
        // example, density 1 and zoom 15 give 256 × 32768 = 8,388,608 px.
        double world = 256 * activity.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
        float dx = (float) ((lng - from.longitude) / 360 * world);
        // Mercator y grows southward, so a target north of the centre gives a negative dy.
        float dy = (float) ((mercatorY(lat) - mercatorY(from.latitude)) * world);
        // The finger starts at (200, 300) and moves against the offset: to bring a point that lies
        // east (dx > 0) to the centre, the map is dragged left.
        drag(fragment(activity, MapViewFragment.class).getView(), 200, 300, 200 - dx, 300 - dy);
    }

    private static double mercatorY(double latitude) {
        // Uses the Mercator formula, giving a fraction of the world's height: 0.5 at the equator,
        // less than 0.5 to the north and more than 0.5 to the south. For example, latitude 0 gives
        // sin 0, log 1 = 0, and so 0.5.
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
