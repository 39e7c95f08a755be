/*
 * Tests the pickup search on the main map, with MainMapHost.DeviceGeocoder shadowing the geocoder.
 * openSearch returns the search list, which must first hold an Airport row and a POIAddress row.
 * Typing Mulberry into the toolbar SearchView must bring a PlacesAddress suggestion and a plain
 * Address match. Tapping the match returns to CurrentLocationFragment, where both the pickup text
 * and the camera must reach 13 Mulberry Lane.
 */
package com.ralvirex.premiumapp3;

import android.location.Address;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.feed.POIAddress;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.utils.Airport;
import com.ralvirex.premiumapp3.utils.PlacesAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Predicate;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.MainMapHost.map;
import static com.ralvirex.premiumapp3.MainMapHost.near;
import static com.ralvirex.premiumapp3.MainMapHost.openSearch;
import static com.ralvirex.premiumapp3.MainMapHost.row;
import static com.ralvirex.premiumapp3.MainMapHost.tap;
import static org.junit.Assert.assertTrue;

/** The address search lists airports and nearby places; a typed search shows suggestions and matches, and the chosen match becomes the pickup with the map moved there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMapHost.DeviceGeocoder.class)
public class SearchPickupJobTest {

    @Test
    public void typedSuggestionBecomesPickupAndMovesMap() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("search@test.example", "secret1").get();
        ListView list = openSearch(activity);
        // row gives a negative index while no row meets the predicate, so >= 0 means a row is
        // present.
        assertTrue(AppHost.waitFor(() -> row(list, o -> o instanceof Airport) >= 0 && row(list, o -> o instanceof POIAddress) >= 0, 20000));
        Toolbar toolbar = activity.findViewById(R.id.my_awesome_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Mulberry", false);
        // the autocomplete suggestion and the server's match both show; the match carries its position
        Predicate<Object> suggestion = o -> o instanceof PlacesAddress && String.valueOf(((Address) o).getAddressLine(0)).contains("Mulberry");
        // PlacesAddress is also an Address, so it is excluded explicitly; String.valueOf turns a
        // null address line into "null" instead of throwing.
        Predicate<Object> match = o -> o instanceof Address && !(o instanceof PlacesAddress) && String.valueOf(((Address) o).getAddressLine(0)).contains("Mulberry");
        assertTrue(AppHost.waitFor(() -> row(list, suggestion) >= 0 && row(list, match) >= 0, 20000));
        // The row is looked up again at tap time, since the list may have been refilled since the
        // wait.
        tap(list, row(list, match));
        assertTrue(AppHost.waitForScreen(activity, CurrentLocationFragment.class, 10000));
        TextView pickup = activity.findViewById(R.id.txtPickupAddress);
        // Both conditions are polled together because the address text and the camera move can
        // arrive in either order.
        assertTrue(AppHost.waitFor(() -> pickup.getText().toString().contains("13 Mulberry Lane")
                && near(map(activity).getCameraPosition().target, 51.5231, -0.109678), 20000));
    }
}
