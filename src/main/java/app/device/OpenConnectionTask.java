/*
 * Runs one connect attempt for BlueManager and picks the path from manager.isBle. The classic path
 * connects classicConnection synchronously and reports through callback.onDeviceChanged: 1 with a
 * rebuilt foundDevice, or 0 with the old one. The BLE path only starts a GATT connection on the
 * bound BluetoothLeService and reports nothing from here. Any exception on either path is printed
 * and swallowed, and then no callback fires.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.util.Log;

import com.anfu.pos.library.bluetooth4.BluetoothLeService;

/**
 * Connects to one address through either the classic or the BLE path, depending on the manager's
 * isBle flag.
 */
public final class OpenConnectionTask implements Runnable {
    public String address;
    public BlueManager manager;
    public long timeout;

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // isBle is read when the task runs, not when it is built, so a flag change before run
            // selects the other path.
            if (!this.manager.isBle) {
                ConnectDevice classicConnection = this.manager.classicConnection;
                BlueManager.appContext.get();
                classicConnection.connect(this.address, this.timeout);
                ConnectDevice connectDevice = this.manager.classicConnection;
                // copies the link state into the connection, then branches on it
                if (connectDevice.connected = connectDevice.socket.connected) {
                    Log.d("BlueManager", "connect success:" + this.address);
                    ConnectDevice current = this.manager.classicConnection;
                    // On success foundDevice is rebuilt from the device on the live link.
                    this.manager.foundDevice = current.socket.connected
                            ? new BluetoothDeviceInfo(current.socket.connected ? current.socket.device.getName() : null,
                                    current.socket.connected ? current.socket.device.getAddress() : null, null)
                            : null;
                    this.manager.callback.onDeviceChanged(1, this.manager.foundDevice);
                    return;
                }
                Log.d("BlueManager", "connect failed:" + this.address);
                // foundDevice is left unchanged, so the failure callback carries the previously
                // found device, or null if there was none.
                this.manager.callback.onDeviceChanged(0, this.manager.foundDevice);
            } else {
                Log.d("BlueManager", "BLE connect >>> ");
                BleDevice bleDevice = this.manager.bleDevice;
                // The address is stored on the BLE side before the service check, so it is kept
                // even when the service is not bound yet.
                String bleAddress = bleDevice.address = this.address;
                if (bleDevice.service == null) {
                    Log.e("BleDevice", "connect(), mBluetoothLeService is null");
                    // If the service is not bound, this returns without any callback.
                    return;
                }
                Log.d("BleDevice", "before mBluetoothLeService.connect(mAddress) ".concat(String.valueOf(bleAddress)));
                BluetoothLeService service = bleDevice.service;
                String deviceAddress = bleDevice.address;
                BluetoothAdapter adapter = service.bluetoothAdapter;
                // result starts true and turns false only when the adapter, the address or the
                // remote device is missing.
                boolean result = true;
                if (adapter != null && deviceAddress != null) {
                    BluetoothDevice remoteDevice = adapter.getRemoteDevice(deviceAddress);
                    if (remoteDevice != null) {
                        // The service records the target device before connectGatt runs, with an
                        // empty third field.
                        service.currentDevice = new BluetoothDeviceInfo(remoteDevice.getName(), remoteDevice.getAddress(), "");
                        int sdkInt = Build.VERSION.SDK_INT;
                        BluetoothGatt gatt;
                        // API 26 and up fix both the LE transport and the 1M PHY. API 23 to 25 fix
                        // only the transport, and older levels use the three-argument call.
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            Log.d(BluetoothLeService.TAG, "android 8.0+");
                            // autoConnect is false.
                            gatt = remoteDevice.connectGatt(service, false, service.gattCallback,
                                    BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
                        } else if (sdkInt >= Build.VERSION_CODES.M) {
                            Log.d(BluetoothLeService.TAG, "android 6.0+");
                            gatt = remoteDevice.connectGatt(service, false, service.gattCallback, BluetoothDevice.TRANSPORT_LE);
                        } else {
                            Log.d(BluetoothLeService.TAG, "android 4.3+");
                            gatt = remoteDevice.connectGatt(service, false, service.gattCallback);
                        }
                        // The result only reaches the log. The connection outcome comes later
                        // through the service's GATT callback.
                        service.bluetoothGatt = gatt;
                        Log.d(BluetoothLeService.TAG, "Trying to create a new connection.");
                    } else {
                        Log.w(BluetoothLeService.TAG, "Device not found.  Unable to connect.");
                        // When the remote device is null, the service's current device becomes an
                        // all-empty info rather than null.
                        service.currentDevice = new BluetoothDeviceInfo("", "", "");
                        result = false;
                    }
                } else {
                    Log.w(BluetoothLeService.TAG, "BluetoothAdapter not initialized or unspecified address.");
                    result = false;
                }
                Log.d("BleDevice", "mBluetoothLeService.connect(mAddress) result=" + result);
            }
        } catch (Exception e) {
            // This also catches a null classicConnection or socket, after which no onDeviceChanged
            // call is made.
            e.printStackTrace();
        }
    }

    /**
     * The fields are public and mutable, so whatever is set between construction and run is what
     * run uses.
     */
    public OpenConnectionTask(BlueManager manager, String address, long timeout) {
        this.manager = manager;
        this.address = address;
        this.timeout = timeout;
    }
}
