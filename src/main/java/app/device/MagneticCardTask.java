package app.device;

/** Reads the tracks of the swiped card (command D1 22) and posts 1022 with them. */
public final class MagneticCardTask implements Runnable {
    public final SwipeMessageHandler handler;

    public MagneticCardTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        SwipeController controller = handler.controller;
        controller.resultMap = CommandUtil.exchange(controller.blueManager, (char) 0xD1, (char) 0x22, "", 0);
        handler.sendEmptyMessage(1022);
    }
}
