/*
 * Sends card-reader commands through MessageComm and turns the replies into result objects, all
 * through static methods that share static state. initController must run first: it sets up
 * MessageComm for the connection type, sets manufacturerId and records the device locale, and
 * every other call relies on that channel. readCard does the most work. For a sale with no start
 * time it first asks the reader for one, then builds a long request of fixed fields, tag frames
 * and a TLV block, waits for the reply and parses it into tag/value pairs and typed fields.
 * readCardListener holds the caller's listener while readCard runs. The remaining methods each
 * send one request and read at most one reply field.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import app.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Final class with only static members; callers use it without creating an instance.
 */
public final class Controller {
    /**
     * Stays 0x00 until initController sets it to 0x06. readCard sends it as one byte of its
     * request and also checks it before the IC data rewrite.
     */
    public static byte manufacturerId = 0x00;
    public static boolean logFrames = true;
    /**
     * An anonymous implementation of the empty Listener interface, so the field starts out
     * non-null.
     */
    public static Listener listener = new Listener() {
    };
    public static String version = "VER2.2.20210628";
    public static StatusCallback statusCallback = null;
    public static EventListener eventListener = null;
    /**
     * readCard sets this from param.listener at entry and clears it on the return paths that
     * follow the main request. The two early returns of the start-time step leave it set.
     */
    public static TransactionConfig.ConfigListener readCardListener = null;
    /**
     * Holds Locale.CHINA until initController replaces it with the device's primary locale.
     */
    public static Locale locale = Locale.CHINA;

    static {
        // Runs once when the class is first initialized, before any static method here executes.
        new Bootstrap();
    }

    /**
     * Logs a version taken from the first APK entry whose name contains "VER", or the built-in
     * string. Then sets manufacturerId to 0x06, initializes MessageComm for the connection type
     * and records the device's primary locale. The other methods here all go through MessageComm.
     */
    public static void initController(Context context, ConnectionType type) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            String filename = ai.sourceDir;
            // The APK is opened as a zip file, and entries are scanned in the archive's own order.
            // The first entry whose full name contains "VER" becomes the logged version text.
            ZipFile zip = new ZipFile(filename);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String s = entries.nextElement().getName();
                if (s.contains("VER")) {
                    versionName = s;
                    break;
                }
            }
            zip.close();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // fall back to the built-in version when the package has no VER entry
        if (versionName == null) {
            versionName = version;
        }
        Log.w("Controler", versionName);
        Log.w("Controler", "MODEL:" + Build.MODEL);
        // Logs how many entries the two TagDictionary maps hold at this point.
        String modelConnectInfo = " dic.size()=" + TagDictionary.dic.size() + " dicblue.size()=" + TagDictionary.dicBlue.size();
        Log.w("Controler", "ModelConnectInfo:" + modelConnectInfo);
        Log.w("Controler", "ManufacturerID:6");
        // Overwritten on every call, whatever value was there before.
        manufacturerId = 0x06;
        Log.w("Controler", "SetManufacturerID:6");
        // Must run before any other method here, because they all use MessageComm's channel or
        // state.
        MessageComm.init(context, type);
        Configuration config = context.getResources().getConfiguration();
        // getLocales exists from API 24 (N) onward, and its first entry is the primary locale;
        // older releases only expose the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        Log.d("Controler", "Controller locale:" + locale);
        Log.d("Controler", "Controller >>>:" + Locale.CHINA);
    }

    /**
     * Sends the hex string emvParam as raw bytes and returns true when the exchange completes with
     * NOERROR; the reply bytes are not inspected. A null emvParam throws NullPointerException.
     */
    public static boolean setEmvParam(String emvParam) {
        Log.d("Controler", "SetEmvParam:" + emvParam);
        // Command code 7171. The whole hex string becomes the payload with no length or tag prefix
        // added here.
        CommRequest commReq = new CommRequest(7171);
        byte[] payload = HexUtil.stringToBytes(emvParam, emvParam.length(), 0);
        commReq.addPayload(payload, payload.length);
        return MessageComm.sendAndRecv(commReq).getCommRet() == CommResult.NOERROR;
    }

    /**
     * Acts on MessageComm.activeChannel, so it needs initController to have run first.
     */
    public static void disconnectPos() {
        Log.d("Controler", ">>>>>>disconnectPos");
        MessageComm.activeChannel.disconnect();
    }

    public static boolean isConnected() {
        return MessageComm.activeChannel.isConnected();
    }

    /**
     * Only raises MessageComm's cancelled flag. Any in-flight exchange ends only if MessageComm
     * checks that flag.
     */
    public static void cancelComm() {
        Log.d("Controler", ">>>>>>CancelComm");
        MessageComm.cancelled = true;
    }


    /**
     * Declares no methods; it gives the listener field a type.
     */
    public interface Listener {

    }

    public static void destroy() {
        Log.d("Controler", ">>>>>>Destory");
        MessageComm.destroy();
    }

    /**
     * Builds the default frame list readCard sends when the caller supplies no payloads. List
     * order is the order the frames are concatenated on the wire. The entries are the shared
     * EmvTags arrays themselves, so callers must not modify them.
     */
    public static List<byte[]> getTagListFor(FunctionCode functionType) {
        List<byte[]> tagList;
        // A fresh list is built on each call, so a caller can add or remove entries without
        // affecting later calls.
        tagList = new ArrayList<>();

        // case labels are FunctionCode ordinals
        switch (functionType.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 29:
            case 31:
            case 33:
            case 34:
            case 23:
            case 21:
            case 19:
            case 30:
            case 28: {
                // The first group has 21 frames, appended in exactly this order.
                tagList.add(EmvTags.applicationCryptogram);
                tagList.add(EmvTags.cryptogramInformationData);
                tagList.add(EmvTags.issuerApplicationData);
                tagList.add(EmvTags.unpredictableNumber);
                tagList.add(EmvTags.applicationTransactionCounter);
                tagList.add(EmvTags.terminalVerificationResults);
                tagList.add(EmvTags.transactionDate);
                tagList.add(EmvTags.transactionType);
                tagList.add(EmvTags.amountAuthorised);
                tagList.add(EmvTags.transactionCurrencyCode);
                tagList.add(EmvTags.applicationInterchangeProfile);
                tagList.add(EmvTags.terminalCountryCode);
                tagList.add(EmvTags.amountOther);
                tagList.add(EmvTags.terminalCapabilities);
                tagList.add(EmvTags.cvmResults);
                tagList.add(EmvTags.terminalType);
                tagList.add(EmvTags.dedicatedFileName);
                tagList.add(EmvTags.transactionSequenceCounter);
                tagList.add(EmvTags.applicationVersionNumber);
                tagList.add(EmvTags.interfaceDeviceSerialNumber);
                tagList.add(EmvTags.cardProductInfo);
                break;
            }
            // Five frames, a different set and order from the other groups.
            case 62: {
                tagList.add(EmvTags.terminalVerificationResults);
                tagList.add(EmvTags.interfaceDeviceSerialNumber);
                tagList.add(EmvTags.issuerApplicationData);
                tagList.add(EmvTags.applicationTransactionCounter);
                tagList.add(EmvTags.issuerScriptResults);
                break;

            }
            // Eleven frames; this is the only list besides case 62 that includes
            // issuerScriptResults.
            case 58: {
                tagList.add(EmvTags.terminalCapabilities);
                tagList.add(EmvTags.terminalVerificationResults);
                tagList.add(EmvTags.unpredictableNumber);
                tagList.add(EmvTags.interfaceDeviceSerialNumber);
                tagList.add(EmvTags.issuerApplicationData);
                tagList.add(EmvTags.applicationCryptogram);
                tagList.add(EmvTags.applicationTransactionCounter);
                tagList.add(EmvTags.applicationInterchangeProfile);
                tagList.add(EmvTags.issuerScriptResults);
                tagList.add(EmvTags.terminalCountryCode);
                tagList.add(EmvTags.transactionDate);
                break;
            }
            // Same frames and order as the first group, except that transactionSequenceCounter is
            // left out.
            case 63: {
                tagList.add(EmvTags.applicationCryptogram);
                tagList.add(EmvTags.cryptogramInformationData);
                tagList.add(EmvTags.issuerApplicationData);
                tagList.add(EmvTags.unpredictableNumber);
                tagList.add(EmvTags.applicationTransactionCounter);
                tagList.add(EmvTags.terminalVerificationResults);
                tagList.add(EmvTags.transactionDate);
                tagList.add(EmvTags.transactionType);
                tagList.add(EmvTags.amountAuthorised);
                tagList.add(EmvTags.transactionCurrencyCode);
                tagList.add(EmvTags.applicationInterchangeProfile);
                tagList.add(EmvTags.terminalCountryCode);
                tagList.add(EmvTags.amountOther);
                tagList.add(EmvTags.terminalCapabilities);
                tagList.add(EmvTags.cvmResults);
                tagList.add(EmvTags.terminalType);
                tagList.add(EmvTags.dedicatedFileName);
                tagList.add(EmvTags.applicationVersionNumber);
                tagList.add(EmvTags.interfaceDeviceSerialNumber);
                tagList.add(EmvTags.cardProductInfo);
                break;
            }
            // The empty list leads readCard to send a zero-length tag payload.
            default:
                break;
        }
        return tagList;
    }

    public interface StatusCallback {

    }


    public interface EventListener {

    }

    /**
     * Sends three single-byte identifiers followed by three byte chunks, in that order. success is
     * set from the reply only when the exchange returns NOERROR. Otherwise it keeps the initial
     * value of a new MainKeyResult.
     */
    public static MainKeyResult loadMainKey(KeyType keyType, IndexCode indexCode, SignalType dataType, byte[] keyData, byte[] keyCheck, byte[] checkMode) {
        Log.d("Controler", ">>>>>>LoadMainKey");
        CommRequest commRequest = new CommRequest(14882);
        commRequest.addByte((byte) keyType.keyTypeId);
        commRequest.addByte((byte) indexCode.index);
        commRequest.addByte((byte) dataType.signalCode);
        commRequest.addChunk(keyData);
        commRequest.addChunk(keyCheck);
        commRequest.addChunk(checkMode);

        CommResponse commResponse = MessageComm.sendAndRecv(commRequest);
        MainKeyResult mainKeyResult = new MainKeyResult();
        mainKeyResult.result = commResponse.getCommRet();
        Log.d("Controler", "LoadMainKey retMap.getCommRet():" + commResponse.getCommRet());
        if (mainKeyResult.result == CommResult.NOERROR) {
            // The first reply byte is the status: 0x00 means the key was accepted, and any other
            // value gives success false.
            byte b = commResponse.readByte();
            mainKeyResult.success = b == 0x00;
        }
        Log.d("Controler", "LoadMainKey Result:" + mainKeyResult.success);
        return mainKeyResult;
    }

    /**
     * Returns the channel type MessageComm already holds; the device itself is not queried.
     */
    public static ConnectionType getDeviceInfo() {
        return MessageComm.getChannelType();
    }

    public static PosInfoResult getPosInfo() {

        CommRequest commRequest = new CommRequest(7432);
        // The 1500 timeout is in the same millisecond unit readCard uses when it multiplies
        // seconds by 1000.
        CommResponse commResponse = MessageComm.sendAndRecvWithTimeout(commRequest, 1500);
        PosInfoResult posInfoResult = new PosInfoResult();
        posInfoResult.result = commResponse.getCommRet();
        if (posInfoResult.result == CommResult.NOERROR) {
            // One reply byte is read and discarded, so the result carries only the communication
            // status.
            commResponse.readByte();
        }
        return posInfoResult;
    }

    /**
     * Runs up to two exchanges. An optional start-time request comes first, then the main 0x8009
     * request. Its reply is a chain of one-byte tag, two-byte length and value entries, which is
     * copied into result.tags and then converted into typed fields. Any communication error
     * returns at once with only result.result set.
     */
    public static ReadCardResult readCard(TransactionConfig param) {
        int waitSeconds;
        ReadCardResult result = new ReadCardResult();

        readCardListener = param.listener;
        // This step runs only for FUNC_SALE with startTime still 0. The timeout gives the reader
        // ten extra seconds: waitSeconds 30 waits 40000 ms. The (byte) cast keeps only the low 8
        // bits of waitSeconds.
        if (param.startTime == 0 && param.type == FunctionCode.FUNC_SALE) {
            byte status = -1;
            String startTimeText = null;
            waitSeconds = param.waitSeconds;
            String consumeMode = param.describeType();
            CommRequest timeRequest = new CommRequest(0x800D);
            timeRequest.addByte((byte) waitSeconds);
            timeRequest.addString(consumeMode);
            CommResponse response = MessageComm.sendAndRecvWithTimeout(timeRequest, (waitSeconds + 10) * 1000);
            CommResult commResult = response.getCommRet();
            if (commResult == CommResult.NOERROR) {
                // A status byte of 0 means 12 bytes of start-time text follow. Any other status
                // ends the call.
                status = response.readByte();
                if (status == 0) {
                    byte[] data = response.readBytes(12);
                    startTimeText = new String(data);
                }
            }
            result.result = commResult;
            if (result.result != CommResult.NOERROR) {
                return result;
            }
            if (status != 0) {
                // A nonzero status still returns NOERROR, but with cardType 0 and no card fields.
                result.cardType = (byte) 0;
                return result;
            }
            // Reached only with status 0, so startTimeText is set. Long.parseLong throws
            // NumberFormatException if those 12 bytes are not all decimal digits, and new
            // String(data) decodes with the platform default charset.
            param.startTime = Long.parseLong(startTimeText);
        }

        // The order of the add calls below is the wire layout of the request, so fields must not
        // be reordered or skipped.
        CommRequest commRequest = new CommRequest(0x8009);
        commRequest.addByte(param.retryCount);
        commRequest.addByte(param.timeoutSeconds);
        commRequest.addByte((byte) 0x01);
        commRequest.addString(param.describeType());
        // A startTime of 0 is sent as an empty string rather than "0".
        commRequest.addString(param.startTime == 0L ? "" : String.valueOf(param.startTime));
        commRequest.addByte(manufacturerId);
        long endTime = param.endTime;// 如果有结束时间，直接使用这个时间
        if (endTime == -1) { // -1 则使用开始时间
            endTime = param.startTime;
        }
        // The end time is padded with "0", packed as 12 BCD digits and fixed to a 6-byte field by
        // copyInto. With endTime -1, the start time fills this field.
        byte[] dateTime = HexUtil.toBcd(HexUtil.padLeft(String.valueOf(endTime), "0"), 0, 12);
        byte[] dateTimeBcd = new byte[6];
        HexUtil.copyInto(dateTimeBcd, dateTime, 6);
        commRequest.chunks.add(dateTimeBcd);
        // The amount goes through the same padding and 6-byte BCD path as the end time.
        byte[] amount = HexUtil.toBcd(HexUtil.padLeft(String.valueOf(param.amount), "0"), 0, 12);
        byte[] amountBcd = new byte[6];
        HexUtil.copyInto(amountBcd, amount, 6);
        commRequest.chunks.add(amountBcd);
        byte channelType = param.channel;
        byte channel;
        // A channel of -1 asks for the value to be derived from the transaction type; any other
        // value is sent as given. For example, FUNC_REFUND gives 0x31, and a type not listed gives
        // -103.
        if (channelType == -1) {
            FunctionCode type = param.type;
            switch (type) {
                case FUNC_SALE:
                case FUNC_AUTH:
                case FUNC_CASHADVANCE:
                case FUNC_GETSIGN:
                case FUNC_CANCEL:
                case FUNC_AIRTUAS:
                    channel = 0x00;
                    break;
                case FUNC_AUTHADVICE:
                    channel = 0x03;
                    break;
                case FUNC_REFUND:
                case FUNC_TRANSFER:
                    channel = 0x31;
                    break;
                case FUNC_TOPUP:
                    channel = 0x60;
                    break;
                case FUNC_BPS:
                    channel = 0x63;
                    break;
                case FUNC_CHGPIN:
                case FUNC_PHONE_PAY_QUERY:
                    channel = 0x62;
                    break;
                case FUNC_LEFT:
                    channel = 0x17;
                    break;
                case FUNC_VOIDSALE:
                    channel = 0x0a;
                    break;
                default:
                    channel = -103;
            }
        } else {
            channel = channelType;
        }
        commRequest.addByte(channel);

        // Caller payloads take precedence. Only null falls back to the default list; an empty list
        // sends an empty payload.
        List<byte[]> tagList = param.payloads;

        if (tagList == null) {
            tagList = getTagListFor(param.type);
        }
        // The first pass sums the frame lengths and the second copies each frame at the running
        // offset. Frames of 2 and 3 bytes give a 5-byte array, with the second frame starting at
        // offset 2.
        int len = 0;
        for (byte[] tag : tagList) {
            len += tag.length;
        }
        byte[] tags = new byte[len];
        int indexNow = 0;
        for (byte[] tag : tagList) {
            System.arraycopy(tag, 0, tags, indexNow, tag.length);
            indexNow += tag.length;
        }
        commRequest.addPayload(tags, tags.length);
        commRequest.addByte((byte) param.syncMode.value);
        commRequest.addByte((byte) param.permission.code);
        // Sent as the ASCII character '1' or '0', not as the byte value 1 or 0.
        commRequest.addByte((byte) (param.enabled ? '1' : '0'));
        commRequest.addByte((byte) param.level);
        commRequest.addByte(param.pollInterval);
        commRequest.addByte(param.sessionTimeout);
        commRequest.addByte(param.printReceipt ? (byte) 0x01 : 0x00);
        // %-6s left-justifies the text and pads it with spaces to at least six characters; longer
        // text is kept whole. A null remark formats as "null". GBK encoding can make the byte
        // count exceed the character count.
        String remarkStr = String.format("%-6s", param.remark);
        byte[] remarkReq = remarkStr.getBytes(Charset.forName("GBK"));
        commRequest.addChunk(remarkReq);
        commRequest.addString(param.operator);
        commRequest.addByte(param.flags);
        commRequest.addByte(param.index);
        int length = 0;
        // Keys are two-digit lowercase hex tag numbers, and their values come from whatever
        // TransactionConfig.putEntry stores.
        Map<String, String> map = new HashMap<String, String>();
        TransactionConfig.putEntry(map, String.format("%02x", 0x01), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x02), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x03), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x04), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x05), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x0A), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x0B), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x0C), null);
        TransactionConfig.putEntry(map, String.format("%02x", 0x0D), null);
        Set<Map.Entry<String, String>> set = map.entrySet();
        // The first pass counts hex characters: 2 for the key, 2, 4 or 6 for the length prefix,
        // plus the value's characters. Key "01" with value "A1B2" counts 2+2+4 = 8.
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            length += entry.getKey().length();
            if (entry.getValue() != null) {
                int valueLength = entry.getValue().length();
                if (valueLength < 127 && valueLength > 0) {
                    length += 2;
                } else if (valueLength < 0xff) {
                    length += 4;
                } else if (valueLength < 0xFFFF) {
                    length += 6;
                } else {
                    Log.e("", "长度超出");
                }
                length += entry.getValue().length();
            } else {
                Log.e("", "值为空");
            }
        }
        // Halving turns hex characters into bytes, so the 8-character example above needs 4 bytes.
        length = length / 2;
        byte[] buf = new byte[length];
        int pos = 0;
        set = map.entrySet();
        // HashMap iteration order is unspecified, so entries need not appear on the wire in put
        // order. Both passes see the same order because the map is not changed between them.
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // The key byte is written first, then a length prefix, then the value bytes.
            byte[] keyByte = CommandUtil.hexToBytes(entry.getKey());
            System.arraycopy(keyByte, 0, buf, pos, keyByte.length);
            pos += keyByte.length;
            if (entry.getValue() != null) {
                byte[] value = CommandUtil.hexToBytes(entry.getValue());
                // The prefix is one byte for lengths 1 to 126, 0x81 plus one byte below 0xFF, and
                // 0x82 plus two big-endian bytes otherwise. A 300-byte value is prefixed 82 01 2C.
                if (value.length < 127 && value.length > 0) {
                    buf[pos] = (byte) value.length;
                    pos += 1;
                } else if (value.length < 0xff) {
                    buf[pos] = (byte) 0x81;
                    pos += 1;
                    buf[pos] = (byte) value.length;
                    pos += 1;
                } else if (value.length < 0xFFFF) {
                    buf[pos] = (byte) 0x82;
                    pos += 1;
                    buf[pos] = (byte) ((value.length >> 8) & 0xFF);
                    pos += 1;
                    buf[pos] = (byte) (value.length & 0xFF);
                    pos += 1;
                } else {
                    Log.e("", "长度超出");
                    continue;
                }
                System.arraycopy(value, 0x00, buf, pos, value.length);
                pos += value.length;
            } else {
                // A null value is written as a single 0x00 length byte with no value bytes after
                // it.
                buf[pos] = 0x00;
                pos += 1;
            }
        }
        // The buffer is rendered as uppercase hex for the log line, and hexToBytes turns that text
        // back into the bytes that form the payload.
        char[] digits = "0123456789abcdef".toCharArray();
        byte[] nibbles = new byte[buf.length * 2];
        for (int i = 0; i < buf.length; i++) {
            int bt = buf[i];
            // The byte is sign-extended, but masking with 0x0F keeps each nibble in 0..15. The
            // byte 0x9A, which reads as -102, yields 9 and 10.
            nibbles[2 * i] = (byte) ((bt >> 4) & 0x0F);
            nibbles[2 * i + 1] = (byte) (bt & 0x0F);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nibbles.length; i++) {
            sb.append(digits[nibbles[i]]);
        }
        String tlv = sb.toString().toUpperCase();
        Log.d("ReadCardParam", "tlv:" + tlv);
        byte[] tlvBytes = CommandUtil.hexToBytes(tlv);
        commRequest.addPayload(tlvBytes, tlvBytes.length);
        // timeoutSeconds and sessionTimeout are bytes, so adding 256 to a negative value reads it
        // as unsigned: -56 becomes 200 seconds. Values of 60 and 30 give a wait of (60+30+10)*1000
        // = 100000 ms.
        waitSeconds = param.timeoutSeconds;
        if (waitSeconds < 0) {
            waitSeconds = waitSeconds + 256;
        }
        int sessionTime = param.sessionTimeout;
        if (sessionTime < 0) {
            sessionTime = sessionTime + 256;
        }
        CommResponse response = MessageComm.sendAndRecvWithTimeout(commRequest, (waitSeconds + sessionTime + 10) * 1000);

        result.result = response.getCommRet();
        if (result.result != CommResult.NOERROR) {
            readCardListener = null;
            return result;
        }
        result.result = response.getCommRet();
        // Only replies tagged 0x8009 or 0x8019 are parsed. Any other reply returns NOERROR with
        // every card field left unset.
        if (response.getCommand() != 0x8009 && response.getCommand() != 0x8019) {
            readCardListener = null;
            return result;
        }
        // Each entry is one tag byte, a two-byte length read by ByteUtil.bytesToInt, then the
        // value. Parsing stops silently at the first entry that would run past the end. Tag 0x05
        // with length 3 advances index by 1+2+3 = 6.
        byte[] tlvData = response.readLV();
        for (int index = 0; index < tlvData.length; ) {
            int tag = tlvData[index++];
            if (!fits(tlvData.length, index, 2)) {
                break;
            }
            int valueLen = ByteUtil.bytesToInt(tlvData, index, 2);
            index += 2;
            Log.d("CommTLVResult", "loadFromRecv len:" + valueLen);
            if (!fits(tlvData.length, index, valueLen)) {
                break;
            }
            byte[] value = new byte[valueLen];
            System.arraycopy(tlvData, index, value, 0, valueLen);
            index += valueLen;
            result.tags.put((byte) tag, value);
        }
        // Each typed field is taken from result.tags by its Fields key. The calls whose return
        // value is not stored only read the tag.
        result.cardType = result.toInt(ReadCardResult.Fields.cardType);
        result.pan = result.toStr(ReadCardResult.Fields.pan);
        result.expData = result.toStr(ReadCardResult.Fields.expData);
        result.serviceCode = result.toStr(ReadCardResult.Fields.serviceCode);
        result.track2Len = result.toInt(ReadCardResult.Fields.track2Len);
        result.track3Len = result.toInt(ReadCardResult.Fields.track3Len);
        result.track2 = result.toHex(ReadCardResult.Fields.track2);
        result.track3 = result.toHex(ReadCardResult.Fields.track3);
        result.randomData = result.toStr(ReadCardResult.Fields.randomdata);
        result.toHex(ReadCardResult.Fields.randomdata);
        result.toInt(ReadCardResult.Fields.plaintlen);
        result.icData = result.toHex(ReadCardResult.Fields.icData);
        if (result.cardType == 3) { // IC卡需要特殊处理0095
            // initController always sets manufacturerId to 0x06, which is neither of these values.
            if (manufacturerId == 0x0c || manufacturerId == 0x17) {

                byte[] icTlv = result.toBytes(ReadCardResult.Fields.icData.value);
                // Walks the IC data as BER-TLV, reading a tag, a length field and a value, until
                // it finds terminalVerificationResults or the bytes run out.
                int icPos = 0;
                int icLength = icTlv.length;
                while (icLength > 0) {
                    if (icPos >= icLength) {
                        break;
                    }

                    int tagLength = 0;
                    byte[] tagName = new byte[4];
                    // The low five bits all set (0x1F) mark a two-byte tag; otherwise the tag is
                    // one byte. At most two bytes are copied into the four-byte tagName.
                    tagLength = ((icTlv[icPos] & 0x1F) == 0x1F) ? 2 : 1;
                    if (!fits(icLength, icPos, tagLength)) {
                        break;
                    }
                    HexUtil.copyBytes(tagName, 0, icTlv, icPos, tagLength);

                    if (tagLength < 0) {
                        break;
                    }
                    icPos += tagLength;
                    if (icPos >= icLength) {
                        break;
                    }

                    int lengthFieldLength = 0;
                    int lengthOfValue = 0;
                    byte[] value = null;
                    if (icTlv[icPos] == 0) {
                        icPos += lengthFieldLength;
                        icPos += lengthOfValue;
                    } else if (128 > icTlv[icPos]) {
                        lengthFieldLength = 1;
                        lengthOfValue = icTlv[icPos];
                        if (!fits(icLength, icPos + lengthFieldLength, lengthOfValue)) {
                            break;
                        }
                        value = new byte[lengthOfValue];
                        HexUtil.copyBytes(value, 0, icTlv, icPos + lengthFieldLength, lengthOfValue);

                    } else if (129 == icTlv[icPos]) {
                        lengthFieldLength = 2;
                        if (!fits(icLength, icPos, lengthFieldLength)) {
                            break;
                        }
                        lengthOfValue = icTlv[icPos + 1];
                        if (!fits(icLength, icPos + lengthFieldLength, lengthOfValue)) {
                            break;
                        }
                        value = new byte[lengthOfValue];
                        HexUtil.copyBytes(value, 0, icTlv, icPos + lengthFieldLength, lengthOfValue);
                    } else if (130 == icTlv[icPos]) {
                        lengthFieldLength = 3;
                        if (!fits(icLength, icPos, lengthFieldLength)) {
                            break;
                        }
                        lengthOfValue = (icTlv[icPos + 2] << 4) + icTlv[icPos + 1];
                        if (!fits(icLength, icPos + lengthFieldLength, lengthOfValue)) {
                            break;
                        }
                        value = new byte[lengthOfValue];
                        HexUtil.copyBytes(value, 0, icTlv, icPos + lengthFieldLength, lengthOfValue);
                    } else if (131 == icTlv[icPos]) {
                        lengthFieldLength = 4;
                        if (!fits(icLength, icPos, lengthFieldLength)) {
                            break;
                        }
                        lengthOfValue = (icTlv[icPos + 3] << 8) + (icTlv[icPos + 2] << 4) + icTlv[icPos + 1];
                        if (!fits(icLength, icPos + lengthFieldLength, lengthOfValue)) {
                            break;
                        }
                        value = new byte[lengthOfValue];
                        HexUtil.copyBytes(value, 0, icTlv, icPos + lengthFieldLength, lengthOfValue);
                    }
                    if (lengthFieldLength < 0) {
                        break;
                    }
                    // Moves past the length field and the value so the next iteration starts at
                    // the following tag.
                    icPos += (lengthFieldLength + lengthOfValue);
                    // Only an entry whose tag has exactly terminalVerificationResults's length and
                    // bytes matches. The scan ends after the first match whether or not the value
                    // is rewritten.
                    if (tagLength == EmvTags.terminalVerificationResults.length && HexUtil.compareBytes(tagName, EmvTags.terminalVerificationResults, EmvTags.terminalVerificationResults.length) == 0) {
                        // temp starts all zero and has the value's length, so it serves as both
                        // the comparison pattern and the source that clears the value.
                        byte[] temp = new byte[lengthOfValue];

                        // 判断是全0，则表示无95值
                        if (HexUtil.compareBytes(value, temp, temp.length) != 0) {
                            // A nonzero value is overwritten in place with zeros, and icData is
                            // then rebuilt as hex from the changed bytes. A value that is already
                            // all zero leaves icData as it was.
                            HexUtil.copyBytes(icTlv, icPos - lengthOfValue, temp, 0, lengthOfValue);
                            Log.v("ReadCardResult", "change 95:");
                            Log.v("ReadCardResult", result.icData);
                            result.icData = HexUtil.bytesToHex(icTlv, icTlv.length * 2);
                            Log.v("ReadCardResult", result.icData);
                        }
                        break;
                    }
                }
            }
        }

        result.pansn = result.toHex(ReadCardResult.Fields.pansn);
        result.fallback = result.toBool(ReadCardResult.Fields.fallback);
        result.pinLen = result.toInt(ReadCardResult.Fields.pinLen);
        result.pinBlock = result.toHex(ReadCardResult.Fields.pinblock);
        result.ksn = result.toStr(ReadCardResult.Fields.ksn);
        result.toStr(ReadCardResult.Fields.mac);
        result.toStr(ReadCardResult.Fields.macrandom);
        result.trackIsPlain = result.toBool(ReadCardResult.Fields.trackisplain);
        result.toStr(ReadCardResult.Fields.cardname);
        result.toHex(ReadCardResult.Fields.encPAN);
        result.toInt(ReadCardResult.Fields.fallback_error);
        result.toHex(ReadCardResult.Fields.ic_ksn);

        result.pinKsn = result.toHex(ReadCardResult.Fields.pin_ksn);
        result.macKsn = result.toHex(ReadCardResult.Fields.mac_ksn);
        result.magKsn = result.toHex(ReadCardResult.Fields.mag_ksn);
        result.toHex(ReadCardResult.Fields.encryptPan);
        result.toHex(ReadCardResult.Fields.signData);
        result.toHex(ReadCardResult.Fields.scanCode);
        result.toHex(ReadCardResult.Fields.traceNo);
        result.toHex(ReadCardResult.Fields.amount);
        result.toHex(ReadCardResult.Fields.transType);
        result.toInt(ReadCardResult.Fields.emvResult);
        // Plain track text longer than its reported length is cut to that length. A 40-character
        // track2 with track2Len 37 keeps its first 37 characters. A negative length or a null
        // track is left as is.
        if (result.trackIsPlain) {
            if (null != result.track2 && result.track2Len >= 0 && (result.track2.length() > result.track2Len)) {
                result.track2 = result.track2.substring(0, result.track2Len);
            }
            if (null != result.track3 && result.track3Len >= 0 && (result.track3.length() > result.track3Len)) {
                result.track3 = result.track3.substring(0, result.track3Len);
            }
        }

        // Cleared only after a full parse, so the listener does not outlive this call.
        readCardListener = null;
        return result;

    }

    private static boolean fits(int total, int offset, int len) {
        // Comparing len with total - offset, rather than adding offset + len, avoids int overflow.
        // With total 10, offset 8 and len 3, 3 > 2 fails the check.
        return offset >= 0 && len >= 0 && offset <= total && len <= total - offset;
    }

    /**
     * Command 7170 carries the op byte and then subData; a null subData throws at subData.length.
     * data is read from the reply only on NOERROR.
     */
    public static ResponseSimple sendSimpleRequest(AppointmentOp op, byte[] subData) {
        CommRequest request = new CommRequest(7170);
        request.addByte((byte) op.value);
        request.addPayload(subData, subData.length);
        CommResponse resp = MessageComm.sendAndRecv(request);
        ResponseSimple result = new ResponseSimple();
        result.result = resp.getCommRet();
        if (result.result == CommResult.NOERROR) {
            result.data = resp.readLV();
        }
        return result;
    }

    public static CardResponse sendCardRequest(AppointmentAction action, byte[] subData) {
        // Command 7169 has the same layout as sendSimpleRequest: the action byte, then the
        // payload, then one LV read on success.
        CommRequest request = new CommRequest(7169);
        request.addByte((byte) action.value);
        request.addPayload(subData, subData.length);
        CommResponse resp = MessageComm.sendAndRecv(request);
        CardResponse result = new CardResponse();
        result.result = resp.getCommRet();
        if (result.result == CommResult.NOERROR) {
            result.data = resp.readLV();
        }
        return result;
    }
}
