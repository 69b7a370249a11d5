package app.device;

import android.bluetooth.BluetoothAdapter;

/** The classic Bluetooth connection BlueManager sends through: its socket and the last reply received. */
public final class ConnectDevice {
    public BlueSocket socket;
    public boolean connected;
    public byte[] receivedBytes;

    /** Opens a fresh link to address; the platform's own connect timeout applies, not timeout. */
    public void connect(String address, long timeout) {
        socket = new BlueSocket();
        socket.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        connected = socket.connected;
    }
}
