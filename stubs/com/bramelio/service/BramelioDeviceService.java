/*
 * Stand-in for the platform system service behind IBramelioDevice, in the device folder of the
 * system property device.root (default target/device).
 */
package com.bramelio.service;

import com.bramelio.IBramelioDevice;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BramelioDeviceService extends IBramelioDevice.Stub {
    @Override
    public void writeToFile(String fName, String content) {
        try {
            Files.write(deviceFile(fName), content.getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String readToFile(String fName) {
        try {
            return new String(Files.readAllBytes(deviceFile(fName)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path deviceFile(String fName) {
        return Paths.get(System.getProperty("device.root", "target/device"), fName);
    }
}
