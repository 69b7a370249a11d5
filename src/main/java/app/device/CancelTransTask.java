/*
 * Sends a cancel-transaction frame to the reader over classic Bluetooth or BLE, whichever
 * BlueManager.isBle selects. The outcome goes only to the log and is never reported back to the
 * SwipeMessageHandler. The frame is kept in manager.lastSent.
 */
package app.device;

import android.util.Log;

import app.util.LogUtil;

//取消交易
public final class CancelTransTask implements Runnable {

    public final SwipeMessageHandler handler;

    @Override
    public final void run() {
        BlueManager manager = handler.controller.blueManager;
        // The sequence must advance before buildFrame so the cancel frame carries the new sequence
        // number.
        manager.nextSequence();
        byte[] data = CommandUtil.hexToBytes("00");
        byte[] sendBytes = CommandUtil.buildFrame('\u001d', '\b', manager.sequence, data);
        manager.lastSent = sendBytes;
        if (sendBytes != null) {
            LogUtil.logBytes(sendBytes, LogUtil.newLogBuilder("sendOrder_onlySend::endBytes::"), "BlueManager");
        } else {
            Log.e("BlueManager", "sendBytes is null...");
        }
        StringBuilder builder = LogUtil.newLogBuilder("connectDevice == null:");
        ConnectDevice connectDevice = manager.classicConnection;
        int sendCount = 1;
        Log.e("BlueManager", builder.append(connectDevice == null).toString());
        if (!manager.isBle) {
            ConnectDevice device = manager.classicConnection;
            // The assignment refreshes device.connected from the socket even when sendBytes is
            // null. A send counts only if every byte went out: for a 12-byte frame a return of 12
            // is kept, anything else becomes 0.
            if ((device.connected = device.socket.connected) && sendBytes != null) {
                LogUtil.logBytes(sendBytes, LogUtil.newLogBuilder("orderStr::"), "ConnectDevice");
                sendCount = device.socket.send(sendBytes, 30);
                Log.d("ConnectDevice", "l::".concat(String.valueOf(sendCount)));
                if (sendCount != sendBytes.length) {
                    sendCount = 0;
                }
            } else {
                sendCount = 0;
            }
        } else {
            BleDevice bleDevice = manager.bleDevice;
            if (sendBytes != null) {
                LogUtil.logBytes(sendBytes, LogUtil.newLogBuilder("orderStr::"), "BleDevice");
                // A reply of at most one byte is treated as failure. Otherwise sendCount keeps its
                // starting value of 1.
                if (bleDevice.service.c(sendBytes, 30).length <= 1) {
                    sendCount = 0;
                }
            } else {
                sendCount = 0;
            }
        }
        Log.d("BlueManager", "cancleTrans_onlySend::sendCount::" + sendCount);
    }

    public CancelTransTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

}
