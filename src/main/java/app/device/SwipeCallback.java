package app.device;

import java.util.Map;

/** What SwipeController reports to the screen that drives it. */
public interface SwipeCallback {
    void showError();

    void onError(int code);

    void onWaitingForCard();

    void onDeviceInfo(Map<String, String> info);

    void onDeviceReset();

    void onSwipeSuccess(Map<String, String> card);
}
