// Stand-in for the Fabric SDK: Fabric.with records the kits it is given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Fabric {

    private static final Map<Class<? extends Kit>, Kit> sKits = new HashMap<>();

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            sKits.put(kit.getClass(), kit);
        }
    }

    /** The kit of that class given to with(), or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(sKits.get(kitClass));
    }
}
