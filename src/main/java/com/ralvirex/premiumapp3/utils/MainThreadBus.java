package com.ralvirex.premiumapp3.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Otto bus that may be used from any thread: posts and (un)registrations made off the main thread
 * are handed to the main thread, and (un)registrations keep their order.
 */
public class MainThreadBus extends Bus {

    // objects registered on the bus; only touched on the main thread
    private final Set<Object> mRegistered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    // (un)registrations handed to the main thread and not run yet
    private final AtomicInteger mPending = new AtomicInteger();

    public MainThreadBus(ThreadEnforcer enforcer) {
        super(enforcer);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (isMainThread()) {
            super.post(event);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }

    public void postDelayed(final Object event, long delayMillis) {
        if (event == null) {
            return;
        }
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainThreadBus.super.post(event);
            }
        }, delayMillis);
    }

    @Override
    public void register(Object object) {
        register(object, null);
    }

    /**
     * Registers on the main thread, then runs afterRegister there.
     */
    public void register(final Object object, final Runnable afterRegister) {
        runInOrder(new Runnable() {
            @Override
            public void run() {
                registerNow(object);
                if (afterRegister != null) {
                    afterRegister.run();
                }
            }
        });
    }

    @Override
    public void unregister(final Object object) {
        runInOrder(new Runnable() {
            @Override
            public void run() {
                unregisterNow(object);
            }
        });
    }

    /**
     * Registers at once (main thread only); an object already registered is skipped.
     */
    public void registerNow(Object object) {
        if (!mRegistered.contains(object)) {
            super.register(object);
            mRegistered.add(object);
        }
    }

    /**
     * Unregisters at once (main thread only); an object not registered is skipped.
     */
    public void unregisterNow(Object object) {
        if (mRegistered.remove(object)) {
            super.unregister(object);
        }
    }

    // runs the job now when on the main thread with nothing queued before it, else queues it there
    private void runInOrder(final Runnable job) {
        if (isMainThread() && mPending.get() == 0) {
            job.run();
            return;
        }
        mPending.incrementAndGet();
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                mPending.decrementAndGet();
                job.run();
            }
        });
    }
}
