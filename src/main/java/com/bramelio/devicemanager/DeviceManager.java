/*
 * Keeps a single lazily created instance that passes file writes and reads on to the service
 * returned by LovUtility.getService(). A SecurityException reaches the caller; any other failure
 * is printed and then ignored.
 */
package com.bramelio.devicemanager;

import android.util.Log;

import com.bramelio.IBramelioDevice;

public class DeviceManager {
    public static final int MIC_INDEX_MAIN = 0;
    public static final int MIC_INDEX_SUB = 1;
    public static final int MIC_INDEX_MEDIA = 2;
    public static final int MIC_INDEX_DUAL = 3;

    private static DeviceManager mInstance;
    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if(mInstance == null) {
            mInstance = new DeviceManager();
        }
        return mInstance;
    }

    public void writeToFile(String fName, String content) {
        try {
            Log.d("whwh","--------------------------------11111>");
            IBramelioDevice service = LovUtility.getService();
            service.writeToFile(fName, content);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readToFile(String fName) {
        // Starts as the empty string, so any failure other than SecurityException returns "". A
        // null returned by the service is passed back unchanged.
        String value = "";
        try {
            IBramelioDevice service = LovUtility.getService();
            value = service.readToFile(fName);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
