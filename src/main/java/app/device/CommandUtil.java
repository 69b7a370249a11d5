package app.device;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Hex, TLV and frame helpers of the swipe reader's "AF" protocol. */
public final class CommandUtil {
    public static byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return data;
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    /** The low byte of each character. */
    public static byte[] stringToBytes(String text) {
        byte[] data = new byte[text.length()];
        for (int i = 0; i < data.length; i++) data[i] = (byte) text.charAt(i);
        return data;
    }

    /** Each byte as an unsigned character, so that a frame can be checked as a String. */
    public static char[] expandBytes(byte[] data) {
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++) chars[i] = (char) (data[i] & 0xFF);
        return chars;
    }

    /**
     * An "AF" frame: 'A' 'F', the body's length (big-endian), the body (0x02, the command's two bytes, the sequence,
     * the parameters), 0x03, then the LRC: the XOR of the length bytes and the body.
     */
    public static byte[] buildFrame(char cmdHigh, char cmdLow, char sequence, byte[] params) {
        int len = 4 + (params == null ? 0 : params.length);
        byte[] frame = new byte[len + 6];
        frame[0] = 'A';
        frame[1] = 'F';
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = 0x02;
        frame[5] = (byte) cmdHigh;
        frame[6] = (byte) cmdLow;
        frame[7] = (byte) sequence;
        if (params != null) System.arraycopy(params, 0, frame, 8, params.length);
        frame[len + 4] = 0x03;
        for (int i = 2; i < len + 4; i++) frame[len + 5] ^= frame[i];
        return frame;
    }

    /** BER-TLV items; null when an item runs past the end. */
    public static ArrayList<TlvItem> parseTlvList(byte[] data) {
        ArrayList<TlvItem> items = new ArrayList<>();
        for (int i = 0; i < data.length; ) {
            int tagLen = (data[i] & 0x1F) == 0x1F ? 2 : 1;
            if (i + tagLen >= data.length) return null;
            TlvItem item = new TlvItem();
            item.tag = bytesToHex(Arrays.copyOfRange(data, i, i + tagLen));
            i += tagLen;
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int lenBytes = len - 0x80;
                for (len = 0; lenBytes-- > 0 && i < data.length; ) len = len << 8 | data[i++] & 0xFF;
            }
            if (len > data.length - i) return null;
            item.length = len;
            item.value = bytesToHex(Arrays.copyOfRange(data, i, i + len));
            i += len;
            items.add(item);
        }
        return items;
    }

    public static Map<String, String> tlvListToMap(List<TlvItem> items) {
        if (items == null) return null;
        Map<String, String> map = new HashMap<>();
        for (TlvItem item : items) map.put(item.tag, item.value);
        return map;
    }

    public static Map<String, String> parseTlv(String hex) {
        return tlvListToMap(parseTlvList(hexToBytes(hex)));
    }

    /** A text field as the reader sends it: the bytes up to the first zero. */
    public static byte[] decode(byte[] data) {
        int len = 0;
        while (len < data.length && data[len] != 0) len++;
        return Arrays.copyOf(data, len);
    }

    /** An amount in rupees ("500" or "500.00") as 12 digits of paise. */
    public static String formatAmount(String amount) {
        return String.format(Locale.ROOT, "%012d", new BigDecimal(amount).movePointRight(2).longValue());
    }

    public static boolean containsAddress(String address, List<BluetoothDeviceInfo> devices) {
        for (BluetoothDeviceInfo device : devices) if (device.address.equalsIgnoreCase(address)) return true;
        return false;
    }

    /** True when no filter is set or the name contains one of the filter's words. */
    public static boolean matchesFilter(byte[] name, List<String> filter) {
        if (filter == null) return true;
        for (String word : filter) if (new String(name).contains(word)) return true;
        return false;
    }

    /**
     * Sends one command with TLV parameters and maps the reply as the start task does under "0000": "0000" with the
     * reply's TLV entries, "0001" no or bad reply, "0002" timeout, "0006" device reset, "0007" cancelled on the
     * reader, "00" and the status digits otherwise.
     */
    public static Map<String, String> exchange(BlueManager manager, char cmdHigh, char cmdLow, String tlvHex, int timeout) {
        Map<String, String> map = new HashMap<>();
        manager.nextSequence();
        manager.lastSent = buildFrame(cmdHigh, cmdLow, manager.sequence, hexToBytes(tlvHex));
        byte[] reply = manager.sendBytes(manager.lastSent, timeout);
        if (reply == null || reply.length < 6) {
            map.put("0000", reply != null && reply.length == 2 && reply[0] == '0' && reply[1] == '7' ? "0002" : "0001");
        } else if (reply[1] == 0x1D && reply[2] == 0x08) {
            map.put("0000", reply[4] == '0' && reply[5] == '0' ? "0007" : "0001");
        } else {
            String status = new String(reply, 4, 2);
            map.put("0000", "07".equals(status) ? "0002" : "08".equals(status) ? "0006" : "00" + status);
            Map<String, String> tlv = "00".equals(status) ? parseTlv(bytesToHex(Arrays.copyOfRange(reply, 6, reply.length))) : null;
            if (tlv != null) map.putAll(tlv);
        }
        return map;
    }
}
