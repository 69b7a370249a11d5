package app.device;

/** The USB HID reader HidChannel opened, read by UsbHidReader. */
public final class UsbHidManager {
    public static UsbHidDevice hidDevice;
}
