package com.ralvirex.premiumapp3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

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
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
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
                if (intent != null) {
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
