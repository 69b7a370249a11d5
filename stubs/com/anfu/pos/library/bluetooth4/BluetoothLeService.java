// Stand-in for the BLE service of the swipe reader's driver library (com.anfu), which no registry serves.
package com.anfu.pos.library.bluetooth4;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import app.device.BluetoothDeviceInfo;

/** Keeps the GATT link to a reader: c writes a frame to its write characteristic and waits for the notified reply. */
public class BluetoothLeService extends Service {
    public static String TAG = "BluetoothLeService";
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothDeviceInfo currentDevice;
    public BluetoothGatt bluetoothGatt;
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
            if (state == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE);
            if (service != null) gatt.setCharacteristicNotification(service.getCharacteristic(NOTIFY), true);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            synchronized (reply) {
                reply.write(value, 0, value.length);
                reply.notifyAll();
            }
        }
    };

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public void onCreate() {
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** Sends data and gives the reply frame ("AF", length, body, 2 bytes); no bytes without a link or a reply in time. */
    public byte[] c(byte[] data, int timeoutSec) {
        BluetoothGattService service = bluetoothGatt == null ? null : bluetoothGatt.getService(SERVICE);
        if (service == null) return new byte[0];
        synchronized (reply) {
            reply.reset();
            bluetoothGatt.writeCharacteristic(service.getCharacteristic(WRITE), data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            long end = System.currentTimeMillis() + timeoutSec * 1000L;
            byte[] got = reply.toByteArray();
            while (got.length < 4 || got.length < ((got[2] & 0xFF) << 8 | got[3] & 0xFF) + 6) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return new byte[0];
                try {
                    reply.wait(left);
                } catch (InterruptedException e) {
                    return new byte[0];
                }
                got = reply.toByteArray();
            }
            return got;
        }
    }
}
