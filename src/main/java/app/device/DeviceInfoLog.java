package app.device;

import java.io.Serializable;

/**
 * Holds device information and formats it as a log text.
 */
public final class DeviceInfoLog implements Serializable {
    public final SwipeController manager;
    public BluetoothDeviceInfo deviceInfo;
    public String firmwareVersion;

    public DeviceInfoLog(SwipeController manager) {
        this.manager = manager;
    }

    @Override
    public String toString() {
        // A null or empty firmwareVersion is filled from manager.responseData and kept, so later
        // calls reuse it.
        if ("".equals(this.firmwareVersion) || this.firmwareVersion == null) {
            this.firmwareVersion = manager.responseData;
        }
        return "\n\t\t\n -----------------------------------------------------\n \t\t\t\tDeviceInformationLog\t\t\t\t\n DeviceAddress:\t"
                + manager.selectedDevice.address + "\n DeviceName:\t"
                + manager.selectedDevice.name + "\n FirmwareVersion:\t"
                + this.firmwareVersion + "\n SDKVersion:\t" + "202107051140"
                + "\n -----------------------------------------------------";
    }

}
