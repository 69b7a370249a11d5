/*
 * The kinds of link the device code distinguishes.
 */
package app.device;

public enum ConnectionType {
    BLUETOOTH,
    AUDIO,
    BLE,
    HID
}
