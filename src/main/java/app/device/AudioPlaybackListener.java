/*
 * Implements AudioTrack's playback-position callbacks with both methods left empty, so marker and
 * periodic notifications have no effect.
 */
package app.device;

import android.media.AudioTrack;

public final class AudioPlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    @Override // android.media.AudioTrack.OnPlaybackPositionUpdateListener
    public final void onPeriodicNotification(AudioTrack audioTrack) {
    }

    @Override // android.media.AudioTrack.OnPlaybackPositionUpdateListener
    public final void onMarkerReached(AudioTrack audioTrack) {
    }
}
