/*
 * Checks that launching with stored credentials lands on CurrentLocationFragment after auto-login,
 * then saves a screenshot named main-map. GraphicsMode NATIVE makes Robolectric draw views with
 * real graphics, so the screenshot shows actual rendering.
 */
package com.ralvirex.premiumapp3;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** The program's start for a user with stored credentials: auto-login on resume into the main map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignedInStartTest {

    @Test
    public void signedInUserResumesIntoMainMap() throws Exception {
        StubServer.reset();
        ActivityController<MapViewActivity> app = AppHost.launchSignedIn("start@test.example", "secret1");
        // Checked at once, with no wait after the launch.
        assertTrue(AppHost.topFragment(app.get()) instanceof CurrentLocationFragment);
        AppHost.screenshot(app.get(), "main-map");
    }
}
