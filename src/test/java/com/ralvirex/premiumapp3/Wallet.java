package com.ralvirex.premiumapp3;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The wallet tests' taps on the real screens: the drawer's wallet row, the methods list and the message dialog. */
final class Wallet {

    static final String EMAIL = "wallet@test.example";

    private Wallet() {
    }

    /** A signed-in user on the main map opens the wallet from the drawer (the row of side-menu item 2). */
    static MapViewActivity open() {
        MapViewActivity a = AppHost.launchSignedIn(EMAIL, "secret1").get();
        ListView drawer = a.findViewById(R.id.lstLeftDrawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (((com.ralvirex.premiumapp3.ui.datatype.MenuItem) row.getTag()).getMenuItemId() == 2) {
                drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
            }
        }
        if (!AppHost.waitForScreen(a, SelectPaymentMethod.class, 10000) || !AppHost.waitFor(() -> rows(a).size() > 0, 20000)) {
            throw new AssertionError("no wallet: " + AppHost.topFragment(a) + " " + rows(a));
        }
        return a;
    }

    static View view(MapViewActivity a, int id) {
        return AppHost.topFragment(a).getView().findViewById(id);
    }

    static void click(MapViewActivity a, int id) {
        view(a, id).performClick();
        AppHost.run(500);
    }

    static void type(MapViewActivity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** The wallet list's rows as the user reads them: first line, with " *" on the default one. */
    static List<String> rows(MapViewActivity a) {
        List<String> out = new ArrayList<>();
        if (!(AppHost.topFragment(a) instanceof SelectPaymentMethod) || AppHost.topFragment(a).getView() == null) {
            return out;
        }
        ListView list = (ListView) view(a, R.id.lstPaymentMethodsList);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View check = row.findViewById(R.id.row_selected);
            out.add(((TextView) row.findViewById(R.id.row_item1)).getText()
                    + (check != null && check.getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return out;
    }

    /** The second line of the shown (laid-out) wallet row whose first line starts with the text, or null when that line is hidden. */
    static String shownSecondLine(MapViewActivity a, String text) {
        ListView list = (ListView) view(a, R.id.lstPaymentMethodsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.row_item1)).getText().toString().startsWith(text)) {
                TextView line2 = row.findViewById(R.id.row_item2);
                return line2.getVisibility() == View.VISIBLE ? line2.getText().toString() : null;
            }
        }
        throw new AssertionError("no shown row " + text);
    }

    /** Taps (or long-presses) the wallet row whose first line starts with the text. */
    static void tapRow(MapViewActivity a, String text, boolean longPress) {
        ListView list = (ListView) view(a, R.id.lstPaymentMethodsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.row_item1)).getText().toString().startsWith(text)) {
                if (longPress) {
                    list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getAdapter().getItemId(i));
                } else {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                AppHost.run(500);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(a));
    }

    /**
     * Does what the system does with the activity the app last started for a result: runs it from
     * its intent until it finishes, and hands its result back to the starter. Returns its class name.
     */
    static String runStartedActivity(Activity starter, long millis) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(starter).getNextStartedActivityForResult();
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, started.intent).setup().get();
        if (!AppHost.waitFor(activity::isFinishing, millis)) {
            throw new AssertionError(type.getSimpleName() + " did not finish");
        }
        shadowOf(starter).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return type.getName();
    }

    /** Whether the "please wait" overlay covers the screen. */
    static boolean overlayShown(MapViewActivity a) {
        return a.getDimmerPanelStatus() == com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW;
    }

    /** The message dialog's title while it shows, else null. */
    static String dialogTitle(MapViewActivity a) {
        View background = a.findViewById(R.id.background);
        return background != null && background.getVisibility() == View.VISIBLE
                ? ((TextView) a.findViewById(R.id.titleTextView)).getText().toString() : null;
    }

    static String dialogText(MapViewActivity a) {
        return dialogTitle(a) == null ? null : ((TextView) a.findViewById(R.id.messageTextView)).getText().toString();
    }

    static void confirmDialog(MapViewActivity a) {
        a.findViewById(R.id.confirmButton).performClick();
        AppHost.run(500);
    }
}
