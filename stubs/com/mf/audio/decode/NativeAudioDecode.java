// Stand-in for the audio-jack reader's native decoder (com.mf, a .so), which no registry serves: the same work in Java.
package com.mf.audio.decode;

/**
 * Decodes the reader's tones back to bytes. A bit is 16 samples: a zero is one half sine period, a one two shorter
 * ones. After a run of ones, each byte comes as 8 bits (least significant first) and a parity bit, in a frame of
 * 0xAA, mode and length bits, the length's low byte, the data, their XOR and 0xFF. The data of a good frame is
 * returned; the mode arguments select nothing here.
 */
public final class NativeAudioDecode {
    private static int run, shortHalf, ones, bits, bitCount;
    private static boolean positive;
    private static final java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();

    public static void decode_mode_init(int mode, int decodeMode) {
        run = shortHalf = ones = bits = bitCount = 0;
        frame.reset();
    }

    /** Returns 1 when pcm completed a frame, whose data is then in out[0..outLen[0]). */
    public static int decode_mode_proc(int mode, short[] pcm, int len, byte[] out, int[] outLen) {
        outLen[0] = 0;
        for (int i = 0; i < len; i++) {
            run++;
            if (pcm[i] == 0 || pcm[i] > 0 == positive) continue;
            positive = pcm[i] > 0;
            if (run < 12) shortHalf++;
            if (run >= 12 || shortHalf == 2) {
                int bit = run < 12 ? 1 : 0;
                shortHalf = 0;
                if (bit(bit, out, outLen)) return 1;
            }
            run = 0;
        }
        return 0;
    }

    private static boolean bit(int bit, byte[] out, int[] outLen) {
        if (frame.size() == 0 && bitCount == 0 && bit == 1) {
            ones++;
            return false;
        }
        if (frame.size() == 0 && bitCount == 0 && ones < 8) return false;
        ones = 0;
        bits |= bit << bitCount++;
        if (bitCount < 9) return false;
        frame.write(bits & 0xFF);
        bits = bitCount = 0;
        byte[] got = frame.toByteArray();
        if ((got[0] & 0xFF) != 0xAA) frame.reset();
        if (got.length < 3 || got.length < ((got[1] & 3) << 8 | got[2] & 0xFF) + 5) return false;
        frame.reset();
        int n = (got[1] & 3) << 8 | got[2] & 0xFF, check = 0;
        for (int i = 1; i < n + 3; i++) check ^= got[i];
        if ((byte) check != got[n + 3] || n > out.length) return false;
        System.arraycopy(got, 3, out, 0, n);
        outLen[0] = n;
        return true;
    }
}
