/*
 * Fakes a device for the tests and also drives the app by hand. launch installs the platform
 * package with its provider, registers the service binder and then starts MainActivity, so
 * anything the activity looks up on creation already exists. run is started through JUnit from
 * main. It reads control id names from standard input and clicks each one. After each click it
 * prints the four button labels, the IRQ text and any toast shown by that click.
 */
package com.selveno.backconnectorsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.widget.TextView;

import com.bramelio.IBramelioDevice;
import com.bramelio.devicemanager.LovUtility;
import com.bramelio.service.BramelioDeviceService;
import com.selveno.devtools.platform.DeviceProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

/** The start: presses the control named on each line of standard input and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Makes Robolectric instrument the Android classes at run time instead of loading
        // preinstrumented jars; it must be set before JUnit starts the runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        JUnitCore.main(Start.class.getName());
    }

    /** MainActivity on a device with the platform package, its provider and the service. */
    static MainActivity launch() {
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.selveno.devtools";
        platform.versionCode = 11;
        platform.versionName = "1.1";
        platform.applicationInfo = new ApplicationInfo();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.selveno.devtools.device";
        provider.packageName = platform.packageName;
        // Calls and queries to this authority reach DeviceProvider, which answers from files under
        // device.root.
        provider.name = DeviceProvider.class.getName();
        provider.applicationInfo = platform.applicationInfo;
        platform.providers = new ProviderInfo[] {provider};
        // Installed before the activity is built, so the package and its provider are already
        // visible when the activity starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(platform);
        // Uses the same name that LovUtility looks up, so its getService returns this service.
        ShadowServiceManager.addBinderService(LovUtility.SERVICE_NAME, IBramelioDevice.class, new BramelioDeviceService());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void run() {
        MainActivity activity = launch();
        for (Scanner input = new Scanner(System.in); input.hasNextLine(); ) {
            String control = input.nextLine().trim();
            // Reset before every click, so the toast count and text reflect only this press.
            ShadowToast.reset();
            // Each input line is taken as a view id name in the app's package and resolved with
            // getIdentifier.
            activity.findViewById(activity.getResources().getIdentifier(control, "id", activity.getPackageName())).performClick();
            String screen = "";
            for (int view : new int[] {R.id.buttonTogglePower, R.id.buttonToggleSerialPort, R.id.buttonToggleGPIO1, R.id.buttonToggleGPIO2}) {
                screen += ((TextView) activity.findViewById(view)).getText() + " | ";
            }
            screen += "IRQ: " + ((TextView) activity.findViewById(R.id.textIRQState)).getText().toString().trim();
            // For example, a press that raises a toast prints the four labels, each followed by "
            // | ", then "IRQ: " with the trimmed IRQ text, then " | Toast: " and the toast text.
            System.out.println(ShadowToast.shownToastCount() > 0 ? screen + " | Toast: " + ShadowToast.getTextOfLatestToast() : screen);
        }
    }
}
