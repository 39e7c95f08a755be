/*
 * Signs in and waits for the main map to hold a pickup address, then opens the pickup editor by
 * tapping the pickup line. It replaces the editor's text and confirms with the pickup button. Back
 * on CurrentLocationFragment, the pickup line must start with the new first line; only a prefix is
 * checked, so anything shown after it does not fail the test.
 */
package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.EditAddressFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.ralvirex.premiumapp3.MainMapHost.field;
import static org.junit.Assert.assertTrue;

/** Tapping the pickup line opens its editor; the pickup button brings the edited first line back to the main map. */
@RunWith(RobolectricTestRunner.class)
public class EditPickupJobTest {

    @Test
    public void editedPickupLineComesBackToTheMainMap() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("edit@test.example", "secret1").get();
        CurrentLocationFragment main = (CurrentLocationFragment) AppHost.topFragment(activity);
        // The field helper reads mPickupAddress by reflection; once it is non-null, a pickup
        // address has been set.
        assertTrue(AppHost.waitFor(() -> field(main, "mPickupAddress") != null, 20000));
        // the user reads the address once its lookups have settled
        AppHost.run(3000);
        activity.findViewById(R.id.txtPickupAddress).performClick();
        assertTrue(AppHost.waitForScreen(activity, EditAddressFragment2.class, 10000));
        View editor = AppHost.topFragment(activity).getView();
        View pickupButton = editor.findViewById(R.id.pickupButtonLayout);
        // The button must be visible with full alpha before it is tapped, which waits out any
        // fade.
        assertTrue(AppHost.waitFor(() -> pickupButton.getVisibility() == View.VISIBLE && pickupButton.getAlpha() == 1f, 5000));
        ((EditText) editor.findViewById(R.id.txtPickupAddress)).setText("21 New Street, Elsewhere");
        // The text was set straight on the EditText; the pickup button carries it back to the main
        // map.
        editor.findViewById(R.id.bttPickupButton).performClick();
        assertTrue(AppHost.waitForScreen(activity, CurrentLocationFragment.class, 10000));
        String line = ((TextView) activity.findViewById(R.id.txtPickupAddress)).getText().toString();
        // The displayed line doubles as the failure message, so a mismatch shows what was on
        // screen.
        assertTrue(line, line.startsWith("21 New Street"));
    }
}
