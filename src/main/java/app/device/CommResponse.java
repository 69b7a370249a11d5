/*
 * Wraps a received frame and its retCode, which is the frame length or a negative ErrorCode, and
 * reads fields from it in order. Payload reads start at offset 10 and advance offset. Bytes 5 and
 * 6 hold the command and bytes 8 and 9 the result code.
 */
package app.device;

import java.io.UnsupportedEncodingException;

public final class CommResponse {
    public int retCode = 0;
    public byte[] data = null;
    public int offset = 10;

    public CommResponse(byte[] buffer, int retCode) {
        this.data = buffer;
        this.retCode = retCode;
    }

    public int getCommand() {
        // Bytes 5 and 6 exist only when more than 7 bytes came back. The command is big-endian,
        // e.g. 0x1D 0xAB gives 0x1DAB, and error codes give 0.
        if (this.retCode > 7) {
            int command = (data[5] & 0xFF) * 256 + (data[6] & 0xFF);
            return command;
        }
        return 0;
    }

    public byte readByte() {
        byte ret = data[offset];
        offset += 1;
        return ret;
    }

    public byte[] readBytes(int len) {
        byte[] temp = new byte[len];
        HexUtil.copyBytes(temp, 0, data, this.offset, len);
        offset += len;
        return temp;
    }

    public byte[] readLV() {
        byte[] ret = null;
        byte[] tmp = new byte[0];
        int offset =  this.offset;
        if (data != null) {
            // The two length bytes are BCD: they are printed as hex and parsed as decimal, so 0x01
            // 0x23 means 123 bytes.
            if (data.length >= offset + 2) {
                String lengthStr = String.format("%02x%02x", data[offset],
                        data[offset + 1]);

                try {
                    int strLen = Integer.parseInt(lengthStr);
                    if (strLen <= data.length - offset - 2) {
                        tmp = new byte[strLen];

                        HexUtil.copyBytes(tmp, 0, data, offset + 2, strLen);
                    }

                } catch (NumberFormatException e) {
                }
            }
        }

        // A bad length (a nibble above 9, or more bytes than remain) yields an empty array, and
        // offset still moves past the two length bytes.
        ret = tmp;
        offset += 2;
        offset += ret.length;
        this.offset = offset;
        return ret;
    }

    public String readString() {
        byte[] tmp = readLV();

        if (tmp.length > 0) {
            byte[] tmpStr = new byte[tmp.length];
            HexUtil.copyBytes(tmpStr, 0, tmp, 0, tmp.length);
            try {
                // Text is decoded as GBK, and an empty field gives "".
                return new String(tmpStr, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public CommResult getCommRet() {
        if (retCode < 0) {
            // Negative codes come from the send path and are mapped without touching data.
            return MessageComm.toCommResult(retCode);
        }

        try {
            // Bytes 8 and 9 are two ASCII digits that index CommResult, e.g. "03" gives its fourth
            // constant. Anything unparsable or out of range, or a null buffer, gives OTHERERR.
            String code = new String(data, 8, 2);
            int index = Integer.parseInt(code);
            return CommResult.values()[index];
        } catch (Exception e) {
            return CommResult.OTHERERR;
        }
    }

}
