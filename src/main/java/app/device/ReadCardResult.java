/*
 * Holds a card-read reply as a map from one-byte tag to raw value. The typed accessors look up a
 * Fields constant's tag in that map and decode it. The named fields are plain slots for decoded
 * values, and nothing in this class fills them.
 */
package app.device;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/** A card read by Controller.readCard: the reply's tags and the fields taken from them. */
public final class ReadCardResult {
    /** The reply's one-byte tags, numbered from 1 in this order. */
    public enum Fields {
        cardType, pan, expData, serviceCode, track2Len, track3Len, track2, track3, randomdata, plaintlen, icData, pansn,
        fallback, pinLen, pinblock, ksn, mac, macrandom, trackisplain, cardname, encPAN, fallback_error, ic_ksn, pin_ksn,
        mac_ksn, mag_ksn, encryptPan, signData, scanCode, traceNo, amount, transType, emvResult;

        /**
         * Tags follow declaration order: cardType is 1, pan is 2 and emvResult is 33. Moving a
         * constant changes the tag of every constant after it.
         */
        public final byte value = (byte) (ordinal() + 1);
    }

    public CommResult result;
    public int cardType;
    public String pan, expData, serviceCode, track2, track3, randomData, icData, pansn, pinBlock, ksn, pinKsn, macKsn, magKsn;
    public int track2Len, track3Len, pinLen;
    public boolean fallback, trackIsPlain;
    public Map<Byte, byte[]> tags = new HashMap<>();

    public byte[] toBytes(byte tag) {
        return tags.get(tag);
    }

    /** Big-endian number; -1 when the tag is absent. */
    public int toInt(Fields field) {
        byte[] value = toBytes(field.value);
        return value == null ? -1 : ByteUtil.bytesToInt(value, 0, value.length);
    }

    public String toStr(Fields field) {
        byte[] value = toBytes(field.value);
        return value == null ? null : new String(value, Charset.forName("GBK"));
    }

    public String toHex(Fields field) {
        byte[] value = toBytes(field.value);
        return value == null ? null : CommandUtil.bytesToHex(value);
    }

    public boolean toBool(Fields field) {
        byte[] value = toBytes(field.value);
        // Returns false when the tag is absent, empty or has a zero first byte; only the first
        // byte counts.
        return value != null && value.length > 0 && value[0] != 0;
    }
}
