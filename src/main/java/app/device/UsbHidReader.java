/*
 * Polls a USB HID device on a background thread and queues each received byte for consumers on
 * other threads. The loop runs only while the volatile running flag is true. That flag starts
 * false, and the constructor creates ReaderThread without starting it. stop clears the flag and
 * then waits for the thread to finish.
 */
package app.device;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbHidReader {
    public static final String TAG = "i.m1";

    /**
     * Captured once at construction, so later reassignments of UsbHidManager.hidDevice are not
     * seen here.
     */
    public UsbHidDevice hidDevice = UsbHidManager.hidDevice;
    public ConcurrentLinkedQueue<Byte> receiveQueue = new ConcurrentLinkedQueue<>();
    public ReaderThread readerThread;
    public volatile boolean running;

    public UsbHidReader() {
        Log.d(TAG, "UsbHidThread Init");
        readerThread = new ReaderThread();
    }

    public final void stop() {
        Log.d(TAG, "UsbHidThread stop start");
        this.running = false;
        try {
            readerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "UsbHidThread stop end");
    }

    public final class ReaderThread extends Thread {

        @Override
        public void run() {
            Log.d(TAG, "UsbHidThread run1");
            // Drops any bytes left from an earlier run before polling starts again.
            receiveQueue.clear();

            while (running) {
                if (hidDevice != null) {
                    try {
                        byte[] readBuf = null;
                        try {
                            if (hidDevice.inEndpoint != null) {
                                byte[] tempBuf = new byte[64];
                                // Each poll waits up to 1000 ms for a 64-byte transfer, so stop
                                // may block about that long before join returns.
                                if (hidDevice.connection.bulkTransfer(hidDevice.inEndpoint, tempBuf, 64, 1000) > 0) {
                                    readBuf = tempBuf;
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        if (readBuf != null) {
                            Log.d(TAG, "hid recv:" + CommandUtil.bytesToHex(readBuf));
                            for (int i = 0; i < readBuf.length; i++) {
                                receiveQueue.add(readBuf[i]);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
