/*
 * Starts a connection to the given address on a background thread. It first resets any existing
 * connection, and the default 20-second timeout reaches OpenConnectionTask as milliseconds.
 */
package app.device;

import android.util.Log;

public final class ConnectTask implements Runnable {
    public final SwipeController controller;
    public final String address;
    public final long timeoutSeconds;

    @Override
    public final void run() {
        BlueManager manager = controller.blueManager;
        String address = this.address;
        // With the default of 20 seconds this gives 20000 ms.
        long timeoutMillis = timeoutSeconds * 1000L;
        manager.resetConnection();
        Log.d("BlueManager", "startConnect>>>addStr::".concat(String.valueOf(address)));
        // The new thread keeps run from blocking on the connection attempt.
        new Thread(new OpenConnectionTask(manager, address, timeoutMillis)).start();
    }

    public ConnectTask(SwipeController controller, String address) {
        this.controller = controller;
        this.address = address;
        this.timeoutSeconds = 20L;
    }
}
