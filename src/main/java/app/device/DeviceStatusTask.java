/*
 * Answers a status query from local state alone; no bytes go to the reader. The map is stored on
 * the controller before 1076 is posted.
 */
package app.device;

import java.util.HashMap;

/** Checks the classic link and posts 1076: "0000" while connected, "0008" once the socket is gone. */
public final class DeviceStatusTask implements Runnable {
    public final SwipeMessageHandler handler;

    public DeviceStatusTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        SwipeController controller = handler.controller;
        ConnectDevice link = controller.blueManager.classicConnection;
        HashMap<String, String> map = new HashMap<>();
        // A null classicConnection, a null socket or a false connected flag each yield "0008"
        // under the key "0000".
        map.put("0000", link != null && link.socket != null && link.socket.connected ? "0000" : "0008");
        controller.resultMap = map;
        handler.sendEmptyMessage(1076);
    }
}
