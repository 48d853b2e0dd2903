/*
 * Stand-in for the platform's device content provider, in the device folder of the system property
 * device.root (default target/device): the value of KEY is the file values/KEY.
 */
package com.selveno.devtools.platform;

import android.app.StatusBarManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers a query with a one-column cursor holding the named value file's text, empty when it
 * can't be read. call writes or reads a node file, sets status bar flags or the airplane mode
 * setting; a failed file access or an unknown method gives an empty Bundle.
 */
public class DeviceProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/device";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        try {
            cursor.addRow(new Object[] {read("values/" + uri.getLastPathSegment())});
        } catch (IOException e) {
            Log.e("DeviceProvider", "no value at " + uri, e);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        try {
            switch (method) {
                case "setNodePower":
                    Files.write(deviceFile(extras.getString("node")), (extras.getBoolean("powerOn") ? "1" : "0").getBytes());
                    break;
                case "getNodeState":
                    result.putString("data", read(extras.getString("node")));
                    break;
                case "statusBarDisable":
                    StatusBarManager statusBar = getContext().getSystemService(StatusBarManager.class);
                    statusBar.disable(extras.getInt("what"));
                    statusBar.disable2(extras.getInt("what2"));
                    break;
                case "setAirplaneMode":
                    Settings.Global.putInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                            extras.getBoolean("isAirplaneModeOn") ? 1 : 0);
                    break;
            }
        } catch (IOException e) {
            Log.e("DeviceProvider", method + " failed", e);
        }
        return result;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(deviceFile(path)));
    }

    private static Path deviceFile(String path) {
        return Paths.get(System.getProperty("device.root", "target/device"), path);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
