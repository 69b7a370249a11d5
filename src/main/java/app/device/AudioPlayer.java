/*
 * Encodes bytes as audio and plays them through a shared AudioTrack, using only static state.
 * playData and powerOnPlay build samples in outBuffer via writeByte, writeBit and copyToBuffer,
 * then writeDevBuff sends them and rewinds bufferIndex. context, track, outBuffer and the four
 * waveform arrays must be set first. buildFrame separately wraps a payload with mode, length and
 * an XOR checksum.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public final class AudioPlayer {
    public static AudioTrack track;
    public static HeadsetPlugReceiver headsetReceiver;
    public static int volumePercent = 100;
    public static int leadInCount = 300;
    public static int leadOutCount = 100;
    public static boolean powerOnPlayed;
    public static Context context;
    public static int oneActualLength;
    public static int zeroActualLength;
    public static int oneLen;
    public static int zeroLen;
    public static short[] outBuffer;
    public static int bufferIndex;
    public static short[] oneWaveLow;
    public static short[] oneWaveHigh;
    public static short[] zeroWaveLow;
    public static short[] zeroWaveHigh;
    /**
     * Holds 0 or 1, chooses the Low or High waveform for the next bit and persists between
     * playbacks.
     */
    public static int phase;

    public static void registerHeadsetReceiver() {
        try {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            headsetReceiver = new HeadsetPlugReceiver(audioManager);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            try {
                context.unregisterReceiver(headsetReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even if unregistering threw, so registering can start over.
        headsetReceiver = null;
    }

    public static boolean powerOnPlay() {
        if (headsetReceiver == null || !headsetReceiver.wiredHeadsetPlugged) {
            powerOnPlayed = false;
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: a stream maximum of 15 with volumePercent 50 targets 7; at 100, or outside 11
        // to 100, the target stays 15.
        if (volumePercent > 10 && volumePercent <= 100) {
            streamMaxVolume = (volumePercent * streamMaxVolume) / 100;
        }
        if (Math.abs(streamVolume - streamMaxVolume) > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, 0);
            Log.w("mf.audio.track", "audioManager.setStreamVolume " + streamMaxVolume);
        }
        // If setting the volume did not take effect, three raise steps are tried and the result is
        // not rechecked.
        if (Math.abs(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - streamMaxVolume) > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            Log.w("mf.audio.track", "audioManager.adjustStreamVolume ");
        }
        track.play();
        // The 2000 alternating bits are appended after whatever bufferIndex already holds, because
        // it is not rewound here.
        for (int i = 0; i < 1000; i++) {
            writeBit(0);
            writeBit(1);
        }
        writeDevBuff();
        track.stop();
        Log.w("mf.audio.track", "powerOnPlay ");
        powerOnPlayed = true;
        return true;
    }

    public static void writeDevBuff() {
        Log.d("mf.audio.track", "writeDev devBuffIndex=" + bufferIndex + " n=" + track.write(outBuffer, 0, bufferIndex));
        bufferIndex = 0;
    }

    /**
     * There are no bounds checks, so outBuffer needs count free slots beyond bufferIndex.
     */
    public static int copyToBuffer(short[] samples, int count) {
        for (int i = 0; i < count; i++) {
            outBuffer[bufferIndex] = samples[i];
            bufferIndex++;
        }
        return count;
    }

    /**
     * Bits go out least significant first, then a parity bit that makes the count of ones even.
     * Example: 0x03 sends 1,1,0,0,0,0,0,0 then 0 and returns 2.
     */
    public static int writeByte(byte b) {
        int ones = 0;
        String bits = "";
        int index = 0;
        while (index < 8) {
            int bit = (b >> index) & 0X1;
            writeBit(bit);
            index++;
            ones += bit;
            bits = bit + bits;
        }
        if (ones % 2 == 0) {
            writeBit(0);
        } else {
            writeBit(1);
        }
        return ones;
    }

    /**
     * A one keeps phase while a zero flips it, so the variants alternate only on zeros; any other
     * value writes nothing.
     */
    public static void writeBit(int bit) {
        if (bit == 1) {
            if (phase == 0) {
                copyToBuffer(oneWaveLow, oneWaveLow.length);
                phase = 0;
            } else {
                copyToBuffer(oneWaveHigh, oneWaveHigh.length);
                phase = 1;
            }
        } else if (bit == 0) {
            if (phase == 0) {
                copyToBuffer(zeroWaveLow, zeroWaveLow.length);
                phase = 1;
            } else {
                copyToBuffer(zeroWaveHigh, zeroWaveHigh.length);
                phase = 0;
            }
        }
    }

    public static void playData(byte[] data) {
        int length = data.length;
        // Example with the defaults: two bytes give 300 + 2×9 + 100 = 418 bit waveforms.
        bufferIndex = 0;
        for (int i = 0; i < leadInCount; i++) {
            writeBit(1);
        }
        for (int i = 0; i < data.length && i < length; i++) {
            writeByte(data[i]);
        }
        for (int i = 0; i < leadOutCount; i++) {
            writeBit(1);
        }
        track.play();
        writeDevBuff();
        track.stop();
    }

    /**
     * Layout: a fixed first byte; byte 1 with the mode in its top two bits over the length's high
     * bits; the length low byte; the data; the XOR of bytes 1 to length+2; a fixed last byte. The
     * mode stays separate only while the length is below 16384.
     */
    public static byte[] buildFrame(byte[] data) {
        int length = data.length;
        int mode = AudioRecorder.decodeMode;
        byte[] frame = new byte[length + 5];
        frame[0] = -86;
        frame[1] = (byte) ((mode << 6) + (length >> 8));
        frame[2] = (byte) length;
        System.arraycopy(data, 0, frame, 3, length);
        int checksum = 0;
        // Example: mode 1 with data d0, d1 gives byte 1 = 64, byte 2 = 2 and checksum 64^2^d0^d1.
        for (int i = 1; i < frame.length - 2; i++) {
            checksum ^= frame[i];
        }
        frame[length + 3] = (byte) checksum;
        frame[length + 4] = -1;
        return frame;
    }
}
