package com.ralvirex.premiumapp3.debug;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.BuildConfig;

/**
 * Static logger. Trace output (info, infoHighRes, debug, dumpResourceId, generateStackTrace) is
 * written only in debug builds, as info() runs in hot loops; warnings, errors and stop watch
 * timings are always written.
 */
public final class Debug {

    private static final String TAG = "premiumapp3";

    private Debug() {
    }

    /**
     * Logs the calling method.
     */
    public static void info() {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, caller());
        }
    }

    public static void info(String message) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, caller() + ": " + message);
        }
    }

    /**
     * Logs the calling method with a millisecond time stamp.
     */
    public static void infoHighRes() {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, SystemClock.elapsedRealtime() + " ms " + caller());
        }
    }

    public static void debug(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, caller() + ": " + message);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, caller() + ": " + message);
    }

    public static void error(String message) {
        Log.e(TAG, caller() + ": " + message);
    }

    /**
     * Logs the resource entry name of a view id, e.g. of a clicked view.
     */
    public static void dumpResourceId(int id) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        Context context = ApplicationInstance.getContext();
        String name = String.valueOf(id);
        if (context != null) {
            try {
                name = context.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                // keep the number
            }
        }
        Log.i(TAG, caller() + ": resource id = " + name);
    }

    /**
     * Logs the stack of the calling thread.
     */
    public static void generateStackTrace() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, caller(), new Throwable("stack trace"));
        }
    }

    public static long StopWatchStart() {
        return SystemClock.elapsedRealtime();
    }

    public static void StopWatchStop(String message, long start) {
        Log.i(TAG, message + " " + (SystemClock.elapsedRealtime() - start) + " ms");
    }

    // class.method of the code that called into Debug
    private static String caller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 1; i < stack.length; i++) {
            if (!stack[i].getClassName().equals(Debug.class.getName())
                    && !stack[i].getClassName().equals(Thread.class.getName())) {
                String className = stack[i].getClassName();
                return className.substring(className.lastIndexOf('.') + 1) + "." + stack[i].getMethodName();
            }
        }
        return "";
    }
}
