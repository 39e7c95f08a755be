/*
 * Carries a permissions module to subscribers of the application bus; building an instance stores
 * the module and posts it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.PermissionsHandler;

public class EVENT_PERMISSION_ACTION_REQUEST {
    private final PermissionsHandler.Modules mModule;

    public EVENT_PERMISSION_ACTION_REQUEST(PermissionsHandler.Modules module) {
        mModule = module;
        // The field is set first, since the post hands this object out.
        ApplicationInstance.mBus.post(this);
    }

    /**
     * The module itself, unlike EVENT_PERMISSION_PROBLEM.getModuleId(), which gives its ordinal.
     */
    public PermissionsHandler.Modules getModuleId() {
        return mModule;
    }
}
