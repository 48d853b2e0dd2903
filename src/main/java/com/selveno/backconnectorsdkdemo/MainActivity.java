/*
 * Demo screen that links toggle buttons to hardware controls. One toggle switches device power
 * through the SerialPort library, and one opens or closes the serial port at the path the library
 * reports. Two toggles switch pogo GPIO enable nodes through the Device provider client, and a
 * button copies the IRQ state node into a text view. The open port is kept in a field so that
 * unchecking its toggle or destroying the activity can close it.
 */
package com.selveno.backconnectorsdkdemo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.handheldgroup.serialport.SerialPort;
import com.selveno.devtools.device.Device;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends AppCompatActivity {

    Device device;
    SerialPort serialPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ToggleButton togglePower = findViewById(R.id.buttonTogglePower);
        ToggleButton toggleSerialPort = findViewById(R.id.buttonToggleSerialPort);
        ToggleButton toggleGPIO1 = findViewById(R.id.buttonToggleGPIO1);
        ToggleButton toggleGPIO2 = findViewById(R.id.buttonToggleGPIO2);
        Button readIRQ = findViewById(R.id.buttonReadIRQ);
        TextView irqState = findViewById(R.id.textIRQState);

        // Created before any listener is attached, and it resolves the provider authority once. If
        // no provider answered, the GPIO toggles do nothing and the IRQ read returns null.
        device = new Device(this);

        // The two branches differ only in the boolean passed and the toast duration. An
        // IOException from the power switch is shown as a toast rather than ending the activity.
        togglePower.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                try {
                    SerialPort.setDevicePower(this, true);
                }catch (IOException e){
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    SerialPort.setDevicePower(this, false);
                }catch (IOException e){
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        toggleSerialPort.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                try {
                    // Each check creates a new port and stores it in the field, replacing any
                    // earlier reference.
                    serialPort = new SerialPort(new File(SerialPort.getSerialPath()), 38400, 0);
                    InputStream inputStream = serialPort.getInputStream();
                    OutputStream outputStream = serialPort.getOutputStream();
                } catch (IOException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (serialPort != null) {
                serialPort.close();
            }
        });

        toggleGPIO1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                // The path has no leading slash and is not opened here. It is only placed in the
                // Bundle sent to the provider, along with the desired state.
                device.setNodePower("sys/devices/platform/soc/soc:pogo-gpios/pin10_en", true);
            } else {
                device.setNodePower("sys/devices/platform/soc/soc:pogo-gpios/pin10_en", false);
            }
        });

        toggleGPIO2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                device.setNodePower("sys/devices/platform/soc/soc:pogo-gpios/pin11_en", true);
            } else {
                device.setNodePower("sys/devices/platform/soc/soc:pogo-gpios/pin11_en", false);
            }
        });

        readIRQ.setOnClickListener(view -> {
            // Makes a synchronous provider call on the UI thread and shows the string the provider
            // returns under data.
            String state = device.getNodeState("sys/devices/platform/soc/soc:pogo-gpios/irq_state");
            irqState.setText(state);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a port that is still held when the activity goes away.
        if (serialPort != null) serialPort.close();
    }
}
