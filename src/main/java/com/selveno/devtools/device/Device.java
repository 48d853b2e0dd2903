/*
 * Client for a device-control content provider. The authority whose root URI returns a MIME type
 * is chosen at construction. After that, named operations become ContentResolver.call requests
 * with their arguments in a Bundle, and simple values are read by querying the authority URI with
 * a key appended as a path segment. Static helpers check either authority without an instance, and
 * getPlatform reports the providing package and its version through the PackageManager.
 */
package com.selveno.devtools.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Client for a platform content provider. The selveno authority is tried first, then the handheld
 * one.
 */
public class Device {
    /**
     * Every lookup in this class tries the authorities in this order. The second is used only when
     * the first gives no result.
     */
    private static final String AUTHORITY_SELVENO = "com.selveno.devtools.device";
    private static final String AUTHORITY_HANDHELD = "com.handheldgroup.devtools.device";

    private final Uri AUTHORITY_URI;
    Context context;

    /**
     * The authority is resolved once here. AUTHORITY_URI is null when neither provider answers,
     * and every instance call except isSupported() then does nothing or returns null.
     */
    public Device(Context context) {
        this.context = context;
        if (isSupported(context, Uri.parse("content://" + AUTHORITY_SELVENO))) {
            AUTHORITY_URI = Uri.parse("content://" + AUTHORITY_SELVENO);
        } else if(isSupported(context, Uri.parse("content://" + AUTHORITY_HANDHELD))) {
            AUTHORITY_URI = Uri.parse("content://" + AUTHORITY_HANDHELD);
        } else {
            AUTHORITY_URI = null;
        }
    }

    /**
     * Checks both authorities again on each call, unlike an instance, which fixes its authority
     * once in the constructor.
     */
    public static boolean isSupported(Context context) {
        if (isSupported(context, Uri.parse("content://" + AUTHORITY_SELVENO))) {
            return true;
        } else if(isSupported(context, Uri.parse("content://" + AUTHORITY_HANDHELD))) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSupported(Context context, Uri uri) {
        // getType returns null both when no provider holds the authority and when the provider
        // reports no type, so both cases count as unsupported.
        return context.getContentResolver().getType(uri) != null;
    }

    public static String getVersion() {
        return "0.1.0-beta-11";
    }

    /**
     * Checks again instead of testing AUTHORITY_URI, so the result can differ from the
     * constructor's choice if a provider appears or disappears later.
     */
    public boolean isSupported() {
        return isSupported(context);
    }

    /**
     * Uses the same order as the other checks, but resolves providers through the PackageManager
     * instead of getType. A provider that reports no MIME type is therefore still found here.
     */
    public static PlatformInfo getPlatform(Context context) {
        PlatformInfo platformInfo = getPlatform(context, AUTHORITY_SELVENO);
        if (platformInfo != null) return platformInfo;
        platformInfo = getPlatform(context, AUTHORITY_HANDHELD);
        if (platformInfo != null) return platformInfo;
        return null;
    }

    private static PlatformInfo getPlatform(Context context, String authority) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null when no installed provider declares this authority, which sends the caller
        // on to the next authority.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            return null;
        }

        String packageName = providerInfo.packageName;
        try {
            // Looks up the owning package to read its version fields. If the package cannot be
            // found, NameNotFoundException is caught and null is returned.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                return null;
            }
            // The int versionCode is widened to the long field.
            return new PlatformInfo(packageInfo.packageName, packageInfo.versionCode, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getSerial() {
        return getValue("serial");
    }

    public String getCurrentVersion() {
        return getValue("currentVersion");
    }

    public String getName() {
        return getValue("name");
    }

    public String getDeviceKey() {
        return getValue("deviceKey");
    }

    /**
     * Immutable record of the provider's package name and version. It is created only by
     * getPlatform, through the private constructor.
     */
    public static class PlatformInfo {
        private final String packageName;
        private final long versionCode;
        private final String versionName;

        private PlatformInfo(String packageName, long versionCode, String versionName) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /**
     * Passes -1 for the second value, so the provider always receives both keys.
     */
    public void statusBarDisable(int what) {
        this.statusBarDisable(what, -1);
    }

    /**
     * Both ints are forwarded unchanged under the keys what and what2. How they are interpreted is
     * decided by the provider.
     */
    public void statusBarDisable(int what, int what2) {
        if (AUTHORITY_URI == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        bundle.putInt("what2", what2);
        context.getContentResolver().call(AUTHORITY_URI, "statusBarDisable", null, bundle);
    }

    public void setAirplaneMode(boolean isAirplaneModeOn) {
        if (AUTHORITY_URI == null) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAirplaneModeOn", isAirplaneModeOn);
        context.getContentResolver().call(AUTHORITY_URI, "setAirplaneMode", null, bundle);
    }

    /**
     * Sends the node path under node and the state under powerOn. The path is passed through as
     * given.
     */
    public void setNodePower(String node, boolean enable) {
        if (AUTHORITY_URI == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("node", node);
        bundle.putBoolean("powerOn", enable);
        context.getContentResolver().call(AUTHORITY_URI, "setNodePower", null, bundle);
    }

    public String getNodeState(String node) {
        if (AUTHORITY_URI == null) return null;
        Bundle bundle = new Bundle();
        bundle.putString("node", node);
        // Unlike the setters, this reads the reply Bundle and returns its data string, or null
        // when that key is missing.
        Bundle responseBundle = context.getContentResolver().call(AUTHORITY_URI, "getNodeState", null, bundle);
        return responseBundle.getString("data", null);
    }

    private String getValue(String key) {
        if (AUTHORITY_URI == null) return null;
        ContentResolver resolver = context.getContentResolver();
        // appendPath encodes the key as one path segment after the authority root.
        Uri uri = AUTHORITY_URI.buildUpon().appendPath(key).build();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        // A null or empty cursor returns null. Otherwise only column 0 of the first row is read,
        // and the cursor is closed on both paths.
        if (cursor != null && cursor.getCount() > 0) {
            // Moves from before the first row onto row 0.
            cursor.moveToNext();
            String value = cursor.getString(0);
            cursor.close();
            return value;
        }
        if (cursor != null) cursor.close();
        return null;
    }
}
