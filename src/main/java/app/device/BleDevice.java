/*
 * Sets up Bluetooth LE access: the constructor stores the application context and callback, gets
 * the adapter, binds BluetoothLeService and fetches the LE scanner. The service reference arrives
 * asynchronously through BleServiceConnection, and BleScanCallback is built around this object for
 * scanning.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.util.Log;

import com.anfu.pos.library.bluetooth4.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;

public final class BleDevice {
    public BluetoothAdapter adapter = null;
    public BluetoothLeService service = null;
    public SwipeStateHandler callback = null;
    public BluetoothLeScanner scanner = null;
    public List<String> nameFilter = null;
    public List<BluetoothDeviceInfo> devices = new ArrayList();
    public final ServiceConnection serviceConnection;
    /**
     * Created on the constructing thread, which therefore needs a Looper.
     */
    public Handler handler = new Handler();
    public ScanCallback scanCallback;
    public Context context = null;
    public String address = null;

    public BleDevice(Context context, SwipeStateHandler callback) {
        // the GATT event receiver is created here but not kept
        new GattEventReceiver(this);
        serviceConnection = new BleServiceConnection(this);
        scanCallback = new BleScanCallback(this);
        Context appContext = this.context = context.getApplicationContext();
        this.callback = callback;
        // Without an adapter the constructor stops here, leaving the service unbound and scanner
        // null.
        if ((adapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()) == null) {
            Log.e("BleDevice", "Unable to initialize mBluetoothAdapter");
            return;
        }
        Intent intent = new Intent(this.context, BluetoothLeService.class);
        // service is set later through BleServiceConnection and stays null until then.
        Log.e("BleDevice", "bindService(BluetoothLeService) result = " + this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE));
        if ((scanner = adapter.getBluetoothLeScanner()) == null) {
            Log.e("BleDevice", "bleScanner is null");
        }
    }
}
