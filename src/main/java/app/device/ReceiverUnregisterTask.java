/*
 * Unregisters AudioPlayer's headset receiver and clears its reference when run.
 */
package app.device;

public final class ReceiverUnregisterTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AudioPlayer.unregisterHeadsetReceiver();
    }
}
