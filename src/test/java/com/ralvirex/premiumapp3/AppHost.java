package com.ralvirex.premiumapp3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;
import com.ralvirex.premiumapp3.utils.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the program for tests and the start command: Robolectric records the intents
 * the app sends to its ProcessingService without running the service, so the host hands each one
 * to a live service instance (created on demand, destroyed once it stops itself), and runs the main
 * looper while the app's background work and the stand-in server answer.
 */
public final class AppHost {

    private static ServiceController<ProcessingService> service;

    private AppHost() {
    }

    /** Starts the stand-in server and the launcher activity from the manifest. */
    public static ActivityController<MapViewActivity> launch() {
        openPlatformToReflection();
        StubServer.start();
        installPlayServices();
        service = null;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MapViewActivity.class, launcher).setup();
    }

    /**
     * A new install through its bootstrap to the landing screen; then the given user (made on the
     * stand-in server) signs in by the stored credentials that a resume sends, and the app is
     * started again, as a signed-in user starts it, into the main map.
     */
    public static ActivityController<MapViewActivity> launchSignedIn(String email, String password) {
        StubServer.addUser(email, password, "Test User", "07700900123");
        ActivityController<MapViewActivity> app = launch();
        if (!waitForScreen(app.get(), LandingPageFragment.class, 60000)) {
            throw new AssertionError("no landing screen");
        }
        Prefs prefs = Prefs.getInstance(app.get());
        prefs.setAutoLoginUserName(email);
        prefs.setAutoLoginPassword(Utility.getMD5String(password));
        app.pause();
        run(1000);
        app.resume();
        if (!waitFor(UserProfile::isLoggedIn, 30000)) {
            throw new AssertionError("not signed in");
        }
        app.pause().stop().destroy();
        run(1000);
        app = launch();
        if (!waitForScreen(app.get(), CurrentLocationFragment.class, 60000)) {
            throw new AssertionError("no main map");
        }
        return app;
    }

    /**
     * A device with Google Play: the services and store packages (signed with the certificate the
     * client library checks for, services at the library's own version) are installed on the host.
     */
    static void installPlayServices() {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return;
        } catch (android.content.pm.PackageManager.NameNotFoundException absent) {
            // installed below
        }
        try {
            Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            certificates.setAccessible(true);
            Object google = ((Object[]) certificates.get(null))[0];
            Method bytes = google.getClass().getSuperclass().getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            Signature signature = new Signature((byte[]) bytes.invoke(google));
            for (String name : new String[]{GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE, GoogleApiAvailabilityLight.GOOGLE_PLAY_STORE_PACKAGE}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                info.signatures = new Signature[]{signature};
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.enabled = true;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.google.android.location.internal.GoogleLocationManagerService.START").setPackage(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE),
                    new ComponentName(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE, "GoogleLocationManagerService"), new PlayServicesBroker());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The services' broker as a bound client meets it: each service asked for is handed over at once. */
    private static final class PlayServicesBroker extends IGmsServiceBroker.Stub {
        @Override
        public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
            Binder service = new Binder();
            service.attachInterface(null, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
            callbacks.onPostInitComplete(0, service, null);
        }
    }

    /**
     * The app's Gson writes request parameters reflectively by their runtime class (an Address
     * brings in Bundle, Parcel and their Throwable fields), as ART allows; the JVM's modules refuse
     * it, so the host opens java.base to reflection, as --add-opens on the command line would.
     */
    private static void openPlatformToReflection() {
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Field implLookup = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) unsafe.getObject(unsafe.staticFieldBase(implLookup), unsafe.staticFieldOffset(implLookup));
            MethodHandle open = lookup.findVirtual(Module.class, "implAddOpens", MethodType.methodType(void.class, String.class));
            Module base = Object.class.getModule();
            for (String pkg : base.getPackages()) {
                open.invoke(base, pkg);
            }
        } catch (Throwable e) {
            throw new IllegalStateException("cannot open java.base to reflection", e);
        }
    }

    /** Runs the main looper and the service for the given time. */
    public static void run(long millis) {
        waitFor(() -> false, millis);
    }

    /** Runs the main looper and the service until the condition holds; false on time-out. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            do {
                if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                    service.destroy();
                    service = null;
                }
                intent = app.getNextStartedService();
                if (intent != null && intent.getComponent() != null
                        && ProcessingService.class.getName().equals(intent.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(ProcessingService.class, intent).create();
                    }
                    service.get().onStartCommand(intent, 0, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } while (intent != null);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The fragment on top of the screen's fragment container, or null. */
    public static Fragment topFragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the given fragment class is on top of the screen. */
    public static boolean waitForScreen(AppCompatActivity activity, Class<? extends Fragment> screen, long millis) {
        return waitFor(() -> {
            Fragment top = topFragment(activity);
            return top != null && screen.isInstance(top) && top.isResumed();
        }, millis);
    }

    /** Taps the side-menu row whose MenuItem id is given (0 Bookings ... 6 Cities), as a user does in the open drawer. */
    public static void openDrawerItem(AppCompatActivity activity, int menuItemId) {
        if (!clickListRow(activity.findViewById(R.id.lstLeftDrawer),
                row -> ((com.ralvirex.premiumapp3.ui.datatype.MenuItem) row.getTag()).getMenuItemId() == menuItemId)) {
            throw new AssertionError("no side-menu row " + menuItemId);
        }
    }

    /** Taps the first row of a list whose row view (as its adapter makes it) matches; false when none does. */
    public static boolean clickListRow(android.widget.ListView list, java.util.function.Predicate<View> matches) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (matches.test(row)) {
                list.performItemClick(row, i, i);
                return true;
            }
        }
        return false;
    }

    /** The message dialog's view while it shows (title R.id.titleTextView, R.id.editTextView, R.id.confirmButton), else null. */
    public static View messageDialog(AppCompatActivity activity) {
        View dialog = activity.getSupportFragmentManager().findFragmentById(R.id.message_dialog_fragment).getView();
        return dialog.getVisibility() == View.VISIBLE && dialog.findViewById(R.id.background).getVisibility() == View.VISIBLE ? dialog : null;
    }

    /** Waits for the message dialog with the given title (a string resource). */
    public static View waitForMessageDialog(AppCompatActivity activity, int titleId, long millis) {
        String title = activity.getString(titleId);
        return waitFor(() -> messageDialog(activity) != null
                && title.equals(((android.widget.TextView) messageDialog(activity).findViewById(R.id.titleTextView)).getText().toString()), millis)
                ? messageDialog(activity) : null;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
