/*
 * Opens the first permitted USB HID reader and serves it as a Channel. init claims the reader's
 * first interface, sorts its endpoints, publishes the device in UsbHidManager.hidDevice and starts
 * a UsbHidReader whose queue becomes the channel's input. write sends 64-byte reports to the OUT
 * endpoint, and disconnect stops the reader and closes the connection.
 */
package app.device;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;

/** The first USB HID reader: written in 64-byte reports, read by UsbHidReader. */
public final class HidChannel extends Channel {
    public UsbHidReader reader;

    @Override
    public void init(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            UsbInterface hid = device.getInterface(0);
            // A device is skipped when its interface 0 is not HID class or permission is lacking.
            // With no match, reader stays null and isConnected is false.
            if (hid.getInterfaceClass() != UsbConstants.USB_CLASS_HID || !manager.hasPermission(device)) continue;
            UsbHidDevice open = new UsbHidDevice();
            open.connection = manager.openDevice(device);
            open.connection.claimInterface(hid, true);
            for (int i = 0; i < hid.getEndpointCount(); i++) {
                UsbEndpoint endpoint = hid.getEndpoint(i);
                // Every endpoint that is not IN becomes the OUT one, and a later endpoint of the
                // same direction replaces an earlier one.
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) open.inEndpoint = endpoint;
                else open.outEndpoint = endpoint;
            }
            UsbHidManager.hidDevice = open;
            reader = new UsbHidReader();
            input = reader.receiveQueue;
            reader.running = true;
            reader.readerThread.start();
            return;
        }
    }

    @Override
    public boolean isConnected() {
        return reader != null && reader.running;
    }

    @Override
    public int write(byte[] data, int offset, int length) {
        UsbHidDevice device = UsbHidManager.hidDevice;
        for (int sent = 0; sent < length; sent += 64) {
            // For length 100, reports start at 0 and 64, and copyOfRange zero-fills any bytes past
            // the array's end.
            byte[] report = Arrays.copyOfRange(data, offset + sent, offset + sent + 64);
            // On a failed transfer the return is the count of bytes in reports already sent, which
            // is a multiple of 64.
            if (device.connection.bulkTransfer(device.outEndpoint, report, 64, 1000) < 0) return sent;
        }
        return length;
    }

    @Override
    public void disconnect() {
        if (reader == null) return;
        reader.stop();
        UsbHidManager.hidDevice.connection.close();
        // Clearing reader makes isConnected false and turns a repeated disconnect into a no-op.
        reader = null;
    }
}
