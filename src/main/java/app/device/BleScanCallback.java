package app.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/** Adds each new reader an LE scan finds to the BleDevice's list and reports state 1. */
public final class BleScanCallback extends ScanCallback {
    public final BleDevice bleDevice;

    public BleScanCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (CommandUtil.containsAddress(device.getAddress(), bleDevice.devices)) return;
        BluetoothDeviceInfo info = new BluetoothDeviceInfo(device.getName(), device.getAddress(), "");
        if (!CommandUtil.matchesFilter(info.nameBytes, bleDevice.nameFilter)) return;
        bleDevice.devices.add(info);
        if (bleDevice.callback != null) bleDevice.callback.onState(1);
    }
}
