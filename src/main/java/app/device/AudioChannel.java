package app.device;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;

/**
 * A reader on the headset jack: frames go out as AudioPlayer's tones and come back through AudioRecorder's decoder.
 * A bit is 16 samples: a one is a full sine period (the phase is kept), a zero a half period (the phase flips).
 */
public final class AudioChannel extends Channel {
    public AudioChannel() {
        input = AudioRecorder.decodedBytes;
    }

    @Override
    public void init(Context context) {
        AudioPlayer.context = context;
        AudioPlayer.oneLen = AudioPlayer.zeroLen = AudioPlayer.oneActualLength = AudioPlayer.zeroActualLength = 16;
        AudioPlayer.oneWaveLow = wave(2, -1);
        AudioPlayer.oneWaveHigh = wave(2, 1);
        AudioPlayer.zeroWaveLow = wave(1, -1);
        AudioPlayer.zeroWaveHigh = wave(1, 1);
        AudioPlayer.outBuffer = new short[(AudioPlayer.leadInCount + AudioPlayer.leadOutCount + 9 * 4101) * 16];
        AudioPlayer.track = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRecorder.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, AudioPlayer.outBuffer.length * 2, AudioTrack.MODE_STREAM);
        AudioPlayer.registerHeadsetReceiver();
        AudioRecorder.recording = true;
        new AudioRecorder.RecordThread().start();
    }

    /** 16 samples holding half-periods of a sine, starting with the given sign. */
    private static short[] wave(int halves, int sign) {
        short[] samples = new short[16];
        for (int i = 0; i < 16; i++) samples[i] = (short) (sign * 30000 * Math.sin(Math.PI * halves * i / 16));
        return samples;
    }

    @Override
    public boolean isConnected() {
        return AudioPlayer.headsetReceiver != null && AudioPlayer.headsetReceiver.wiredHeadsetPlugged;
    }

    @Override
    public int write(byte[] data, int offset, int length) {
        if (!AudioPlayer.powerOnPlayed) AudioPlayer.powerOnPlay();
        AudioPlayer.playData(AudioPlayer.buildFrame(Arrays.copyOfRange(data, offset, offset + length)));
        return length;
    }

    @Override
    public void disconnect() {
        AudioRecorder.stopRecord();
        AudioPlayer.unregisterHeadsetReceiver();
    }
}
