// Stand-in for the card reader itself, a device that can't be had: it answers the frames app.device sends over the
// link the app opens, the swipe reader's "AF" frames and the Controller's "MF" frames.
package stubs.reader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A reader with a card slot, a keypad and a PIN key. Whoever plays the customer presents a card and types PINs, and
 * the reader computes each answer from the request and them:
 * AF: F1 01 its details; D1 21 waits the request's seconds for a card (its kind, or status "07"); D1 22 the stripe's
 * tracks; D1 23 the chip's EMV data for the amount (result 9000, no PIN, for a tap up to 5000.00); 1E 21 the PIN
 * block; 1D 08 cancels a wait. MF: 1C03 EMV parameters; 3A22 a main key, kept when its check value matches; 1D08
 * status (and cancel); 800D its clock; 8009 the card and its PIN block, result "03" when no card comes in time.
 * A frame whose check byte is wrong gets no answer, as does every frame while the reader is silent.
 */
public final class CardReader extends Thread {
    /** A card: kind 1 magnetic stripe, 2 chip, 3 contactless; expiry YYMM; a blocked chip answers 6983. */
    public static final class Card {
        public final int kind;
        public final String pan, expiry;
        public boolean blocked;

        public Card(int kind, String pan, String expiry) {
            this.kind = kind;
            this.pan = pan;
            this.expiry = expiry;
        }

        String track2() {
            return even(pan + "D" + expiry + "2010000000000");
        }
    }

    public static final String SERIAL = "AF60S00042";
    /** The firmware version its details carry (tag 0C); a reader without one leaves the tag out. */
    public volatile String firmware = "V1.02.03";
    public volatile Card card;
    public final Queue<String> pins = new ConcurrentLinkedQueue<>();
    /** silent: answers nothing; noisy: damages the next answer's check byte. */
    public volatile boolean silent, noisy;
    /** The commands heard, in hex ("D121", "8009"). */
    public final List<String> heard = new CopyOnWriteArrayList<>();
    public byte[] key = hex("0123456789ABCDEFFEDCBA9876543210");
    /** PIN blocks made so far: the low digits of the key serial number (KSN). */
    public int ksnCounter;
    private final InputStream in;
    private final OutputStream out;
    private volatile boolean on = true;

    public CardReader(InputStream fromApp, OutputStream toApp) {
        in = fromApp;
        out = toApp;
        setDaemon(true);
    }

    public void off() {
        on = false;
    }

    @Override
    public void run() {
        try {
            while (true) {
                int b = read(1)[0];
                if (b == 'A' && read(1)[0] == 'F') af();
                else if (b == 'M' && read(1)[0] == 'F') mf();
            }
        } catch (IOException | GeneralSecurityException e) {
            on = false;
        }
    }

    private void af() throws IOException, GeneralSecurityException {
        byte[] len = read(2);
        int n = (len[0] & 0xFF) << 8 | len[1] & 0xFF;
        byte[] body = read(n), tail = read(2);
        if (silent || (xor(len) ^ xor(body)) != tail[1]) return;
        String cmd = hex(body).substring(2, 6);
        heard.add(cmd);
        Map<String, String> request = tlvs(Arrays.copyOfRange(body, 4, n));
        Card card = this.card;
        if (cmd.equals("F101")) {
            afReply(body, "00", tlv("01", hex(SERIAL.getBytes())) + tlv("02", "01") + tlv("06", hex(ksn().getBytes()))
                    + tlv("08", "01") + (firmware == null ? "" : tlv("0C", hex(firmware.getBytes()))));
        } else if (cmd.equals("D121")) {
            if (waitFor(() -> this.card != null, Integer.parseInt(request.get("02"), 16))) afReply(body, "00", tlv("01", "0" + this.card.kind));
            else if (in.available() == 0) afReply(body, "07", "");
        } else if (cmd.equals("D122")) {
            if (card == null || card.kind != 1) afReply(body, "03", "");
            else afReply(body, "00", tlv("01", "00") + tlv("05", even(card.pan)) + tlv("06", card.expiry) + tlv("08", "0201")
                    + tlv("09", "01") + tlv("0A", card.track2()));
        } else if (cmd.equals("D123")) {
            if (card == null || card.kind == 1) {
                afReply(body, "03", "");
                return;
            }
            String amount = request.get("03");
            String result = card.blocked ? "6983" : card.kind == 3 && Long.parseLong(amount) <= 500000 ? "9000" : "9099";
            String chip = tlv("9F02", amount) + tlv("9A", request.get("04")) + tlv("9C", request.get("05")) + tlv("5F2A", "0356")
                    + tlv("9F26", hex(encrypt(key, hex((card.pan + amount).substring(0, 16)))));
            afReply(body, "00", tlv("DF75", result) + tlv("55", chip) + tlv("57", card.track2()) + tlv("5A", even(card.pan))
                    + tlv("5F34", "01") + tlv("5F24", card.expiry + "31"));
        } else if (cmd.equals("1E21")) {
            if (waitFor(() -> !pins.isEmpty(), Integer.parseInt(request.get("01"), 16))) {
                String block = pinBlock(pins.poll(), card == null ? "" : card.pan);
                ksnCounter++;
                afReply(body, "00", tlv("01", block) + tlv("02", ksn()));
            } else if (in.available() == 0) afReply(body, "07", "");
        } else {
            afReply(body, cmd.equals("1D08") ? "00" : "01", "");
        }
    }

    private void afReply(byte[] request, String status, String tlv) throws IOException {
        byte[] data = hex("02" + hex(request).substring(2, 8) + hex(status.getBytes()) + tlv);
        byte[] frame = new byte[data.length + 6];
        frame[0] = 'A';
        frame[1] = 'F';
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[data.length + 4] = 0x03;
        frame[data.length + 5] = (byte) (frame[2] ^ frame[3] ^ xor(data));
        send(frame);
    }

    private void mf() throws IOException, GeneralSecurityException {
        byte[] len = read(2);
        int n = Integer.parseInt(hex(len));
        byte[] rest = read(n + 2);
        if (silent || (xor(len) ^ xor(Arrays.copyOf(rest, n + 1))) != rest[n + 1]) return;
        int cmd = (rest[1] & 0xFF) << 8 | rest[2] & 0xFF;
        heard.add(String.format("%04X", cmd));
        DataInputStream request = new DataInputStream(new ByteArrayInputStream(rest, 4, n - 4));
        if (cmd == 0x1C03) {
            byte[] params = new byte[request.readUnsignedShort()];
            request.readFully(params);
            mfReply(rest, tlvs(params) == null ? "05" : "00", new byte[0]);
        } else if (cmd == 0x3A22) {
            request.skipBytes(2);
            byte[] newKey = new byte[8 * request.readByte()], check = new byte[4];
            request.readFully(newKey);
            request.readFully(check);
            boolean good = Arrays.equals(Arrays.copyOf(encrypt(newKey, new byte[8]), 4), check);
            if (good) key = newKey;
            mfReply(rest, "00", new byte[]{(byte) (good ? 0 : 1)});
        } else if (cmd == 0x1D08) {
            mfReply(rest, "00", new byte[1]);
        } else if (cmd == 0x800D) {
            mfReply(rest, "00", ("\0" + new SimpleDateFormat("yyMMddHHmmss").format(new Date())).getBytes());
        } else if (cmd == 0x8009) {
            mfCard(rest, request);
        } else {
            mfReply(rest, "05", new byte[0]);
        }
    }

    /** 8009: retry, timeout, 01, type, start time, maker, date (BCD 6), amount (BCD 6), ... */
    private void mfCard(byte[] rest, DataInputStream request) throws IOException, GeneralSecurityException {
        request.readByte();
        int seconds = request.readUnsignedByte();
        request.readByte();
        request.skipBytes(request.readUnsignedShort());
        request.skipBytes(request.readUnsignedShort());
        request.skipBytes(7);
        byte[] amount = new byte[6];
        request.readFully(amount);
        if (!waitFor(() -> card != null, seconds)) {
            if (in.available() == 0) mfReply(rest, "03", new byte[0]);
            return;
        }
        Card card = this.card;
        String pin = pins.poll(), track2 = card.track2();
        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        put(tags, 1, new byte[]{(byte) (card.kind == 1 ? 1 : card.kind == 2 ? 3 : 4)});
        put(tags, 2, card.pan.getBytes());
        put(tags, 3, card.expiry.getBytes());
        put(tags, 4, "201".getBytes());
        put(tags, 5, new byte[]{(byte) track2.length()});
        put(tags, 7, hex(track2));
        if (card.kind != 1) put(tags, 11, hex(tlv("9F02", hex(amount)) + tlv("5F2A", "0356")));
        put(tags, 12, new byte[]{1});
        if (pin != null) {
            put(tags, 14, new byte[]{(byte) pin.length()});
            put(tags, 15, hex(pinBlock(pin, card.pan)));
            ksnCounter++;
            put(tags, 16, ksn().getBytes());
        }
        put(tags, 19, new byte[]{1});
        byte[] data = tags.toByteArray();
        ByteArrayOutputStream lv = new ByteArrayOutputStream();
        lv.write(hex(String.format("%04d", data.length)));
        lv.write(data);
        mfReply(rest, "00", lv.toByteArray());
    }

    private static void put(ByteArrayOutputStream tags, int tag, byte[] value) throws IOException {
        tags.write(new byte[]{(byte) tag, (byte) (value.length >> 8), (byte) value.length});
        tags.write(value);
    }

    private void mfReply(byte[] request, String code, byte[] data) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{request[1], request[2], (byte) ((request[3] + 1) & 0x7F)});
        body.write(code.getBytes());
        body.write(data);
        body.write(0x02);
        byte[] b = body.toByteArray(), len = hex(String.format("%04d", b.length));
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[]{'M', 'F', len[0], len[1], '/'});
        frame.write(b);
        frame.write(xor(len) ^ '/' ^ xor(b));
        send(frame.toByteArray());
    }

    private void send(byte[] frame) throws IOException {
        if (noisy) {
            frame[frame.length - 1] ^= 0x55;
            noisy = false;
        }
        out.write(frame);
        out.flush();
    }

    /** The ISO 9564 format-0 block of pin for pan, encrypted with the PIN key, in hex. */
    public String pinBlock(String pin, String pan) throws GeneralSecurityException {
        String digits = "0000000000000" + pan;
        byte[] pinPart = hex(("0" + Integer.toHexString(pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16));
        byte[] panPart = hex("0000" + digits.substring(digits.length() - 13, digits.length() - 1));
        for (int i = 0; i < 8; i++) pinPart[i] ^= panPart[i];
        return hex(encrypt(key, pinPart));
    }

    /** Triple DES of one block with an 8- or 16-byte key. */
    public static byte[] encrypt(byte[] key, byte[] block) throws GeneralSecurityException {
        byte[] full = new byte[24];
        for (int i = 0; i < 24; i++) full[i] = key[key.length == 16 && i >= 8 && i < 16 ? i : i % 8];
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(full, "DESede"));
        return cipher.doFinal(block);
    }

    private String ksn() {
        return String.format("FFFF9876543210E%05X", ksnCounter);
    }

    /** Waits for ready; false when seconds pass or a new frame (a cancel) arrives first. */
    private boolean waitFor(BooleanSupplier ready, int seconds) throws IOException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!ready.getAsBoolean()) {
            if (in.available() > 0 || System.currentTimeMillis() > end) return false;
            pause();
        }
        return true;
    }

    private byte[] read(int n) throws IOException {
        byte[] data = new byte[n];
        for (int i = 0; i < n; ) {
            if (!on) throw new IOException("switched off");
            if (in.available() > 0) i += in.read(data, i, n - i);
            else pause();
        }
        return data;
    }

    private static void pause() {
        try {
            Thread.sleep(3);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Map<String, String> tlvs(byte[] data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; ) {
            int tagLen = (data[i] & 0x1F) == 0x1F ? 2 : 1;
            if (i + tagLen >= data.length) return null;
            String tag = hex(Arrays.copyOfRange(data, i, i + tagLen));
            i += tagLen;
            int len = data[i++] & 0xFF;
            if (len == 0x81 && i < data.length) len = data[i++] & 0xFF;
            if (len > data.length - i) return null;
            map.put(tag, hex(Arrays.copyOfRange(data, i, i += len)));
        }
        return map;
    }

    static String tlv(String tag, String value) {
        int n = value.length() / 2;
        return tag + (n < 0x80 ? "" : "81") + String.format("%02X", n) + value;
    }

    static String even(String digits) {
        return digits.length() % 2 == 0 ? digits : digits + "F";
    }

    static int xor(byte[] data) {
        int x = 0;
        for (byte b : data) x ^= b;
        return (byte) x;
    }

    public static byte[] hex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return data;
    }

    public static String hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
