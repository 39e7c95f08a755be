package com.ralvirex.premiumapp3;

import android.support.v4.app.Fragment;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The program's start: the launcher activity from the manifest, against the stand-in server.
 * `mvn test -Dtest=StartTest#newInstallShowsLandingScreen` is the README's start command: it prints
 * the screen that shows and writes its screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void newInstallShowsLandingScreen() throws Exception {
        StubServer.reset();
        ActivityController<MapViewActivity> app = AppHost.launch();
        boolean landed = AppHost.waitForScreen(app.get(), LandingPageFragment.class, 60000);
        Fragment top = AppHost.topFragment(app.get());
        System.out.println("Screen: " + (top == null ? "none" : top.getClass().getSimpleName())
                + ", screenshot " + AppHost.screenshot(app.get(), "start"));
        assertTrue(landed);
    }
}
