// Stand-in for the card SDK's "reader found" step for type-2 readers (sdk.matm.screen), which no registry serves.
package sdk.matm.screen;

import com.fingpay.microatmsdk.MATMKeyInjectionScreen;

/** Shows on the screen which type-2 reader the scan found. */
public final class DeviceFoundRunnable implements Runnable {
    public final MATMKeyInjectionScreen.SwipeListener listener;

    public DeviceFoundRunnable(MATMKeyInjectionScreen.SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.screen.statusText.setText("Reader found: " + listener.screen.deviceAddress);
    }
}
