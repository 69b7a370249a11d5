/*
 * Collects a command code and an ordered list of byte chunks, which sendAndRecvWithTimeout joins
 * into a frame payload. The static sendId is the sequence id shared by all requests, and -1 means
 * it has not been seeded yet.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

public final class CommRequest {
    public int command = 0;
    public List<byte[]> chunks = new ArrayList<byte[]>();
    public static int sendId = -1;

    public CommRequest(int command) {
        this.command = command;
    }

    /**
     * Adds the string's bytes behind a two-byte length from HexUtil.intToBytes; null data adds
     * only a zero length.
     */
    public void addString(String str) {
        byte[] data = null;
        data = HexUtil.stringToBytes(str);

        byte[] tmp;
        if (data != null) {
            tmp = new byte[data.length + 2];
            HexUtil.copyInto(tmp, HexUtil.intToBytes(data.length), 2);
            HexUtil.copyBytes(tmp, 2, data, 0, data.length);
        } else {
            tmp = new byte[2];
            HexUtil.copyInto(tmp, HexUtil.intToBytes(0), 2);
        }
        addChunk(tmp);
    }

    public void addByte(byte d) {
        byte[] chunk = new byte[1];
        chunk[0] = d;
        addChunk(chunk);
    }

    public void addShort(short d) {
        byte[] chunk = new byte[2];
        int pos = 0;
        // Big-endian: 0x1234 gives 0x12 then 0x34.
        chunk[pos++] = (byte) (0xff & (d >> 8));
        chunk[pos++] = (byte) (0xff & d);
        addChunk(chunk);
    }

    /**
     * Adds a two-byte length of len followed by len bytes; with null data those bytes stay zero.
     */
    public void addPayload(byte[] data, int len) {
        byte[] chunk = new byte[2 + len];
        HexUtil.copyInto(chunk, HexUtil.intToBytes(len), 2);
        if (data != null) {
            HexUtil.copyBytes(chunk, 2, data, 0, len);
        }
        addChunk(chunk);
    }

    public void addChunk(byte[] chunk) {
        // Null chunks are skipped, so they add nothing to the payload.
        if (chunk != null) {
            this.chunks.add(chunk);
        }
    }
}
