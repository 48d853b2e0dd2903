/*
 * Stand-in for the device maker's serial port library, in the device folder of the system property
 * device.root (default target/device). A file has no baud rate or flags.
 */
package com.handheldgroup.serialport;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the device file as an input and an appending output stream; setDevicePower writes 1 or 0
 * to a power node file.
 */
public class SerialPort {
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device, true);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException ignored) {
        }
    }

    public static String getSerialPath() {
        return System.getProperty("device.root", "target/device") + "/dev/ttyBC0";
    }

    public static void setDevicePower(Context context, boolean on) throws IOException {
        try (OutputStream node = new FileOutputStream(System.getProperty("device.root", "target/device")
                + "/sys/devices/platform/soc/soc:pogo-gpios/power_en")) {
            node.write(on ? '1' : '0');
        }
    }
}
