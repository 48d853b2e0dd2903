/*
 * Robolectric tests that drive MainActivity and Device against a device tree kept in files. Before
 * each test, the system property device.root is pointed at a fresh temporary folder, so the
 * file-backed service, provider and serial port all read and write inside it. Each test then
 * launches the activity, usually through Start.launch so that the platform package and service are
 * present. It presses controls and checks either the files those presses leave or the views they
 * update. The read and write helpers take paths relative to that same folder, so they see exactly
 * what the device code sees.
 */
package com.selveno.backconnectorsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.StatusBarManager;
import android.provider.Settings;
import android.widget.TextView;

import com.bramelio.devicemanager.DeviceManager;
import com.selveno.devtools.device.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Folder of the pogo GPIO nodes, relative to device.root; tests create it only when writes
     * should succeed, so its absence drives the failure cases.
     */
    private static final String PINS = "sys/devices/platform/soc/soc:pogo-gpios/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test; press always acts on the most recently launched activity.
     */
    private MainActivity activity;

    @Before
    public void setDeviceRoot() {
        // The property is global to the JVM, so it is set again before every test to keep each
        // test's files in its own folder.
        System.setProperty("device.root", folder.getRoot().getPath());
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()));
    }

    private void write(String path, String content) throws IOException {
        File file = new File(folder.getRoot(), path);
        // Creates missing parents, so a file under PINS or dev can be written before the test has
        // made those folders.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }

    @Test
    public void opensWithItsSixControls() {
        activity = Start.launch();
        for (int id : new int[] {R.id.buttonTogglePower, R.id.buttonToggleSerialPort, R.id.buttonToggleGPIO1,
                R.id.buttonToggleGPIO2, R.id.buttonReadIRQ, R.id.textIRQState}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void powerToggleWritesThePowerNode() throws IOException {
        activity = Start.launch();
        // With no PINS folder yet, opening power_en fails and the activity shows a toast naming
        // the node.
        press(R.id.buttonTogglePower);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("power_en"));
        new File(folder.getRoot(), PINS).mkdirs();
        // Once the folder exists, successive presses write "0" and then "1", so the node
        // alternates with each press.
        press(R.id.buttonTogglePower);
        assertEquals("0", read(PINS + "power_en"));
        press(R.id.buttonTogglePower);
        assertEquals("1", read(PINS + "power_en"));
    }

    @Test
    public void serialPortToggleOpensAndClosesThePort() throws IOException {
        activity = Start.launch();
        // No dev/ttyBC0 file exists yet, so opening the port fails and the toast names it.
        press(R.id.buttonToggleSerialPort);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ttyBC0"));
        press(R.id.buttonToggleSerialPort);
        // The file appears only after the second press, and the test relies on the third press
        // opening it and reading back 'A'.
        write("dev/ttyBC0", "A");
        press(R.id.buttonToggleSerialPort);
        assertEquals('A', activity.serialPort.getInputStream().read());
        press(R.id.buttonToggleSerialPort);
        // Closing the port closes its FileInputStream, so a further read throws IOException.
        assertThrows(IOException.class, () -> activity.serialPort.getInputStream().read());
    }

    @Test
    public void gpioTogglesWriteTheirPins() throws IOException {
        // Built without Start.launch, so no platform package or service is installed; the test
        // only requires that these presses do not throw.
        activity = Robolectric.setupActivity(MainActivity.class);
        press(R.id.buttonToggleGPIO1);
        press(R.id.buttonReadIRQ);
        // A second activity, now with the platform installed, replaces the first for the
        // assertions.
        activity = Start.launch();
        new File(folder.getRoot(), PINS).mkdirs();
        press(R.id.buttonToggleGPIO1);
        press(R.id.buttonToggleGPIO2);
        // One press on each control gives "11"; pressing GPIO1 again turns only the first digit to
        // 0, which ties pin10_en to GPIO1 and pin11_en to GPIO2.
        assertEquals("11", read(PINS + "pin10_en") + read(PINS + "pin11_en"));
        press(R.id.buttonToggleGPIO1);
        assertEquals("01", read(PINS + "pin10_en") + read(PINS + "pin11_en"));
    }

    @Test
    public void readIrqShowsTheIrqState() throws IOException {
        activity = Start.launch();
        TextView irqState = activity.findViewById(R.id.textIRQState);
        irqState.setText("old");
        press(R.id.buttonReadIRQ);
        // With no irq_state file, the read replaces the old text with empty text rather than
        // keeping it.
        assertEquals("", irqState.getText().toString());
        write(PINS + "irq_state", "1");
        press(R.id.buttonReadIRQ);
        assertEquals("1", irqState.getText().toString());
    }

    @Test
    public void isSupportedAndGetPlatformFindThePlatformPackage() {
        // Before any launch no platform package is installed, so both the static and the instance
        // check report unsupported, and getPlatform gives null.
        assertFalse(Device.isSupported(context) || new Device(context).isSupported());
        assertNull(Device.getPlatform(context));
        assertTrue(Start.launch().device.isSupported() && Device.isSupported(context));
        // Start.launch installed the package with versionCode 11 and versionName "1.1", which
        // getPlatform reports back.
        Device.PlatformInfo platform = Device.getPlatform(context);
        assertEquals("com.selveno.devtools", platform.getPackageName());
        assertEquals(11, platform.getVersionCode());
        assertEquals("1.1", platform.getVersionName());
    }

    @Test
    public void valuesComeFromTheDevice() throws IOException {
        Device device = Start.launch().device;
        for (String key : new String[] {"serial", "currentVersion", "name", "deviceKey"}) {
            // Each key is stored in values/<key>, the file DeviceProvider's query reads for a URI
            // whose last segment is that key.
            write("values/" + key, key + " value");
        }
        assertEquals("serial value", device.getSerial());
        assertEquals("currentVersion value", device.getCurrentVersion());
        assertEquals("name value", device.getName());
        assertEquals("deviceKey value", device.getDeviceKey());
    }

    @Test
    public void statusBarAndAirplaneModeReachThePlatform() {
        Device device = Start.launch().device;
        // Robolectric's shadow records the flags the provider passes to disable and disable2.
        ShadowStatusBarManager statusBar = Shadow.extract(context.getSystemService(StatusBarManager.class));
        device.statusBarDisable(1);
        assertEquals(1, statusBar.getDisableFlags());
        // The test expects Device to send -1 as what2 when only what is given.
        assertEquals(-1, statusBar.getDisable2Flags());
        device.setAirplaneMode(true);
        // Reading with a default of -1 tells an unset value apart from 0.
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1));
        device.setAirplaneMode(false);
        assertEquals(0, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1));
    }

    @Test
    public void writeToFileWritesTheDeviceFile() throws IOException {
        Start.launch();
        // DeviceManager is expected to reach the service that Start.launch registered under
        // LovUtility.SERVICE_NAME, which writes relative to device.root.
        DeviceManager.getInstance().writeToFile("mic.conf", "mic=3");
        assertEquals("mic=3", read("mic.conf"));
    }

    @Test
    public void readToFileReadsTheDeviceFileOrGivesEmpty() throws IOException {
        Start.launch();
        // The test expects empty text for a missing file, although
        // BramelioDeviceService.readToFile itself throws IllegalStateException in that case.
        assertEquals("", DeviceManager.getInstance().readToFile("mic.conf"));
        write("mic.conf", "mic=1");
        assertEquals("mic=1", DeviceManager.getInstance().readToFile("mic.conf"));
    }
}
