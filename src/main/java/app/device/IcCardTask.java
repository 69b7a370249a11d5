package app.device;

import java.util.Date;

/**
 * Runs the chip's EMV steps for the amount and type (command D1 23; tag 01 is the interface, "02" contact) and posts
 * 1026 with the chip's data.
 */
public class IcCardTask implements Runnable {
    public final SwipeMessageHandler handler;
    public final String cardInterface;

    public IcCardTask(SwipeMessageHandler handler) {
        this(handler, "02");
    }

    IcCardTask(SwipeMessageHandler handler, String cardInterface) {
        this.handler = handler;
        this.cardInterface = cardInterface;
    }

    @Override
    public void run() {
        SwipeController controller = handler.controller;
        String tlv = BlueManager.packTlvWithLength("01", cardInterface)
                + BlueManager.packTlvWithLength("03", CommandUtil.formatAmount(controller.amount))
                + BlueManager.packTlvWithLength("04", BlueManager.dateFormat.format(new Date()))
                + BlueManager.packTlvWithLength("05", controller.transType == 4 ? "31" : "00");
        controller.resultMap = CommandUtil.exchange(controller.blueManager, (char) 0xD1, (char) 0x23, tlv, 0);
        handler.sendEmptyMessage(1026);
    }
}
