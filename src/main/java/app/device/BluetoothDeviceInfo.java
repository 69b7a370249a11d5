package app.device;

/** A reader seen in a scan or on the link: its name, address and the name's bytes for the name filter. */
public final class BluetoothDeviceInfo {
    public final String name;
    public final String address;
    public final String info;
    public final byte[] nameBytes;

    public BluetoothDeviceInfo(String name, String address, String info) {
        this.name = name;
        this.address = address;
        this.info = info;
        this.nameBytes = name == null ? new byte[0] : CommandUtil.stringToBytes(name);
    }

    @Override
    public String toString() {
        return name + " " + address;
    }
}
