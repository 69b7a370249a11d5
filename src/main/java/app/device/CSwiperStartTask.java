/*
 * Runs one start-command exchange on a worker thread. It takes the amount and transaction type
 * from the controller and packs them, with a timeout and the current date, into five TLVs. It
 * sends the frame through the controller's BlueManager and turns the reply into a string map. The
 * map goes to controller.resultMap, and message 1014 goes to the controller's handler.
 * controller.initialized is true only for the duration of the exchange.
 */
package app.device;

import android.util.Log;

import app.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CSwiperStartTask implements Runnable {

    public CSwiperStartTask(SwipeController controller, long timeoutMs) {
        this.controller = controller;
        this.timeoutMs = timeoutMs;
    }

    public final SwipeController controller;
    public final long timeoutMs;

    @Override
    public void run() {
        BlueManager manager = controller.blueManager;
        if (manager != null) {
            controller.initialized = true;

            String amount = controller.amount;

            int timeout = (int) timeoutMs;
            int transType = controller.transType;
            HashMap<String, String> map = LogUtil.logAndCreateMap("BlueManager", "startCSwiper...");
            // Must run before buildFrame reads manager.sequence below.
            manager.nextSequence();

            String tlv01 = BlueManager.packTlvWithLength("01", String.format("%02d", 3));
            // TLV 02 carries only the low byte of the timeout as two hex digits: 5 becomes "05",
            // 60 becomes "3c", and 300 ("12c") keeps "2c".
            String timeoutStr = Integer.toHexString(timeout);
            int strLength = timeoutStr.length();
            if (strLength == 1) {
                timeoutStr = LogUtil.concat("0", timeoutStr);
            } else if (strLength > 2) {
                timeoutStr = timeoutStr.substring(strLength - 2);
            }

            String tlv02 = BlueManager.packTlvWithLength("02", timeoutStr);
            // An absent or empty amount is sent as twelve zeros.
            String amountTlv = BlueManager.packTlvWithLength("03",
                    (amount == null || amount.length() == 0)
                            ? "000000000000" : CommandUtil.formatAmount(amount));
            String tlv04 = BlueManager.packTlvWithLength("04",
                    BlueManager.dateFormat.format(new Date()));
            // Transaction type 4 is flagged with "31", and every other type sends "00".
            String tlv05 = BlueManager.packTlvWithLength("05", transType == 4 ? "31" : "00");
            String payloadHex = tlv01 + tlv02 + amountTlv + tlv04 + tlv05;

            byte[] payload = CommandUtil.hexToBytes(payloadHex);
            byte[] frame = CommandUtil.buildFrame((char) 0xd1, (char) 0x21, manager.sequence, payload);
            manager.lastSent = frame;

            // The wait is ten more than the full timeout, not the truncated byte sent in TLV 02.
            byte[] response = manager.sendBytes(frame, 10 + timeout);
            LogUtil.logBytes(response, LogUtil.newLogBuilder("receiveRes::"), "BlueManager");
            // Replies map to a result under key "0000". Null gives "0001", and the two bytes
            // '0','7' give "0002". A longer reply is judged by bytes 1 and 2 and by the ASCII
            // status in bytes 4 and 5, and any other short reply gives "0001".
            if (response == null) {
                map.put("0000", "0001");
            } else if (response.length == 2 && response[0] == '0' && response[1] == '7') {
                map.put("0000", "0002");
            } else if (response.length > 5) {
                byte status1 = response[1];
                byte status2 = response[2];
                byte status3 = response[4];
                byte status4 = response[5];
                // When bytes 1 and 2 are 0x1D 0x08, status "00" gives "0007" and any other status
                // gives "0001".
                if (status1 == 0x1D && status2 == 0x08) {
                    if (status3 == '0' && status4 == '0') {
                        map.put("0000", "0007");
                    } else {
                        map.put("0000", "0001");
                    }
                } else {
                    if (status3 == '0' && status4 == '0') {
                        map.put("0000", "0000");

                        // TLV entries follow the six leading bytes and are added to the map alongside
                        // "0000".
                        byte[] tlvBytes = new byte[response.length - 6];
                        // A reply of exactly six bytes leaves an empty TLV array.
                        System.arraycopy(response, 6, tlvBytes, 0, tlvBytes.length);
                        ArrayList<TlvItem> tlvList =
                                CommandUtil.parseTlvList(tlvBytes);
                        // If parsing yields null, the result stays "0000" with no extra entries.
                        if (tlvList != null) {
                            Map<String, String> tlvMap = CommandUtil.tlvListToMap(tlvList);
                            if (tlvMap != null) {
                                map.putAll(tlvMap);
                            }
                        }

                    } else if (status3 == '0' && status4 == '7') {
                        map.put("0000", "0002");
                    } else if (status3 == '0' && status4 == '8') {
                        map.put("0000", "0006");
                    } else {
                        // Other statuses are passed through as the hex of their two bytes, e.g.
                        // bytes '1','2' give the hex of 0x31 0x32.
                        map.put("0000", CommandUtil.bytesToHex(new byte[]{status3, status4}));
                    }
                }
            } else {
                map.put("0000", "0001");
            }

            // The map is stored and initialized is cleared before message 1014 is sent, so the
            // handler sees the finished result.
            controller.resultMap = map;
            controller.initialized = false;
            Log.d("CAFSwipeController", "startCSwiper end......");
            controller.handler.sendEmptyMessage(1014);
        } else {
            // With no manager, nothing is sent, no result is stored and no message is posted.
            Log.e("CAFSwipeController", "startCSwiper... mBlueManager is null");
        }
    }
}
