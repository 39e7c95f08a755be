package com.ralvirex.premiumapp3;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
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

    /** Opens the drawer and taps the row of the given side-menu item (4 Profile, 5 About, ...). */
    static void openDrawerItem(MapViewActivity a, int menuItemId) {
        openDrawer(a);
        ListView list = a.findViewById(R.id.lstLeftDrawer);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTag() instanceof MenuItem && ((MenuItem) row.getTag()).getMenuItemId() == menuItemId) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                if (!drawerSettles(a, false)) {
                    throw new AssertionError("drawer not closed");
                }
                return;
            }
        }
        throw new AssertionError("no drawer row " + menuItemId);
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

    /** Waits for the given screen on top; otherwise fails naming what shows. */
    static void awaitScreen(MapViewActivity a, Class<? extends android.support.v4.app.Fragment> screen) {
        if (!AppHost.waitForScreen(a, screen, 20000)) {
            throw new AssertionError("no " + screen.getSimpleName() + "; on top: " + AppHost.topFragment(a)
                    + ", dialog: " + dialogTitle(a) + ", spinner: " + a.getDimmerPanelStatus());
        }
    }

    /** A view of the message dialog (the activity's CustomMessageDialogFragment). */
    static View dialogView(MapViewActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(R.id.message_dialog_fragment).getView().findViewById(id);
    }

    /** The message dialog's title while it shows, else null. */
    static String dialogTitle(MapViewActivity a) {
        return dialogView(a, R.id.background).isShown()
                ? ((TextView) dialogView(a, R.id.titleTextView)).getText().toString() : null;
    }

    /** Waits for the message dialog with the given title. */
    static void awaitDialog(MapViewActivity a, int title) {
        if (!AppHost.waitFor(() -> a.getString(title).equals(dialogTitle(a)), 20000)) {
            throw new AssertionError("dialog \"" + a.getString(title) + "\" not shown; showing: " + dialogTitle(a)
                    + " " + ((TextView) dialogView(a, R.id.messageTextView)).getText());
        }
    }

    /** Taps the message dialog's confirm button, typing the text first when given. */
    static void confirmDialog(MapViewActivity a, String text) {
        if (text != null) {
            ((TextView) dialogView(a, R.id.editTextView)).setText(text);
        }
        dialogView(a, R.id.confirmButton).performClick();
        AppHost.run(500);
    }
}
