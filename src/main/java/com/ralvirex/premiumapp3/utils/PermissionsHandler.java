/*
 * Maps each feature module to the Android runtime permissions it needs, checks those permissions
 * against the application context, and asks the user for missing ones through the support library.
 * The request path takes an EVENT_PERMISSION_PROBLEM, either directly or unpacked from a Message,
 * and passes the module id it carries as the request code.
 */
package com.ralvirex.premiumapp3.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_PROBLEM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsHandler {

    public enum Modules {
        LocationClient,
        Telephony,
        MakeCall
    }

    /**
     * Filled once by the static block below, where each of the three Modules values gets an entry,
     * so a lookup for any of them returns a list; those lists come from Arrays.asList and are
     * fixed-size.
     */
    private static Map<Modules, java.util.List<String>> modulePermission = new HashMap<Modules, java.util.List<String>>();

    //init permission map for modules.
    static {

        /*LocationClient Permissions*/
        modulePermission.put(Modules.LocationClient, Arrays.asList(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ));

        /*Telephony Permissions*/
        modulePermission.put(Modules.Telephony, Arrays.asList(
                Manifest.permission.READ_PHONE_STATE
        ));

        /*MakeCall Permissions*/
        modulePermission.put(Modules.MakeCall, Arrays.asList(
                Manifest.permission.CALL_PHONE
        ));

    }

    /**Permissions used by the application.*/
    private static List<String> permissions;
    static {
        // Copied into an ArrayList so that, unlike the per-module lists, this list can grow or
        // shrink.
        permissions = new ArrayList<>(Arrays.asList(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.google.android.providers.gsf.permission.READ_GSERVICES",
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE
        ));
    }

    public static List<String> getModulePermissions(Modules module) {
        return modulePermission.get(module);
    }

    /**
     * Checks that the module has the required permissions, if not then post an EVENT
     * for each missing permission.
     */
    public static void checkModulePermission(Modules moduleId) {
        List<String> requiredPermissions = getModulePermissions(moduleId);
        // Each permission is tested on its own, so for LocationClient with both location
        // permissions denied the denied branch runs twice and builds two events for the same
        // module.
        for (String permission: requiredPermissions) {
            if (ContextCompat.checkSelfPermission(ApplicationInstance.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                EVENT_PERMISSION_PROBLEM problemEvent = new EVENT_PERMISSION_PROBLEM(moduleId);
            }
        }
    }

    /**
     * Requests the permissions described by the EVENT_PERMISSION_PROBLEM carried in the message.
     * */
    public static void requestRequiredPermissions(FragmentActivity fragmentActivity, Message message) {

        EVENT_PERMISSION_PROBLEM event = null;
        // The event must have been stored in the message's data bundle under this exact key; the
        // overload below does the actual request.
        event = message.getData().getParcelable("SHOW_PERMISSIONS_DIALOG");
        requestRequiredPermissions(fragmentActivity, event);
    }

    /**
     * Perform the operation of prompting the user to add permissions
     * using the support library. This is a non-blocking
     * method call
     */
    public static void requestRequiredPermissions(FragmentActivity fragmentActivity, EVENT_PERMISSION_PROBLEM event) {
        String[] permissionsNeeded = event.getRequiredPermission();
        // The call returns at once, and the outcome reaches the activity's permission-result
        // callback with the module id as its request code.
        ActivityCompat.requestPermissions(fragmentActivity, permissionsNeeded, event.getModuleId());
    }

}
