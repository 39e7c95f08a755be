package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoginFragment;

/** The account tests' taps on the real screens: landing, sign in, and the message dialog. */
final class AccountScreens {

    private AccountScreens() {
    }

    /** A new install to its landing screen. */
    static MapViewActivity openLanding() {
        MapViewActivity a = AppHost.launch().get();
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
