package app.device;

/** The contactless card's EMV steps: IcCardTask on the contactless interface ("03"). */
public final class RfCardTask extends IcCardTask {
    public RfCardTask(SwipeMessageHandler handler) {
        super(handler, "03");
    }
}
