package app.device;

import java.io.Serializable;

/**
 * Holds device information and formats it as a log text.
 */
public final class DeviceInfoLog implements Serializable {
    public final SwipeController controller;
    public BluetoothDeviceInfo device;
    public String firmwareVersion;

    public DeviceInfoLog(SwipeController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        // A null or empty firmwareVersion is filled from controller.firmwareVersion and kept, so later
        // calls reuse it.
        if ("".equals(this.firmwareVersion) || this.firmwareVersion == null) {
            this.firmwareVersion = controller.firmwareVersion;
        }
        return "\n\t\t\n -----------------------------------------------------\n \t\t\t\tDeviceInformationLog\t\t\t\t\n DeviceAddress:\t"
                + controller.selectedDevice.address + "\n DeviceName:\t"
                + controller.selectedDevice.name + "\n FirmwareVersion:\t"
                + this.firmwareVersion + "\n SDKVersion:\t" + "202107051140"
                + "\n -----------------------------------------------------";
    }

}
