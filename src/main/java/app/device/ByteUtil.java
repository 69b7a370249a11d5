package app.device;

public final class ByteUtil {
    /** The len bytes from off as a big-endian unsigned number. */
    public static int bytesToInt(byte[] data, int off, int len) {
        int value = 0;
        for (int i = off; i < off + len; i++) value = value << 8 | data[i] & 0xFF;
        return value;
    }
}
