package com.ralvirex.premiumapp3;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "no connection" banner shows when the device goes offline or the server's calls keep failing, and hides on recovery. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityBannerJobTest {

    private static void network(MapViewActivity activity, boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Taps "my location" (each tap asks the server for the cars nearby) until the banner shows as wanted. */
    private static boolean tapUntilBanner(MapViewActivity activity, int visibility) {
        View myLocation = activity.findViewById(R.id.bttMyLocation);
        View banner = activity.findViewById(R.id.connectivityUnAvailable);
        return AppHost.waitFor(() -> {
            myLocation.performClick();
            AppHost.run(1000);
            return banner.getVisibility() == visibility;
        }, 45000);
    }

    @Test
    public void bannerShowsWhenOfflineOrCallsFailAndHidesOnRecovery() {
        StubServer.reset();
        MapViewActivity activity = AppHost.launchSignedIn("banner@test.example", "secret1").get();
        TextView banner = activity.findViewById(R.id.connectivityUnAvailable);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // offline: the server cannot be reached (calls in flight settle first: a late success hides the banner)
        StubServer.setOutOfService(true);
        AppHost.run(1000);
        network(activity, false);
        // the banner shows after a 5 s delay of the looper's clock, which runs slower than real time under load
        assertTrue(AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE, 45000));
        StubServer.setOutOfService(false);
        network(activity, true);
        assertTrue(AppHost.waitFor(() -> banner.getVisibility() == View.INVISIBLE, 45000));

        // online, but the server's calls fail

        StubServer.setOutOfService(true);
        assertTrue(tapUntilBanner(activity, View.VISIBLE));
        StubServer.setOutOfService(false);
        assertTrue(tapUntilBanner(activity, View.INVISIBLE));
    }
}
