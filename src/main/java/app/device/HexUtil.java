package app.device;

import android.util.Log;

import java.nio.charset.Charset;

/** Byte, hex and BCD helpers of the MF frames. */
public final class HexUtil {
    /** Text as the reader's GBK bytes; null stays null. */
    public static byte[] stringToBytes(String text) {
        return text == null ? null : text.getBytes(Charset.forName("GBK"));
    }

    /** The len hex digits of hex from offset, as bytes. */
    public static byte[] stringToBytes(String hex, int len, int offset) {
        return CommandUtil.hexToBytes(hex.substring(offset, offset + len));
    }

    /** The len decimal digits of digits from offset, packed two to a byte (BCD). */
    public static byte[] toBcd(String digits, int offset, int len) {
        return CommandUtil.hexToBytes(digits.substring(offset, offset + len));
    }

    /** Pads text on the left with pad to 12 characters. */
    public static String padLeft(String text, String pad) {
        StringBuilder padded = new StringBuilder(text);
        while (padded.length() < 12) padded.insert(0, pad);
        return padded.toString();
    }

    public static void copyInto(byte[] dst, byte[] src, int len) {
        System.arraycopy(src, 0, dst, 0, len);
    }

    public static void copyBytes(byte[] dst, int dstOffset, byte[] src, int srcOffset, int len) {
        System.arraycopy(src, srcOffset, dst, dstOffset, len);
    }

    /** The first hexLen hex digits of data. */
    public static String bytesToHex(byte[] data, int hexLen) {
        String hex = CommandUtil.bytesToHex(data);
        return hex.substring(0, Math.min(hexLen, hex.length()));
    }

    /** 0 when the first len bytes match, else the difference of the first unequal pair. */
    public static int compareBytes(byte[] a, byte[] b, int len) {
        for (int i = 0; i < len; i++) if (a[i] != b[i]) return (a[i] & 0xFF) - (b[i] & 0xFF);
        return 0;
    }

    /** Two bytes, big-endian. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static void logHex(String tag, String prefix, byte[] data, int len) {
        Log.d(tag, prefix + bytesToHex(data, len * 2));
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
