/*
 * Turns on the NationalApp preference with a list of three cities on the stub server, then signs
 * in and opens drawer item 6. The cities screen must list exactly those names, in the order the
 * list gives them.
 */
package com.ralvirex.premiumapp3;

import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CitiesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A national app's side menu lists the cities it serves. */
@RunWith(RobolectricTestRunner.class)
public class CitiesListJobTest {

    @Test
    public void nationalAppListsItsCities() throws Exception {
        StubServer.reset();
        StubServer.setPreference("NationalApp", "Boolean", "true");
        // The list value is a JSON array written as a string; its order is the order expected on
        // screen.
        StubServer.setPreference("NationalAppCitiesList", "List", "[\"London\",\"Northbridge\",\"Eastport\"]");
        MapViewActivity activity = AppHost.launchSignedIn("cities@test.example", "secret1").get();
        AppHost.openDrawerItem(activity, 6);
        assertTrue(AppHost.waitForScreen(activity, CitiesListFragment.class, 20000));
        // The ListView is found inside the top fragment's view, which the wait above guarantees is
        // CitiesListFragment.
        ListView cities = AppHost.topFragment(activity).getView().findViewById(R.id.lstCities);
        assertEquals(3, cities.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Each row is built through the adapter with no recycled view and read from
            // android.R.id.text1, then followed by ';'. The three rows give
            // "London;Northbridge;Eastport;", with a separator after the last name as well.
            shown.append(((TextView) cities.getAdapter().getView(i, null, cities).findViewById(android.R.id.text1)).getText()).append(';');
        }
        assertEquals("London;Northbridge;Eastport;", shown.toString());
    }
}
