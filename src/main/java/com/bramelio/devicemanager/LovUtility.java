/*
 * Wraps the binder registered in ServiceManager under SERVICE_NAME as an IBramelioDevice,
 * repeating the lookup on every getService call.
 */
package com.bramelio.devicemanager;

import android.os.ServiceManager;

import com.bramelio.IBramelioDevice;

/** Looks the platform system service up in ServiceManager. */
public class LovUtility {
    public static final String SERVICE_NAME = "bramelio_device";

    public static IBramelioDevice getService() {
        return IBramelioDevice.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
    }
}
