/*
 * Wraps a single DeviceEntry in a mutable public field.
 */
package app.device;

public class DeviceHolder {
    public DeviceEntry entry;
}
