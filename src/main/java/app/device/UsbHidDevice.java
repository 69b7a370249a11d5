package app.device;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/** An opened USB HID reader: its connection and its interrupt endpoints. */
public final class UsbHidDevice {
    public UsbDeviceConnection connection;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
}
