/*
 * Runs the request logged as getPinBlock on a worker thread. It builds four TLVs from a fixed
 * timeout of 100, a mode flag, a key flag and an amount, and sends them through the controller's
 * BlueManager as command 0x1e 0x21. The reply becomes a string map under key "0000", plus any
 * reply TLVs. The map is stored on controller.resultMap, and message 1032 is posted to the
 * handler.
 */
package app.device;

import android.util.Log;

import app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PinBlockTask implements Runnable{
	public PinBlockTask(SwipeController controller) {
		this.controller = controller;
		this.timeout =100;
	}
	public final SwipeController controller;
	public final int timeout;
    @Override
    public void run() {
    	BlueManager manager = controller.blueManager;
    	if (manager != null) {
			controller.initialized = true;
			int pinMode = controller.transaction.ordinal();
			int transType = controller.transType;
			String transAmount = controller.amount;
			HashMap<String, String> map = LogUtil.logAndCreateMap("BlueManager", "getPinBlock...");
			manager.nextSequence();
			// Only transaction ordinal 1 sets the flag sent in TLV 02.
			boolean apdu = (pinMode == 1) ? true : false;
			// Only transType 2 clears this flag and sends the real amount; any other type sends
			// twelve zeros.
			boolean keyRotation = (transType == 2) ? false : true;
			
			String amount = (keyRotation) ? "000000000000" : CommandUtil.formatAmount(transAmount);

			// TLVs 01 to 03 each turn a number into a one-character string and hex-encode its
			// bytes. The timeout 100 is thus sent as the character with code 100, and the flags as
			// code 1 or 0.
			String tlv01 = BlueManager.packTlvWithLength("01",
					CommandUtil.bytesToHex(CommandUtil.stringToBytes(((char)timeout) + "")));

			String tlv02 = BlueManager.packTlvWithLength("02",
					CommandUtil.bytesToHex(CommandUtil.stringToBytes((  (char)(apdu ? 1 : 0) ) + "")));

			String tlv03 = BlueManager.packTlvWithLength("03",
					CommandUtil.bytesToHex(CommandUtil.stringToBytes( ((char)(keyRotation ? 1 : 0)) + "")));

			String tlv04 = BlueManager.packTlvWithLength("04", amount);
			String payloadHex = tlv01 + tlv02 + tlv03 + tlv04;
			byte[] payload = CommandUtil.hexToBytes(payloadHex);
			byte[] frame = CommandUtil.buildFrame((char) 0x1e, (char) 0x21, manager.sequence, payload);
			manager.lastSent = frame;

			// Passes a wait of 0 to sendBytes, where the start task passes ten plus its timeout.
			byte[] response = manager.sendBytes(frame, 0);
			LogUtil.logBytes(response, LogUtil.newLogBuilder("receiveRes::"), "BlueManager");

			// Reply mapping matches the start task's, except that unknown statuses and unparsable
			// TLVs give "0001".
			if (response == null) {
				map.put("0000", "0001");
			} else if (response.length == 2 && response[0] == '0' && response[1] == '7') {
				map.put("0000", "0002");
			} else if (response.length > 5) {
				byte status1 = response[1];
				byte status2 = response[2];
				byte status3 = response[4];
				byte status4 = response[5];
				if (status1 == 0x1D && status2 == 0x08) {
					if (status3 == '0' && status4 == '0') {
						map.put("0000", "0007");
					} else {
						map.put("0000", "0001");
					}
				} else {
					if (status3 == '0' && status4 == '0') {
						// This is overwritten with "0001" below if the TLV entries cannot be parsed.
						map.put("0000", "0000");
						byte[] tlvBytes = new byte[response.length - 6];
						System.arraycopy(response, 6, tlvBytes, 0, tlvBytes.length);
						ArrayList<TlvItem> tlvList = CommandUtil.parseTlvList(tlvBytes);
						if (tlvList == null) {
							map.put("0000", "0001");
						} else {
							Map<String, String> tlvMap = CommandUtil.tlvListToMap(tlvList);
							if (tlvMap == null) {
								map.put("0000", "0001");
							} else {
								map.putAll(tlvMap);
							}
						}
					} else if (status3 == '0' && status4 == '7') {
						map.put("0000", "0002");
					} else if (status3 == '0' && status4 == '8') {
						map.put("0000", "0006");
					} else {
						map.put("0000", "0001");
					}
				}
			} else {
				map.put("0000", "0001");
			}
			// Stored before message 1032 is posted so the handler reads this request's result.
			controller.resultMap = map;
			controller.initialized = false;

    		controller.handler.sendEmptyMessage(1032);
    	} else {
    		// Without a manager, nothing is sent or stored and no message is posted; the log text
    		// is the same as the start task's.
    		Log.e("CAFSwipeController", "startCSwiper... mBlueManager is null");
    	}
    }
}
