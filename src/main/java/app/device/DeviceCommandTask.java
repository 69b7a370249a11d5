/*
 * Rebuilds a command from BlueManager.lastSent: the command bytes at offsets 5 and 6, and as hex
 * the payload from offset 8 up to but not including the last two bytes. The parsed reply is stored
 * on controller.resultMap before 1074 is posted, so the handler finds it there.
 */
package app.device;

/** Sends the last command again and posts 1074 with the reader's answer. */
public final class DeviceCommandTask implements Runnable {
    public final SwipeMessageHandler handler;

    public DeviceCommandTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        SwipeController controller = handler.controller;
        byte[] frame = controller.blueManager.lastSent;
        // For example, a 14-byte frame gives payload bytes 8 to 11, which is eight hex digits.
        controller.resultMap = CommandUtil.exchange(controller.blueManager, (char) frame[5], (char) frame[6],
                CommandUtil.bytesToHex(java.util.Arrays.copyOfRange(frame, 8, frame.length - 2)), 0);
        handler.sendEmptyMessage(1074);
    }
}
