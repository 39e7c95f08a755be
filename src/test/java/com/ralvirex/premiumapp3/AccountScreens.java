package com.ralvirex.premiumapp3;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoginFragment;

import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The account tests' taps on the real screens: landing, sign in, and the message dialog. */
final class AccountScreens {

    private static ActivityController<MapViewActivity> app;

    private AccountScreens() {
    }

    /** A new install to its landing screen. */
    static MapViewActivity openLanding() {
        app = AppHost.launch();
        MapViewActivity a = app.get();
        if (!AppHost.waitForScreen(a, LandingPageFragment.class, 60000)) {
            throw new AssertionError("no landing screen");
        }
        return a;
    }

    /** Landing, then its Sign in button. */
    static MapViewActivity openLogin() {
        MapViewActivity a = openLanding();
        click(a, R.id.bttLogin);
        if (!AppHost.waitForScreen(a, LoginFragment.class, 10000)) {
            throw new AssertionError("no login screen");
        }
        return a;
    }

    /** A user the server knows signs in from the landing screen, to the main map. */
    static MapViewActivity signedIn(String email, String password) {
        StubServer.addUser(email, password, "Ann Account", "+447700900200");
        MapViewActivity a = openLogin();
        signIn(a, email, password);
        if (!AppHost.waitForScreen(a, CurrentLocationFragment.class, 30000)) {
            throw new AssertionError("no main map");
        }
        return a;
    }

    /** The app goes to the background and comes back. */
    static void resume() {
        app.pause();
        AppHost.run(500);
        app.resume();
        AppHost.run(1000);
    }

    /** Taps the toolbar's drawer button and waits for the drawer to open. */
    static void openDrawer(MapViewActivity a) {
        Toolbar toolbar = a.findViewById(R.id.my_awesome_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        if (!drawerSettles(a, true)) {
            throw new AssertionError("drawer not open");
        }
        AppHost.run(300);
    }

    /**
     * Waits for the drawer to come to rest open or closed; the test host draws no frames, so the
     * slide is stepped here as each frame's computeScroll would.
     */
    static boolean drawerSettles(MapViewActivity a, boolean open) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        return AppHost.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        }, 5000);
    }

    static View view(MapViewActivity a, int id) {
        return AppHost.topFragment(a).getView().findViewById(id);
    }

    static void click(MapViewActivity a, int id) {
        view(a, id).performClick();
        AppHost.run(300);
    }

    static void type(MapViewActivity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    static void signIn(MapViewActivity a, String email, String password) {
        type(a, R.id.txtEmailAddress, email);
        type(a, R.id.txtPassword, password);
        click(a, R.id.bttSignInButton);
    }

    /** The message dialog's title while it shows, else null. */
    static String dialogTitle(MapViewActivity a) {
        View background = a.findViewById(R.id.background);
        return background.getVisibility() == View.VISIBLE
                ? ((TextView) a.findViewById(R.id.titleTextView)).getText().toString() : null;
    }

    /** Taps the message dialog's confirm button, typing the text first when given. */
    static void confirmDialog(MapViewActivity a, String text) {
        if (text != null) {
            ((TextView) a.findViewById(R.id.editTextView)).setText(text);
        }
        a.findViewById(R.id.confirmButton).performClick();
        AppHost.run(500);
    }
}
