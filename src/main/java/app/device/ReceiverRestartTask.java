/*
 * Re-registers AudioPlayer's headset receiver by unregistering it, then registering a new one.
 */
package app.device;

public final class ReceiverRestartTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AudioPlayer.unregisterHeadsetReceiver();
        AudioPlayer.registerHeadsetReceiver();
    }
}
