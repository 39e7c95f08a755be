package com.ralvirex.premiumapp3;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About from the side menu: logo, title, address, the coverage map, and the e-mail, phone and web links. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void aboutShowsCompanyAndOpensItsLinks() throws Exception {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("about@test.example", "secret1").get();
        // Menu item id 5 is the About row.
        AppHost.openDrawerItem(activity, 5);
        assertTrue(AppHost.waitForScreen(activity, AboutFragment.class, 20000));
        AboutFragment about = (AboutFragment) AppHost.topFragment(activity);
        View screen = about.getView();

        assertEquals(StubServer.getPreference("AppTitle"), ((TextView) screen.findViewById(R.id.txtAppTitle)).getText().toString());
        // The screen shows the address with each ", " turned into a line break, so "1 High St,
        // London" becomes two lines.
        assertEquals(StubServer.getPreference("BusinessAddress").replace(", ", "\n"),
                ((TextView) screen.findViewById(R.id.txtAddress)).getText().toString());
        ImageView logo = screen.findViewById(R.id.imgLogo);
        // The logo loads asynchronously, so the test drives the looper until a drawable is set
        // instead of checking at once.
        assertTrue(AppHost.waitFor(() -> logo.getDrawable() != null, 20000));

        // the coverage map, centred on the company's default location
        SupportMapFragment map = (SupportMapFragment) about.getChildFragmentManager().findFragmentById(R.id.about_map);
        GoogleMap[] ready = new GoogleMap[1];
        // The map arrives in a callback, and the one-element array lets the lambda hand it back to
        // the waiting test.
        map.getMapAsync(m -> ready[0] = m);
        assertTrue(AppHost.waitFor(() -> ready[0] != null, 10000));
        assertEquals(16f, ready[0].getCameraPosition().zoom, 0.01f);

        ShadowActivity shadow = shadowOf(activity);
        screen.findViewById(R.id.bttEmail).performClick();
        AppHost.run(100);
        // The started intent wraps the mailto intent in its EXTRA_INTENT extra. The address is
        // read as that URI's scheme-specific part.
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getData().getScheme());
        assertEquals(StubServer.getPreference("Email"), email.getData().getSchemeSpecificPart());
        screen.findViewById(R.id.bttPhone).performClick();
        AppHost.run(100);
        Intent phone = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        assertEquals("tel:" + StubServer.getPreference("Telephone"), phone.getDataString());
        screen.findViewById(R.id.bttWebsite).performClick();
        AppHost.run(100);
        assertEquals(StubServer.getPreference("Website"), shadow.getNextStartedActivity().getDataString());
    }
}
