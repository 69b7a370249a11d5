package app.device;

/** An entry of the reader list a DeviceHolder wraps; nothing reads its members. */
public final class DeviceEntry {
}
