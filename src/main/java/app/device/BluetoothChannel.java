/*
 * Opens an RFCOMM link to a bonded device and serves the Channel calls straight from that socket's
 * streams instead of the inherited byte queue. init must run first, because available, read, write
 * and clear use socket without a null check, while isConnected and disconnect accept a null
 * socket.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/** A serial-port link to the first paired reader. */
public final class BluetoothChannel extends Channel {
    public BluetoothSocket socket;

    @Override
    public void init(Context context) {
        try {
            // With no bonded devices the loop never runs and socket stays null. Only the first
            // device is tried, because a failed connect throws out of the loop.
            for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                socket = device.createRfcommSocketToServiceRecord(BlueSocket.SPP);
                socket.connect();
                return;
            }
        } catch (IOException | SecurityException e) {
            Log.e("BluetoothChannel", "connect failed: " + e);
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public int available() throws IOException {
        return socket.getInputStream().available();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return socket.getInputStream().read(buffer, offset, length);
    }

    @Override
    public int write(byte[] data, int offset, int length) throws IOException {
        socket.getOutputStream().write(data, offset, length);
        // OutputStream.write either writes every byte or throws, so length is what gets reported.
        return length;
    }

    @Override
    public void clear() throws IOException {
        InputStream in = socket.getInputStream();
        in.skip(in.available());
    }

    @Override
    public void disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e("BluetoothChannel", "close failed: " + e);
        }
    }
}
