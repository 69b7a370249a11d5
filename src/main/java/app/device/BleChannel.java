package app.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.anfu.pos.library.bluetooth4.BluetoothLeService;

import java.util.Arrays;

/** A Bluetooth LE link to the first paired reader, through the reader library's BLE service. */
public final class BleChannel extends Channel {
    public BleDevice device;

    @Override
    public void init(Context context) {
        device = new BleDevice(context, null);
        if (device.adapter != null) {
            for (BluetoothDevice paired : device.adapter.getBondedDevices()) {
                device.address = paired.getAddress();
                break;
            }
        }
    }

    @Override
    public boolean isConnected() {
        return device != null && device.service != null && device.service.bluetoothGatt != null;
    }

    /** Sends the frame and queues the reader's reply for read. */
    @Override
    public int write(byte[] data, int offset, int length) {
        byte[] reply = device.service.c(Arrays.copyOfRange(data, offset, offset + length), 5);
        if (reply != null) for (byte b : reply) input.add(b);
        return length;
    }

    @Override
    public void disconnect() {
        BluetoothLeService service = device == null ? null : device.service;
        if (service != null && service.bluetoothGatt != null) service.bluetoothGatt.disconnect();
    }

    @Override
    public void close() {
        disconnect();
        if (device != null && device.service != null) device.context.unbindService(device.serviceConnection);
    }
}
