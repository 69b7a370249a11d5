package app.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.anfu.pos.library.bluetooth4.BluetoothLeService;

/** Hands the bound BLE service to its BleDevice, and opens the link when an address is already chosen. */
public final class BleServiceConnection implements ServiceConnection {
    public final BleDevice bleDevice;

    public BleServiceConnection(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BluetoothLeService service = bleDevice.service = ((BluetoothLeService.LocalBinder) binder).getService();
        if (bleDevice.address != null && service.bluetoothAdapter != null) {
            service.bluetoothGatt = service.bluetoothAdapter.getRemoteDevice(bleDevice.address)
                    .connectGatt(service, false, service.gattCallback);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bleDevice.service = null;
    }
}
