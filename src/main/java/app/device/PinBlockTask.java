package app.device;

import android.util.Log;

import app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the 0x1e/0x21 command with a fixed timeout of 100 and posts message 1032 with the result
 * map. Unlike CSwiperStartTask, missing flags and unknown status digits both give "0001".
 */
public final class PinBlockTask implements Runnable{
	public PinBlockTask(SwipeController blueManager) {
		this.blueManager = blueManager;
		this.timeout =100;
	}
	public final SwipeController blueManager;
	public final int timeout;
    @Override
    public void run() {
    	BlueManager blueInner = blueManager.blueManager;
    	if (blueInner != null) {
			blueManager.initialized = true;
			int timeOut = timeout;
			int transType = blueManager.transaction.ordinal();
			int type = blueManager.transType;
			String transAmount = blueManager.amount;
			HashMap<String, String> map = LogUtil.logAndCreateMap("BlueManager", "getPinBlock...");
			blueInner.nextSequence();
			// apdu is set when the transaction's ordinal is 1; keyRotation is set unless transType
			// is 2.
			boolean apdu = (transType == 1) ? true : false;
			boolean keyRotation = (type == 2) ? false : true;
			
			// With keyRotation the amount is sent as twelve zeros instead of the entered amount.
			String amount = (keyRotation) ? "000000000000" : CommandUtil.formatAmount(transAmount);

			// Tags 01 to 03 each carry one character whose code is the value, such as 100 for the
			// timeout.
			String tlv01 = BlueManager.packTlvWithLength("01",
					CommandUtil.bytesToHex(CommandUtil.stringToBytes(((char)timeOut) + "")));

			String tlv02 = BlueManager.packTlvWithLength("02",
					CommandUtil.bytesToHex(CommandUtil.stringToBytes((  (char)(apdu ? 1 : 0) ) + "")));

			String tlv03 = BlueManager.packTlvWithLength("03",
					CommandUtil.bytesToHex(CommandUtil.stringToBytes( ((char)(keyRotation ? 1 : 0)) + "")));

			String tlv04 = BlueManager.packTlvWithLength("04", amount);
			String payloadHex = tlv01 + tlv02 + tlv03 + tlv04;
			byte[] payload = CommandUtil.hexToBytes(payloadHex);
			byte[] frame = CommandUtil.buildFrame((char) 0x1e, (char) 0x21, blueInner.sequence, payload);
			blueInner.lastSent = frame;

			byte[] response = blueInner.sendBytes(frame, 0);
			LogUtil.logBytes(response, LogUtil.newLogBuilder("receiveRes::"), "BlueManager");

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
						// This is overwritten with "0001" below if the flags cannot be parsed.
						map.put("0000", "0000");
						byte[] flagsBytes = new byte[response.length - 6];
						System.arraycopy(response, 6, flagsBytes, 0, flagsBytes.length);
						ArrayList<DeviceFlags> flagsList = CommandUtil.parseTlvList(flagsBytes);
						if (flagsList == null) {
							map.put("0000", "0001");
						} else {
							Map<String, String> flagsMap = CommandUtil.tlvListToMap(flagsList);
							if (flagsMap == null) {
								map.put("0000", "0001");
							} else {
								map.putAll(flagsMap);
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
			blueManager.resultMap = map;
			blueManager.initialized = false;

    		blueManager.handler.sendEmptyMessage(1032);
    	} else {
    		Log.e("CAFSwipeController", "startCSwiper... mBlueManager is null");
    	}
    }
}
